/*
 * Opens the app behind a tapped list entry: the entry's getLinkMarket value serves as the package
 * name, and that package's launch intent is started when one exists. Otherwise the same name goes
 * to a market details URI, and if no activity handles that, an alert dialog is shown.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.norlevik.activity.token.CadastroPFActivity;
import com.norlevik.model.Aplicativo;
import com.norlevik.utils.DialogUtis;

import java.util.ArrayList;

public class AppItemClickListener implements AdapterView.OnItemClickListener {

    final android.app.Activity activity;
    final java.util.List apps;

    public AppItemClickListener(android.app.Activity activity, java.util.List apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes apps directly, and each element is expected to be an Aplicativo.
        final String packageName = ((Aplicativo) apps.get(position)).getLinkMarket();

        final PackageManager packageManager = activity.getPackageManager();
        try {

            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                // A null launch intent is turned into this exception so that it reaches the same
                // market fallback as a missing package.
                throw new PackageManager.NameNotFoundException();
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            activity.startActivity(intent);
        } catch (PackageManager.NameNotFoundException ex) {
            // App not installed: open its page in the market instead
            try {

                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException marketMissing) {
                DialogUtis.alertDialog(activity, R.string.nao_compatibilidade, R.string.ok);

            }
        }
    }
}
