/*
 * Click handler that passes the index of the message whose bill selection was tapped to the
 * adapter's chat fragment.
 */
package unnamed;

import android.view.View;

class BillSelectClickListener implements View.OnClickListener {

    BillSelectClickListener(final ChatMessageAdapter adapter, final int messageWhichHadBillSelect){
        this.owner = adapter;
        this.index = messageWhichHadBillSelect;
    }

    private final int index;

    private final ChatMessageAdapter owner;

    @Override
    public void onClick(final View view) {
        owner.chatFragment.onBillSelected(index);
    }
}
