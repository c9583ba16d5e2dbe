/*
 * Fetches the timeline for the logged-in user's card through MyAsyncTask, choosing the
 * additional-card or main-card service. It falls back to TimelineCache when the response is empty,
 * fails to parse or has no timeline. Results reach TimelineCallback: onPreExecute first, then
 * success, cache or failure. A good response is cached as a timeline entry keyed by card suffix
 * and, when it lists cards, as the menu entry that the fallback reads. The suffix can be filled in
 * from the response's card number.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norlevik.faturadigital.model.adicional.FaturaPDFAdicionalModel;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;

import java.util.List;

public class TimelineLoader {
    private static final String TAG = TimelineLoader.class.getSimpleName();

    private final Context context;
    private final String cardId;
    private final TimelineCache cache;
    /**
     * Not final: when null, it is set from the first timeline response, and later cache lookups
     * depend on it.
     */
    private String cardSuffix;

    public TimelineLoader(Context context, String cardId, String cardSuffix, String userPrefix) {
        this.context = context;
        this.cardId = cardId;
        this.cardSuffix = cardSuffix;
        this.cache = new TimelineCache(this.context, userPrefix);
    }

    public void load(TimelineCallback callback) {
        // The additional-card flag chooses both the service here and the parser in parseTimeline,
        // so it should stay the same between request and response, or the response is parsed with
        // the wrong model.
        if (SingletonLogin.getInstance().isCartaoAdicional()) {
            loadAdditionalCard(callback);
        } else {
            loadMainCard(callback);
        }
    }


    private void loadAdditionalCard(TimelineCallback callback) {
        new MyAsyncTask(context, new TimelineServicesCallback(callback))
                .execute("ObterTimelineAdicionalNorlevik", "");
    }

    private void loadMainCard(TimelineCallback callback) {
        // An empty or "0" card id sends an empty parameter instead, so "0" and "" both call the
        // service with "".
        if (!StringUtils.isEmpty(cardId) && !cardId.equals("0")) {
            new MyAsyncTask(context, new TimelineServicesCallback(callback))
                    .execute("ObterTimelineNorlevikAsync", cardId);
        } else {
            new MyAsyncTask(context, new TimelineServicesCallback(callback))
                    .execute("ObterTimelineNorlevikAsync", "");
        }
    }


    /**
     * Main-card JSON parses straight into TimeLineModel; additional-card JSON is parsed first as
     * FaturaPDFAdicionalModel and then converted by TimeLineModel.loader.
     */
    private TimeLineModel parseTimeline(String jsonString) {
        if (!SingletonLogin.getInstance().isCartaoAdicional()) {
            return TimeLineModel.fromJson(jsonString);
        } else {
            return TimeLineModel.loader(new FaturaPDFAdicionalModel().fromJson(jsonString));
        }
    }

    /**
     * Cards come from the same JSON as the timeline, so one response fills both.
     */
    private List<CardModel> parseCards(String jsonString) {
        return CardModel.getListaCartoes(jsonString, context);
    }



    private class TimelineServicesCallback implements ServicesCallBack {

        private final TimelineCallback callback;

        private TimelineServicesCallback(TimelineCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            if (callback != null) {
                callback.onPreExecute();
            }
        }

        @Override
        public void onPostExecute(String jsonString) {
            try {
                if (!TextUtils.isEmpty(jsonString)) {
                    // obtem a timeline
                    TimeLineModel timeline = parseTimeline(jsonString);
                    //obtem os cartões de crédito
                    List<CardModel> cartoes = parseCards(jsonString);

                    // Without a timeline, no timeline entry is saved, and after the menu save the
                    // flow falls through to the cache fallback.
                    if (timeline != null) {
                        // se tem fatura
                        SingletonLogin.getInstance().setUsuarioComFaturas(!timeline.isCartaoSemLancamentosEmFaturas());
                        // sem sufixo definido
                        if (cardSuffix == null) {
                            // obtem o sufixo de cartão
                            String numero = timeline.getLimites().getNumero_cartao();
                            if (numero != null) {
                                // Keeps the last four characters, so a number ending in 1234 gives
                                // "1234"; a number shorter than four characters makes substring
                                // throw, which is caught and leads to the cache fallback.
                                cardSuffix = numero.substring(numero.length() - 4);
                            }
                        }
                        // salva a timeline em cache
                        cache.saveTimelineEntry(cardSuffix, jsonString);
                    }
                    // há cartões
                    if (cartoes != null && cartoes.size() > 0) {
                        // salva o menu da timeline em cache
                        cache.saveMenuCache(jsonString);
                    }
                    // se timeline e callback
                    if (callback != null && timeline != null) {
                        // dispara callback com a timeline obtida
                        callback.onPostExecuteSuccess(timeline, cartoes);
                        // fluxo normal
                        return;
                    }
                }
            } catch (Exception e) {
                // Any parse, cache or callback error is logged and handled like an empty response,
                // by trying the cache.
                Log.e(TAG, e.getMessage(), e);
            }

            // resposta vazia, sem timeline ou com falha: tenta o cache
            loadCache();
        }

        /**
         * Needs a card suffix, or it reports failure directly. The menu JSON must exist; when
         * cardId is null it is parsed as the timeline too, and otherwise the timeline entry stored
         * under the suffix is used.
         */
        private void loadCache() {
            // se tem sufixo
            if (cardSuffix != null) {
                try {
                    // carrega o json do menu como string
                    String jsonString = cache.loadMenuCache();
                    // se o json do menu não está vazio
                    if (!StringUtils.isEmpty(jsonString)) {
                        // obtem o json da timeline como string
                        String timelineJson = cardId == null ? jsonString : cache.loadTimelineEntry(cardSuffix);
                        // obtem a timeline
                        TimeLineModel timeline = parseTimeline(timelineJson);
                        // obtem os cartões a partir do menu
                        List<CardModel> cartoes = parseCards(jsonString);
                        // se tem fatura
                        SingletonLogin.getInstance().setUsuarioComFaturas(!timeline.isCartaoSemLancamentosEmFaturas());
                        // se há callback
                        if (callback != null) {
                            // chama o callback com a timeline
                            callback.onPostExecuteCache(timeline, cartoes);
                            // fluxo normal
                            return;
                        }
                    }
                } catch (Exception ex) {
                    // A missing or unreadable cache entry is logged and falls through to
                    // onPostExecuteFailure.
                    Log.e(TAG, ex.getMessage(), ex);
                }
            }
            // retorna falha ao obter timeline
            if (callback != null) {
                callback.onPostExecuteFailure();
            }
        }
    }

    /**
     * Success carries freshly fetched data, cache carries data read from TimelineCache, and
     * failure means neither source produced a timeline.
     */
    public interface TimelineCallback {
        void onPreExecute();

        void onPostExecuteSuccess(TimeLineModel modelTimeLine, List<CardModel> listaCartao);

        void onPostExecuteCache(TimeLineModel modelTimeLine, List<CardModel> listaCartao);

        void onPostExecuteFailure();
    }
}
