/*
 * Fragment that only inflates the CVV help layout; showDialogCvv in the confirmation screen shows
 * it inside a FragmentDialog.
 */
package com.norlevik.desbloqueiodecartao.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import unnamed.R;


public class PopupCvvDesbloqueioDeCartaoFragment  extends Fragment{

	public static PopupCvvDesbloqueioDeCartaoFragment newInstance(){
		return new PopupCvvDesbloqueioDeCartaoFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters aren't resolved against the
		// container.
		View view = inflater.inflate(R.layout.fragment_popup_cvv_desbloqueio_cartao, null, false);
		return view;
	}
}
