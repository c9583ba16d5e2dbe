/*
 * Loads the current brand's menu from JSON, chooses the additional-card or holder item list by
 * login type, and builds the adapter for that list. It also answers whether an action id is
 * allowed by its active flag and its Android version range. The JSON from Utils.getMenu is parsed
 * first. If that yields no menu model for the brand, Utils.getMenuDirect is parsed instead.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.norlevik.model.menu.AppMenuModel;
import com.norlevik.model.menu.MenuModel;
import com.norlevik.model.menu.NewItemMenuModel;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.util.ArrayList;

public class MenuManager {
    
    /**
     * Action id strings that isActionAvailable compares against item action ids, ignoring case.
     */
    public static final String UNLOCK_CARD_ACTION = "desbloqueioCartao";
    public static final String INSTALLMENT_INVOICE_ACTION = "parcelamentoFatura";
    public static final String BENEFITS_ACTION = "beneficios";
    public static final String SMS_WARNING_ACTION = "avisoSMS";
    public static final String PURCHASE_CONFIRMATION_ACTION = "confirmacaoCompra";
    public static final String WANT_A_CARD_ACTION = "queroUmCartao";
    public static final String VIRTUAL_CARD_ACTION = "cartaoVirtual";
    public static final String DIGITAL_INVOICE_ACTION = "faturaDigital";
    public static final String POINTS_PROGRAM_ACTION = "programaPontos";
    
    private MenuAdapter adapter;
    private MenuModel menuModel;
    private ArrayList<NewItemMenuModel> menuItems;

    private Context context;

    public MenuManager(Context context) {
        // The application context outlives the caller, so the manager keeps no reference to an
        // activity.
        this.context = context.getApplicationContext();
        String json = Utils.getMenu();

        loadMenu(json);

        if (menuModel == null) {
            loadMenu(Utils.getMenuDirect());
        }

        if (SingletonLogin.getInstance().isCartaoAdicional()) {
            menuItems = menuModel.getAdicional();
        } else {
            menuItems = menuModel.getTitular();
        }

        // The adapter marks out-of-range models inactive, so the models returned by getMenuItems
        // may already carry active 0 after this call.
        adapter = new MenuAdapter(menuItems, this.context);
    }

    private void loadMenu(String json) {

        AppMenuModel appMenuModel = new Gson().fromJson(json, AppMenuModel.class);

        // Brand checks run in this order, and an app that matches neither of the first two gets
        // the Credicard section.
        if (ApplicationGeral.getInstance().isNorlevik()) {
            menuModel = appMenuModel.getItau();
        } else if (ApplicationGeral.getInstance().isHipercard()) {
            menuModel = appMenuModel.getHipercard();
        } else {
            menuModel = appMenuModel.getCrediCard();
        }
    }

    public MenuAdapter getAdapter() {
        return adapter;
    }

    public ArrayList<NewItemMenuModel> getMenuItems() {
        return menuItems;
    }

    /**
     * Returns true when no item matches the id. Every matching item is checked, and the first
     * check that fails returns false.
     */
    public boolean isActionAvailable(String actionId) {
        for (NewItemMenuModel model : getMenuItems()) {
            if (model.getActionId().equalsIgnoreCase(actionId)) {

                if (model.getActive().equals("0")) {
                    return false;
                }

                if (compareAppVersion(model.getMinVersionAndroid()) < 0) {
                    return false;
                }

                if (compareAppVersion(model.getMaxVersionAndroid()) > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Compares the versions part by part as integers, treating a missing part as 0, and returns
     * -1, 0 or 1 for an app that is older, equal or newer. For example, app 2.10 against 2.9 gives
     * 1, and 1.0 against 1 gives 0. A non-numeric part throws NumberFormatException.
     */
    private int compareAppVersion(String menuItemVersion) {
        String[] appVersion = Utils.getVersionApp(context).toString().split("\\.");
        String[] menuItemVersionSplit = menuItemVersion.split("\\.");
        int max = Math.max(appVersion.length, menuItemVersionSplit.length);
        for (int i = 0; i < max; i++) {
            int v1 = i < appVersion.length ? Integer.parseInt(appVersion[i]) : 0;
            int v2 = i < menuItemVersionSplit.length ? Integer.parseInt(menuItemVersionSplit[i]) : 0;
            if (v1 < v2) {
                return -1;
            } else if (v1 > v2) {
                return 1;
            }
        }
        return 0;
    }
}
