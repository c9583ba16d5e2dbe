/*
 * Builds the tutorial pages for the isCredicard build. The list holds one intro entry with title
 * and description resources and the true flag, followed by five image slides, each paired with the
 * norlevik_branco color. Every call to createItems creates a new list, stores it in the items
 * field and returns it.
 */
package unnamed;

import com.norlevik.model.ItemTutorial;

import java.util.ArrayList;
import java.util.List;

public class CredicardTutorial {
    private List<ItemTutorial> items;
    private int titleRes = R.string.tutorial_credicard_titulo;
    private int descriptionRes = R.string.tutorial_credicard_descricao;

    public List<ItemTutorial> createItems() {

        descriptionRes = R.string.tutorial_credicard_descricao;
        items = new ArrayList<ItemTutorial>();
        items.add(new ItemTutorial(R.drawable.whatsnew1x_credicard_novo, titleRes, descriptionRes, true));
        items.add(new ItemTutorial(R.drawable.tutorial_credicard_android_01, R.color.norlevik_branco));
        items.add(new ItemTutorial(R.drawable.tutorial_credicard_android_02, R.color.norlevik_branco));
        items.add(new ItemTutorial(R.drawable.tutorial_credicard_android_03, R.color.norlevik_branco));
        items.add(new ItemTutorial(R.drawable.tutorial_credicard_android_04, R.color.norlevik_branco));
        items.add(new ItemTutorial(R.drawable.tutorial_credicard_android_05, R.color.norlevik_branco));

        return items;
    }
}
