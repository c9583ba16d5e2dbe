package unnamed;

import android.view.View;

/**
 * "Doar" of the AACD timeline entry: opens the points program (drawer item 14), where the points
 * can be donated.
 */
class DonateClickListener implements View.OnClickListener {

    final TimelineAdapter adapter;

    DonateClickListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.actionClickMenuItem(MenuCodes.CODE_14);
    }
}
