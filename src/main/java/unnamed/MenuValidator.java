package unnamed;

import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;

/**
 * Whether the login menu lets this customer install the iToken: the menu has the TOKEN link and
 * the token is not disabled for the customer (Habilita_Token "N").
 */
public class MenuValidator {

    public static boolean isITokenAvailable(MenuLinkHelper menu) {
        if (menu == null || menu.getMenus() == null) {
            return false;
        }
        if (menu.habilitaToken != null && menu.habilitaToken.contains("N")) {
            return false;
        }
        for (ItemLinkHelper item : menu.getMenus()) {
            if ("TOKEN".equals(item.getMod())) {
                return true;
            }
        }
        return false;
    }
}
