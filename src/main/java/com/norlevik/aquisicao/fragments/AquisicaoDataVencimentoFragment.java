/*
 * Asks for the card's due day. The choices are the day strings held in the session, set as keys
 * only, and any day already chosen is put back into the spinner. The next button refuses an empty
 * choice with a required-field error; otherwise it writes the chosen text to the session and moves
 * to CONFIGURACOES. Back leads to INICIAR.
 */
package com.norlevik.aquisicao.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.component.SpinnerAnimationHint;

import java.util.List;

import unnamed.StringArrayHolder;
import unnamed.R;

public class AquisicaoDataVencimentoFragment extends AquisicaoBaseFragment {

	private SpinnerAnimationHint dataVencSpinner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_aquisicao_data_vencimento, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        dataVencSpinner = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_spinner_data_venc_id);

        StringArrayHolder mHolder = new StringArrayHolder();

        List<String> dias = callback.sessaoModel().getDiasVencimento();
        // The list becomes the key array with no values set, so the text saved later is the day as
        // shown.
        mHolder.setKeys(dias.toArray(new String[dias.size()]));

        dataVencSpinner.setEntries(getActivity().getString(R.string.selecione), mHolder);

        Button buttonNext = (Button) view.findViewById(R.id.button_continuar_id);

        buttonNext.setOnClickListener(new NextClickListener());
        buttonNext.setEnabled(true);

		// Runs after setEntries, so a day saved earlier in the session is shown again; an empty or
		// null saved day leaves the spinner unset.
		setDataInComponent();

    }

	class NextClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

            // Nothing is saved and the step does not change while the spinner text is empty.
            if (TextUtils.isEmpty(dataVencSpinner.getText())) {
                dataVencSpinner.setError(getString(R.string.campo_obrigatorio));
            } else {
				setDataInModel();
                callback.nextStep(next());
            }
	    }

    }

	private void setDataInModel() {
		getSessaoModel().setDiaVencimentoSelecionadoSelecionado(dataVencSpinner.getText());
	}

	private void setDataInComponent() {
		String diaVencimentoSelecionado = getSessaoModel().getDiaVencimentoSelecionado();
		if(!TextUtils.isEmpty(diaVencimentoSelecionado))
			dataVencSpinner.setText(diaVencimentoSelecionado);
	}

	private AquisicaoSessaoModel getSessaoModel() {
		return callback.sessaoModel();
	}

	@Override
	public AquisicaoSteps back() {
		return AquisicaoSteps.INICIAR;
	}

	@Override
	public AquisicaoSteps next() {
		return AquisicaoSteps.CONFIGURACOES;
	}

}
