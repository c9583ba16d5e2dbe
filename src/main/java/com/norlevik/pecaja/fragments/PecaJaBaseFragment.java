package com.norlevik.pecaja.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norlevik.pecaja.model.PecajaSessaoModel;
import com.norlevik.pecaja.utils.PecaJaSteps;

/**
 * Base of the "peça já" steps. The host activity is the callback that moves the flow; each step
 * says which step back and next lead to.
 */
public abstract class PecaJaBaseFragment extends Fragment {

	protected final String TAG = getClass().getSimpleName();

	protected PecaJaCallback callback;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		callback = (PecaJaCallback) context;
	}

	public abstract PecaJaSteps back();

	public abstract PecaJaSteps next();

	/**
	 * What the steps ask of the activity hosting the flow.
	 */
	public interface PecaJaCallback {

		void nextStep(PecaJaSteps step);

		/**
		 * Shows the action text of the action bar with the given label and click listener.
		 */
		void setActionText(int resId, View.OnClickListener listener);

		void hideActionText();

		void showErrorMessage(int resId);

		void showErrorMessage(int resId, String arg);

		/**
		 * Same message for a hint given as a CharSequence.
		 */
		default void showErrorMessage(int resId, CharSequence arg) {
			showErrorMessage(resId, arg == null ? null : arg.toString());
		}

		void showErrorMessageString(String message);

		void hiddenErrorMessage();

		PecajaSessaoModel getSessaoModel();

		void showKeyBoardFor();

		void hideKeyBoardFor();
	}
}
