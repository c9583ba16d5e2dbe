/*
 * Builds a dialog URL for an action once, at construction, and later opens that URL in a Custom
 * Tab bound to a given browser package.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;

public class CustomTabsDialog {

    private Uri url;

    public CustomTabsDialog(String action, Bundle parameters) {
        // A null Bundle is replaced by an empty one, so buildUrl always receives a parameter set.
        if (null == parameters) {
            parameters = new Bundle();
        }
        // The path is the configured web domain followed by /dialog/ and the action. For example,
        // action share gives the domain plus /dialog/share.
        this.url = GraphRequestHelper.buildUrl(FacebookConfig.getAppId(), FacebookConfig.getWebDomain() + "/dialog/" + action, parameters);
    }

    public void launch(Activity context, String customTabSupportedPackage) {

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.intent.setPackage(customTabSupportedPackage);

        // FLAG_ACTIVITY_NO_HISTORY keeps the tab out of the back stack once the user leaves it.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        customTabsIntent.launchUrl(context, this.url);
    }
}
