/*
 * Builds the tutorial pages for the isHipercard build. The list holds an intro entry with title
 * and description resources and the true flag, then four image slides paired with the
 * norlevik_branco color, five items in all. Each createItems call replaces the items field with a
 * new list and returns it.
 */
package unnamed;

import com.norlevik.model.ItemTutorial;

import java.util.ArrayList;
import java.util.List;

public class HipercardTutorial {
    private List<ItemTutorial> items;
    private int titleRes = R.string.tutorial_hipercard_titulo;
    private int descriptionRes = R.string.tutorial_hipercard_descricao;

    public List<ItemTutorial> createItems() {

        items = new ArrayList<ItemTutorial>();
        items.add(new ItemTutorial(R.drawable.tutorial_hipercard_passo_1_inicio, titleRes, descriptionRes, true));
        items.add(new ItemTutorial(R.drawable.tutorial_hipercard_android_01, R.color.norlevik_branco));
        items.add(new ItemTutorial(R.drawable.tutorial_hipercard_android_02, R.color.norlevik_branco));
        items.add(new ItemTutorial(R.drawable.tutorial_hipercard_android_03, R.color.norlevik_branco));
        items.add(new ItemTutorial(R.drawable.tutorial_hipercard_android_04, R.color.norlevik_branco));

        return items;
    }
}
