/*
 * Gson type token for ArrayList<CardLoginSaveModel> that also keeps the SavedCardsStore creating
 * it; persistCards uses it to serialize the card list.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.norlevik.activity.login.model.CardLoginSaveModel;

import java.util.ArrayList;

class SavedCardsTypeToken extends TypeToken<ArrayList<CardLoginSaveModel>> {
    final SavedCardsStore outer;

    SavedCardsTypeToken(SavedCardsStore savedCardsStore) {
        super();
        outer = savedCardsStore;
    }
}
