/*
 * List item handler on the token apps screen. It tries to launch the app behind the tapped item
 * and falls back to that app's store page. If no activity can open the store page, it shows an
 * incompatibility alert.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.norlevik.utils.DialogUtis;

class MarketLinkClickListener implements AdapterView.OnItemClickListener {
    final TokenAppsFragment fragment;

    MarketLinkClickListener(final TokenAppsFragment fragment2){
        fragment = fragment2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String packageName = fragment.items.get(position).getLinkMarket();
        PackageManager packageManager = fragment.getActivity().getPackageManager();

        try {
            Intent launcher = packageManager.getLaunchIntentForPackage(packageName);

            // A null launch intent is turned into the same exception as a failed package lookup,
            // so both cases end in the store fallback below.
            if (launcher == null)
                throw new PackageManager.NameNotFoundException();

            launcher.addCategory(Intent.CATEGORY_LAUNCHER);

            fragment.startActivity(launcher);
        } catch (PackageManager.NameNotFoundException notFound) {
            try {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                DialogUtis.alertDialog(fragment.getActivity(), R.string.nao_compatibilidade, R.string.ok);
            }
        }
    }
}
