/*
 * createItems sets the title field to tutorial_norlevik_whats_news_titulo before building, so the
 * intro entry never uses the field's initial title. Each call builds a new six-item list, stores
 * it in the items field and returns it. The description keeps its initial resource.
 */
package unnamed;

import com.norlevik.model.ItemTutorial;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the Norlevik tutorial: an intro page with title and description, then five image slides
 * on white.
 */
public class NorlevikTutorial {
    private List<ItemTutorial> items;
    private int titleRes = R.string.tutorial_norlevik_titulo;
    private int descriptionRes = R.string.tutorial_norlevik_descricao;

    public List<ItemTutorial> createItems() {

        titleRes = R.string.tutorial_norlevik_whats_news_titulo;
        items = new ArrayList<ItemTutorial>();
        items.add(new ItemTutorial(R.drawable.tutorial_norlevik_passo_1_inicio, titleRes, descriptionRes, true));
        items.add(new ItemTutorial(R.drawable.tutorial_norlevik_android_01, R.color.norlevik_branco));
        items.add(new ItemTutorial(R.drawable.tutorial_norlevik_android_02, R.color.norlevik_branco));
        items.add(new ItemTutorial(R.drawable.tutorial_norlevik_android_03, R.color.norlevik_branco));
        items.add(new ItemTutorial(R.drawable.tutorial_norlevik_android_04, R.color.norlevik_branco));
        items.add(new ItemTutorial(R.drawable.tutorial_norlevik_android_05, R.color.norlevik_branco));

        return items;
    }

}
