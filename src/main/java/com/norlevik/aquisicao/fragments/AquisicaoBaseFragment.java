package com.norlevik.aquisicao.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.utils.AquisicaoSteps;

/**
 * Base of the acquisition steps. The host activity is the callback that moves the flow; each step
 * says which step back and next lead to.
 */
public abstract class AquisicaoBaseFragment extends Fragment {

	protected final String TAG = getClass().getSimpleName();

	protected AquisicaoCallback callback;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		callback = (AquisicaoCallback) context;
	}

	public abstract AquisicaoSteps back();

	public abstract AquisicaoSteps next();

	/**
	 * What the steps ask of the activity hosting the flow.
	 */
	public interface AquisicaoCallback {

		void nextStep(AquisicaoSteps step);

		void showErrorMessage(int resource);

		void showErrorMessage(int resource, String arg);

		void hiddenErrorMessage();

		void showHorizontalProgress();

		void hiddenHorizontalProgress();

		AquisicaoSessaoModel sessaoModel();

		void showKeyBoardFor();

		void hideKeyBoardFor();

		boolean isFluxoJumio();
	}
}
