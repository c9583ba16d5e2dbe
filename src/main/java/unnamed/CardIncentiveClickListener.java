package unnamed;

import android.view.View;

/**
 * "Cadastrar" of the virtual card incentive entry: opens the virtual card (drawer item 6, which
 * shows its tutorial first when needed).
 */
class CardIncentiveClickListener implements View.OnClickListener {

    final TimelineAdapter adapter;

    CardIncentiveClickListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.actionClickMenuItem(MenuCodes.CODE_6);
    }
}
