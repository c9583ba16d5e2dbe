package com.norlevik.comunicacaodigital.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.norlevik.comunicacaodigital.model.ComunicacaoDigitalSessionModel;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalSteps;

/**
 * Base of the SMS alert steps. The host activity is the callback that moves the flow, keeps the
 * session and makes the iToken request; each step says which step back and next lead to.
 */
public abstract class ComunicacaoDigitalBaseFragment extends Fragment {

	protected final String TAG = getClass().getSimpleName();

	protected ComunicacaoDigitalCallback callback;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		callback = (ComunicacaoDigitalCallback) context;
	}

	public abstract ComunicacaoDigitalSteps back();

	public abstract ComunicacaoDigitalSteps next();

	/**
	 * What the steps ask of the activity hosting the flow.
	 */
	public interface ComunicacaoDigitalCallback {

		void configActionBar(ActionBar bar);

		void nextStep(ComunicacaoDigitalSteps step);

		void showErrorMessage(int message);

		void showErrorMessage(String message);

		void hiddenErrorMessage();

		/**
		 * True when hiring the alerts, false when cancelling them.
		 */
		boolean isContratar();

		ComunicacaoDigitalSessionModel getSessionModel();

		/**
		 * Posts ID/OP through the logged-in session (BaseMenuDrawerActivity.postIDOPNoCache); null
		 * when the post fails.
		 */
		String postIDOPNoCacheCallBaseMenu(String url, String id, String op, Object options, Object callingClass);

		void showProgressCallBaseMenu();

		void hideProgressCallBaseMenu();
	}
}
