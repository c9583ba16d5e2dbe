/*
 * Shows the document-choice screen of the acquisition flow and routes the user onward from it.
 * Three tappable rows share one listener that stores the tapped row's tag in the session model and
 * advances to DOCUMENTO_SELECIONADO_JUMIO, while a skip link jumps straight to DADOS_PESSOAIS.
 * Forward movement happens only through these listeners, so next() refuses to answer. back() picks
 * the previous step from how many solicitações the session holds.
 */
package com.norlevik.aquisicao.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.utils.StringUtils;

import unnamed.R;

public class AquisicaoSelecaoDocumentoJumioFragment extends AquisicaoBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aquisicao_selecao_documentos_jumio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each row must carry a tag in the layout, because ContinuarListener reads
        // view.getTag().toString() and a null tag would throw.
        LinearLayout linearCnh = (LinearLayout) view.findViewById(R.id.aquisicao_documento_selecao_jumio_linear_cnh);
        linearCnh.setOnClickListener(new ContinuarListener());

        LinearLayout linearRg = (LinearLayout) view.findViewById(R.id.aquisicao_documento_selecao_jumio_linear_rg);
        linearRg.setOnClickListener(new ContinuarListener());

        LinearLayout linearRne = (LinearLayout) view.findViewById(R.id.aquisicao_documento_selecao_jumio_linear_rne);
        linearRne.setOnClickListener(new ContinuarListener());

        TextView pularEtapa = (TextView) view.findViewById(R.id.aquisicao_documento_selecao_jumio_pular_etapa_id);
        pularEtapa.setText(StringUtils.toTextUnderlineSpan(getActivity().getString(R.string.pular_essa_etapa)));
        pularEtapa.setOnClickListener(new PularListener());
    }

    @Override
    public AquisicaoSteps next() {
        throw new IllegalAccessError("nao e possivel definir o proximo");
    }

    @Override
    public AquisicaoSteps back() {
        // With exactly one solicitação the card-choice step does not apply, so back goes to CPF;
        // zero, two or more go to ESCOLHER_CARTAO.
        if (callback.sessaoModel().getSolicitacoes().size() == 1) {
            return AquisicaoSteps.CPF;
        }
        return AquisicaoSteps.ESCOLHER_CARTAO;
    }

    class ContinuarListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The tag is stored before nextStep is called, so the session already holds the choice
            // when the step changes.
            callback.sessaoModel().setDocumentoSelecionadoJumio(view.getTag().toString());
            callback.nextStep(AquisicaoSteps.DOCUMENTO_SELECIONADO_JUMIO);
        }
    }

    class PularListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            callback.nextStep(AquisicaoSteps.DADOS_PESSOAIS);
        }
    }
}
