/*
 * Serves one tutorial page per ItemTutorial by building a fresh fragment through
 * TutorialStepFactory from the item's image, title, description and background resource ids. The
 * page count follows the size of the held list.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norlevik.model.ItemTutorial;

import java.util.List;

/**
 * Pages of the tutorial screens (NovoTutorialActivity): one page per ItemTutorial, with its image,
 * title, text and background.
 */
public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

    private final List<ItemTutorial> items;

    public TutorialPagerAdapter(FragmentManager fm, List<ItemTutorial> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions 0 to getCount()-1. The list is stored by reference, so
        // any change to it needs notifyDataSetChanged.
        ItemTutorial item = items.get(position);
        return TutorialStepFactory.createStep(item.getImagem(), item.getTitulo(), item.getDescricao(),
                item.getBackgroundImage());
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
