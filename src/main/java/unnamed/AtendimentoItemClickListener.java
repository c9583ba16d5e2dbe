/*
 * Handles taps on items of an AtendimentoActivity list. While the activity is in the open-home
 * state, any tap shows the FaleSobre dialog; otherwise the tapped position selects which option to
 * dispatch.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.norlevik.activity.AtendimentoActivity;

public class AtendimentoItemClickListener implements AdapterView.OnItemClickListener {
    final AtendimentoActivity activity;

    public AtendimentoItemClickListener(AtendimentoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parentview, View view, int whichItem, long eventPosition) {
        // This branch ignores whichItem, so every row opens the same dialog.
        if (AtendimentoActivity.isOpenHome(activity)) {
            AtendimentoActivity.showFaleSobreDialogFor(activity);
        } else {
            AtendimentoActivity.dispatchOption(activity, whichItem);
        }
    }
}
