package com.norlevik.desbloqueiodecartao.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoSessaoModel;
import com.norlevik.desbloqueiodecartao.utils.DesbloqueioDeCartaoSteps;

/**
 * Base of the card unlock steps. The host activity is the callback that moves the flow, keeps the
 * session and makes the iToken request; each step says which step back and next lead to.
 */
public abstract class DesbloqueioDeCartaoBaseFragment extends Fragment {

	protected final String TAG = getClass().getSimpleName();

	protected DesbloqueioDeCartaoCallback callback;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		callback = (DesbloqueioDeCartaoCallback) context;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewCreatedAndAttached(view, savedInstanceState);
	}

	/**
	 * Called once the view exists and the callback is set, so a step can bind its views to the
	 * session.
	 */
	protected void onViewCreatedAndAttached(View view, Bundle savedInstanceState) {
	}

	public abstract DesbloqueioDeCartaoSteps back();

	public abstract DesbloqueioDeCartaoSteps next();

	/**
	 * What the steps ask of the activity hosting the flow.
	 */
	public interface DesbloqueioDeCartaoCallback {

		void nextStep(DesbloqueioDeCartaoSteps step);

		void showErrorMessage(int idMessage);

		void showErrorMessage(String message);

		void hiddenErrorMessage();

		DesbloqueioDeCartaoSessaoModel getSessionModel();

		void setSessionModel(DesbloqueioDeCartaoSessaoModel model);

		/**
		 * Posts ID/OP through the logged-in session (BaseMenuDrawerActivity.postIDOPNoCache); null
		 * when the post fails.
		 */
		String postIDOPNoCacheCallBaseMenu(String url, String id, String op, Object o, Object o2);

		void showProgressCallBaseMenu();

		void hideProgressCallBaseMenu();

		void showKeyBoardFor();

		void hideKeyBoardFor();
	}
}
