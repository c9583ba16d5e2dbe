package unnamed;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.norlevik.utils.sync.PurchaseConfirmationServiceCallback;

/**
 * Result of the pending-purchase query of the timeline: when purchases wait for confirmation, a
 * banner goes on top of the timeline list and opens the purchase confirmation screen.
 */
class PurchaseResultCallback implements PurchaseConfirmationServiceCallback {

    final TimeLineFragment fragment;
    private TextView banner;

    PurchaseResultCallback(TimeLineFragment fragment, android.os.Bundle savedInstanceState) {
        this.fragment = fragment;
    }

    @Override
    public void purchaseConfirmationResult(int count, boolean hasPending) {
        if (!hasPending || fragment.listView == null || fragment.getActivity() == null || banner != null) {
            return;
        }
        banner = (TextView) LayoutInflater.from(fragment.getActivity())
                .inflate(android.R.layout.simple_list_item_1, fragment.listView, false);
        banner.setText(fragment.getResources().getQuantityString(R.plurals.timeline_compras_para_confirmar, count, count));
        banner.setOnClickListener(fragment.clickListener);
        fragment.listView.addHeaderView(banner);
    }
}
