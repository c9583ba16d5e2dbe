/*
 * Stores the cards used to log in as one JSON array in SecurePreferences under SAVED_CARDS_KEY,
 * newest first. No list is kept in memory: every change loads the whole list, edits it and writes
 * all of it back through persistCards. Entries are matched by their exact card-number string, and
 * the last space-separated group links an entry to notifications and to CardModel gradients.
 * Static helpers let callers read the list or a card background without keeping a store.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;
import com.daldadex.securityi.SecurePreferences;
import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.localnotification.utils.LocalNotificationUtils;
import com.norlevik.model.CardModel;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SavedCardsStore {

    public static final String SAVED_CARDS_KEY = "key_card_cartoes_salvos";

    private static final String TAG = SavedCardsStore.class.getSimpleName();

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Shared Gson that writes and reads Date fields in DATE_FORMAT; loadSavedCards falls back to a
     * default Gson when stored text does not parse with it.
     */
    private static Gson GSON = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

    private Context context;

    public SavedCardsStore(Context context) {
        this.context = context;
    }

    public void saveCard(MenuLinkHelper menu, String cardNumber) {

        // Missing menu fields are stored as empty strings rather than null.
        String nomeCartaoCredito = "";

        if (!StringUtils.isEmpty(menu.nomeCartaoCredito)) {
            nomeCartaoCredito = Utils.toCapitalizeFirstLetter(menu.nomeCartaoCredito);
        }

        String nomeCompleto = "";

        if (!StringUtils.isEmpty(menu.ILCP_ListaNomes)) {
            nomeCompleto = Utils.capitalizeString(menu.ILCP_ListaNomes);
        }

        String bandeiraCartao = "";

        if (!StringUtils.isEmpty(menu.bandeira)) {
            bandeiraCartao = menu.bandeira;
        }

        // cardNumber must be non-null here, since getLastCardGroup splits it without a null check.
        String finalNumberCurrentCard = getLastCardGroup(cardNumber);

        boolean isTitular = menu.isTitular();

        boolean isCorrentista = menu.isCorrentista();

        ArrayList<CardLoginSaveModel> savedCards;
        try {
            savedCards = getSavedCards();
        } catch (JsonSyntaxException ex) {
            // If even the fallback parse in loadSavedCards fails, the old list is dropped, and the
            // stored list becomes one holding only this card.
            savedCards = new ArrayList<>();
            AppLogger.error(TAG, ex.getMessage(), ex);
        }

        CardLoginSaveModel currentCard = new CardLoginSaveModel(
                nomeCartaoCredito,
                nomeCompleto,
                cardNumber,
                finalNumberCurrentCard,
                bandeiraCartao,
                new Date(),
                menu.cpf,
                isTitular,
                isCorrentista
        );

        // An earlier entry with the same card number is removed first, so saving again refreshes
        // that card's data and date and moves it to the front.
        insertCardAtTop(currentCard, savedCards);

        persistCards(savedCards);
    }

    /**
     * Linear search for the first entry whose card number equals cardNumber exactly. Null entries
     * and null numbers are skipped, and a null cardNumber gives -1 without searching.
     */
    private int indexOfCard(List<CardLoginSaveModel> savedCards, String cardNumber) {

        int index = -1;

        if (cardNumber == null) {
            return index;
        }

        for (int i = 0; i < savedCards.size(); i++) {

            if (savedCards.get(i) != null) {

                String savedNumber = savedCards.get(i).getCardNumber();

                if (savedNumber != null && cardNumber.equals(savedNumber)) {

                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Deletes the first entry whose number equals currentCard, first cancelling its two local
     * notifications keyed by CPF and final group through the passed context. The list is written
     * back even when nothing matched, and the updated list is returned.
     */
    public ArrayList<CardLoginSaveModel> removeCard(String currentCard, Context context) {

        ArrayList<CardLoginSaveModel> arrCardsSaved = getSavedCards();

        for (int i = 0; i < arrCardsSaved.size(); i++) {
            CardLoginSaveModel cardModel = arrCardsSaved.get(i);
            if (cardModel.getCardNumber().equals(currentCard)) {

                LocalNotificationUtils.removeLNFechamentoFaturaMsg(
                        cardModel.getCpf(),
                        cardModel.getFinalCardNumber(),
                        context);

                LocalNotificationUtils.removeLNPagamentoFaturaMsg(
                        cardModel.getCpf(),
                        cardModel.getFinalCardNumber(),
                        context);

                arrCardsSaved.remove(i);
                break;
            }
        }

        persistCards(arrCardsSaved);

        return arrCardsSaved;
    }

    /**
     * Gives the most recently saved or added card, since both insert at index 0, or null when none
     * are stored.
     */
    public CardLoginSaveModel getFirstCard() {
        ArrayList<CardLoginSaveModel> arrCardsSaved = getSavedCards();
        if (arrCardsSaved != null && !arrCardsSaved.isEmpty()) {
            return arrCardsSaved.get(0);
        }
        return null;
    }

    public ArrayList<CardLoginSaveModel> getSavedCards() {
        return loadSavedCards(context);
    }

    /**
     * An absent or empty stored value gives a new empty list. If the date-aware GSON throws
     * JsonSyntaxException, the error is logged and the text is parsed again with a default Gson. A
     * JsonSyntaxException from that second parse reaches the caller.
     */
    public static ArrayList<CardLoginSaveModel> loadSavedCards(Context context) {

        String arrString = SecurePreferences.get(
                context, SavedCardsStore.SAVED_CARDS_KEY);

        ArrayList<CardLoginSaveModel> arrayList;

        if (StringUtils.isEmpty(arrString)) {

            arrayList = new ArrayList<>();

        } else {

            try {

                Type listType = new SavedCardsListType().getType();

                arrayList = GSON.fromJson(arrString, listType);

            } catch (JsonSyntaxException parseException) {
                AppLogger.error("ParseDate", "Parse exception", parseException);
                Type listType = new SavedCardsFallbackType().getType();
                arrayList = new Gson().fromJson(arrString, listType);
            }
        }
        return arrayList;
    }

    /**
     * Same replace-then-insert as saveCard, but for a ready-made model. A parse failure while
     * loading is not caught here.
     */
    public void addCard(CardLoginSaveModel cardLoginSaveModel) {
        ArrayList<CardLoginSaveModel> arrayList = getSavedCards();
        insertCardAtTop(cardLoginSaveModel, arrayList);
        persistCards(arrayList);
    }

    /**
     * Example: with stored numbers [A, B, C] and a new entry carrying B's number, index 1 is
     * removed, giving [A, C], and the new entry goes first, giving [B', A, C].
     */
    private void insertCardAtTop(CardLoginSaveModel cardLoginSaveModel,
                                        List<CardLoginSaveModel> target) {
        int index = indexOfCard(target, cardLoginSaveModel.getCardNumber());
        if (index != -1) {
            target.remove(index);
        }
        target.add(0, cardLoginSaveModel);
    }

    /**
     * Serializes the whole list and replaces the stored value, so the list passed in becomes the
     * complete saved state.
     */
    private void persistCards(ArrayList<CardLoginSaveModel> cards) {
        Type type = new SavedCardsTypeToken(this).getType();
        JsonArray jsonTree = GSON.toJsonTree(cards, type).getAsJsonArray();
        SecurePreferences.set(context, SAVED_CARDS_KEY, jsonTree.toString());
    }

    /**
     * Accepts exactly four groups, split on single spaces, of four characters each; it does not
     * check that they are digits. "1234 5678 9012 3456" passes, while a double space adds an empty
     * group and fails. A trailing space still passes, because split drops trailing empty strings.
     * A null input throws inside the try, is logged and gives false.
     */
    public boolean isValidCardNumber(String cardNumber) {
        boolean isValid = false;
        try {
            String[] numeroCartao = cardNumber.split(" ");
            if (numeroCartao.length == 4) {
                boolean primeiroGrupo = numeroCartao[0].length() == 4;
                boolean segundoGrupo = numeroCartao[1].length() == 4;
                boolean terceiroGrupo = numeroCartao[2].length() == 4;
                boolean quartoGrupo = numeroCartao[3].length() == 4;

                isValid = primeiroGrupo && segundoGrupo && terceiroGrupo && quartoGrupo;
            }
        } catch (Exception e) {
            AppLogger.error(SavedCardsStore.class.getSimpleName(),
                    e.getMessage(), e);
        }
        return isValid;
    }

    /**
     * Joins the four groups of a valid formatted number, so "1234 5678 9012 3456" becomes
     * "1234567890123456"; invalid input gives null.
     */
    public String unformatCardNumber(String formattedCardNumber) {

        String unformatedCardNumber = null;

        if (isValidCardNumber(formattedCardNumber)) {
            String[] numeroCartao = formattedCardNumber.split(" ");
            if (numeroCartao.length == 4) {
                unformatedCardNumber = numeroCartao[0] +
                                       numeroCartao[1] +
                                       numeroCartao[2] +
                                       numeroCartao[3];

            }
        }

        return unformatedCardNumber;
    }

    /**
     * Returns the fourth group when the split yields exactly four groups, without checking group
     * lengths; otherwise it returns "". "1234 5678 9012 3456" gives "3456", and an unformatted
     * "1234567890123456" gives "". A null argument throws.
     */
    public String getLastCardGroup(String formatedCardNumber) {

        String lastCardGroup = "";

        String[] numeroCartao = formatedCardNumber.split(" ");

        if (numeroCartao.length == 4) {

            if (numeroCartao[3] != null && numeroCartao[3].length() > 0) {
                lastCardGroup = numeroCartao[3];
            }
        }

        return lastCardGroup;
    }

    /**
     * When a card is given, its CPF replaces the cpf argument. The given object is updated in
     * place so the caller can read its gradient back. Every stored entry with that CPF is updated
     * on freshly loaded copies, which are then persisted. Nothing changes when no CPF is known or
     * cards is null.
     */
    private void refreshGradientsForCard(CardLoginSaveModel cardLoginSaveModel,
                                        String cpf,
                                        List<CardModel> cards) {
        if (cardLoginSaveModel != null) {
            cpf = cardLoginSaveModel.getCpf();
        }

        if (cpf == null || cards == null) {
            return;
        }

        ArrayList<CardLoginSaveModel> savedCards = getSavedCards();

        applyGradient(cardLoginSaveModel, cards);

        for (CardLoginSaveModel savedCard : savedCards) {
            if (cpf.equals(savedCard.getCpf())) {
                applyGradient(savedCard, cards);
            }
        }

        persistCards(savedCards);
    }

    /**
     * Copies the gradient of each CardModel whose final card equals this entry's last group, so
     * when several match, the last one in cards wins. A null entry is ignored.
     */
    private void applyGradient(CardLoginSaveModel cardLoginSaveModel, List<CardModel> cards) {
        if (cardLoginSaveModel == null) {
            return;
        }

        for (CardModel c : cards) {
            if (cardLoginSaveModel.getFinalCardNumber().equals(c.getFinalCard())) {
                cardLoginSaveModel.setGradienteCartao(c.getGradienteCartao());
            }
        }
    }

    public void refreshGradientsForCpf(String targetCpf, List<CardModel> cards) {
        refreshGradientsForCard(null, targetCpf, cards);
    }

    public void refreshGradient(CardLoginSaveModel cardLoginSaveModel, List<CardModel> cards) {
        refreshGradientsForCard(cardLoginSaveModel, null, cards);
    }

    /**
     * Without a stored gradient, this loads the cached menu for the card's preferences key, parses
     * its cards and runs refreshGradient, which also saves gradients on stored entries with that
     * CPF. If there is still no gradient, a default one is used.
     */
    public static Drawable getCardBackground(Context context, CardLoginSaveModel cardModel) {
        CardModel.GradienteCartaoModel gradiente = cardModel.getGradienteCartao();
        if (gradiente == null) {
            TimelineCache cache = new TimelineCache(context, cardModel.getSecurePreferencesKey());
            String menu = cache.loadMenuCache();
            ArrayList<CardModel> cartoes = CardModel.getListaCartoes(menu, context);
            SavedCardsStore savedCardStore = new SavedCardsStore(context);
            savedCardStore.refreshGradient(cardModel, cartoes);
            gradiente = cardModel.getGradienteCartao();
        }

        if (gradiente == null) {
            gradiente = Utils.generateDefaultGradienteCartao(context);
        }

        return Utils.getGradientBackground(gradiente.getStartColor(), gradiente.getEndColor());
    }

}
