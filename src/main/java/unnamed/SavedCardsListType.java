/*
 * Gson type token for ArrayList<CardLoginSaveModel>, used by the first parse in
 * SavedCardsStore.loadSavedCards.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.norlevik.activity.login.model.CardLoginSaveModel;

import java.util.ArrayList;

final class SavedCardsListType extends TypeToken<ArrayList<CardLoginSaveModel>>  {
}
