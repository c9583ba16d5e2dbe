/*
 * Handles taps on phone entries of the TelefonesActivity expandable list by looking the entry up
 * in the activity's adapter and calling its number.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;

import com.norlevik.activity.TelefonesActivity;
import com.norlevik.model.TelefonesFilhos;

/**
 * Starts a phone call to the number of the clicked list entry.
 */
public class TelefonesChildClickListener implements ExpandableListView.OnChildClickListener {
	final TelefonesActivity activity;

	public TelefonesChildClickListener(TelefonesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupId, int childId, long id) {

		TelefonesFilhos telefone = (TelefonesFilhos) TelefonesActivity.getAdapter(activity).getChild(groupId, childId);
		// Null or empty numbers are skipped, so a bare "tel:" URI is never started.
		if (telefone.getCampoTelefone() != null && !telefone.getCampoTelefone().isEmpty()) {
			// ACTION_CALL dials at once without the dialer, and needs the CALL_PHONE permission.
			Intent dial = new Intent("android.intent.action.CALL");
			dial.setData(Uri.parse("tel:" + telefone.getCampoTelefone()));
			activity.startActivity(dial);
		}

		// False reports the click as not handled.
		return false;
	}
}
