/*
 * Wraps the Banking Link requests a login screen makes for card data. getDadosMeuCartao2
 * reflectively reads a module string, hands it to Utils.getItemByMod to pick the menu item whose
 * ids and op form the POST body, and sends that to the fixed URL from getUrl2 through
 * Http.postIDOPCached. getMeuCartaoLink2 scans the logged-in menu held by SingletonLogin for the
 * entry whose mod equals that same string. getIdToken initialises the profilemanager Helper with
 * the activity before reading its core string.
 */
package unnamed;

import com.daldadex.profilemanager.Helper;
import com.norlevik.activity.LoginActivity;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.ItemMeuCartaoLinkHelper;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

public class CardLinkService {
    private LoginActivity activity;
    private static final String TAG = LoginActivity.class.getName();

    public CardLinkService(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * =============================================================================================
     * REQUISICAO para obter o idToken do aplicativo
     *
     * @return o idToken, obtido pela biblioteca profilemanager
     */

    public String getIdToken() {
        AppLogger.info(TAG, "getIdTokenApl() ");
        // Initialisation runs on every call, before the string is read.
        Helper.setContextAndInit(activity);
        return Helper.getCoreString();
    }

    /**
     * =============================================================================================
     * Obter a url do webservice
     */
    public String getUrl2() {
        AppLogger.info(TAG, "getUrl()");
        return "https://ww70.bank.example//GRIPNET/bkl.dll";
    }

    /**
     * =============================================================================================
     * REQUISICAO ao Banking Link para obter o getDadosMeuCartao
     *
     * @return a resposta json da requisicao
     * @throws Throwable
     */
    public String getDadosMeuCartao2(MenuCartaoLinkHelper mclh) throws Throwable {
        AppLogger.info(TAG, " RequisitaCartao getDadosMeuCartao(MenuCartaoLinkHelper mclh) throws Exception  ");

        String idTokenAplicativo = null;
        try {
            // Resolves a class through ReflectionHelper and invokes its static no-argument method;
            // the result is cast to String and used as the module key.
            idTokenAplicativo = (String)((Class) ReflectionHelper.processClassName(1, new int[]{1624959555, 108436384})).getMethod("ˋ", null).invoke(null, null);
        } catch (Throwable t) {
            // Reflective calls wrap failures of the invoked method, so the underlying cause is
            // rethrown when present, otherwise the throwable itself.
            throw t.getCause() != null ? t.getCause() : t;
        }
        ItemMeuCartaoLinkHelper item = Utils.getItemByMod(idTokenAplicativo, mclh);
        // obtem a url para requisicao
        String urlBankingLink = this.getUrl2();

        // realiza a requisicao
        String jsonReturn = Http.postIDOPCached(urlBankingLink, item.ids, item.op, null, "MeuCartaoActivity");

        // The raw JSON text is returned unparsed.
        return jsonReturn;
    }

    /**
     * =============================================================================================
     * REQUISICAO ao Banking Link para obter o getMeuCartaoLink
     *
     * @return ItemLinkHelper
     * @throws Throwable
     */

    public ItemLinkHelper getMeuCartaoLink2() throws Throwable {
        AppLogger.info(TAG, " getMeuCartaoLink() ");

        ItemLinkHelper meuCartaoLink = null;

        SingletonLogin singletonLogin = SingletonLogin.getInstance();
        // The size is read once, while the menu list is fetched again from the singleton on each
        // pass.
        int tam = singletonLogin.getMenu().getMenus().size();
        for (int i = 0; i < tam; i++) {
            ItemLinkHelper item = singletonLogin.getMenu().getMenus().get(i);
            String mod = item.getMod();
            Object meuCartaoMod;
            try {
                // The comparison string is resolved again on each iteration, by the same
                // reflective call as in getDadosMeuCartao2.
                meuCartaoMod = ((Class) ReflectionHelper.processClassName(1, new int[]{1624959555, 108436384})).getMethod("ˋ", null).invoke(null, null);
            } catch (Throwable t) {
                throw t.getCause() != null ? t.getCause() : t;
            }
            // The first match wins; with an empty menu or no match, the method returns null.
            if (mod.equals(meuCartaoMod)) {
                meuCartaoLink = item;
                break;
            }
        }
        return meuCartaoLink;
    }
}
