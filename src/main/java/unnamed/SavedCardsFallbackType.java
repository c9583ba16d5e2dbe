/*
 * Gson type token for ArrayList<CardLoginSaveModel>, used by the retry parse in
 * SavedCardsStore.loadSavedCards.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.norlevik.activity.login.model.CardLoginSaveModel;

import java.util.ArrayList;

final class SavedCardsFallbackType extends TypeToken<ArrayList<CardLoginSaveModel>> {
}
