/*
 * Final confirmation screen of the SMS alert flow, serving both contracting and cancelling
 * according to callback.isContratar(). It prefills a masked mobile number from the shared
 * ComunicacaoDigitalServices data and enables confirm only once a four-character password is
 * typed. On confirm it writes the phone and password into the session model and calls the contract
 * or cancel service through JSONManager, with this fragment as ServicesCallBack. onPreExecute
 * shows a progress dialog. onPostExecute checks the password validation and the first card's
 * result in the JSON reply, then either shows the error text or stores the request date and moves
 * to the EFETIVACAO step.
 */
package com.norlevik.comunicacaodigital.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.TermosDeUsoActivity;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.comunicacaodigital.model.AlertasModel;
import com.norlevik.comunicacaodigital.model.ComunicacaoDigitalSessionModel;
import com.norlevik.comunicacaodigital.model.ListAlertsView;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalServices;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalSteps;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.PhoneMask;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.sync.JSONManager;
import com.norlevik.utils.sync.ServicesCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.R;


public class ConfirmarContratacaoComunicacaoDigitalFragment extends
        ComunicacaoDigitalBaseFragment implements View.OnClickListener, ServicesCallBack {

    private Button btnContinuar;
    private ViewGroup viewGroup;
    private EditTextAnimationHint etTelefone;
    private EditText etSenha;
    private LinearLayout linearPhone, linearTermos;
    private TextView txtAviso, txtTermos;
    private String strFoneCompleto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewGroup = (ViewGroup) inflater.inflate(
                R.layout.fragment_confirmacao_contratacao_comunicacao_digital, container, false);
        initalViews();
        int title = callback.isContratar()
                ? R.string.title_contratacao_sms
                : R.string.title_cancelamento_sms;
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(title);
        return viewGroup;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen-state name, which differs by mode, each time the fragment resumes.
        if (callback.isContratar())
            AdobeMobileUtils.trackStateAdobe("Aviso SMS > Contratar > Confirmar", null);
        else AdobeMobileUtils.trackStateAdobe("Aviso SMS > Cancelar > Confirmar", null);
    }

    private void initalViews() {

        btnContinuar = (Button) viewGroup
                .findViewById(R.id.button_continuar_id);
        etTelefone = (EditTextAnimationHint) viewGroup.findViewById(R.id.etPhone);
        etSenha = (EditText) viewGroup.findViewById(R.id.etSenha);

        linearPhone = (LinearLayout) viewGroup.findViewById(R.id.linearPhone);
        txtTermos = (TextView) viewGroup.findViewById(R.id.txtTermos);
        linearTermos = (LinearLayout) viewGroup.findViewById(R.id.linearTermos);

        // Both fields share one watcher, which uses focus to tell which field changed.
        etTelefone.editText.addTextChangedListener(textWatcherCampos);
        etSenha.addTextChangedListener(textWatcherCampos);

        btnContinuar.setText(R.string.confirmar);

        PhoneMask.insert(etTelefone.editText, true);


        // The prefill only runs when the shared data is loaded; the first alert package is
        // rendered and the holder's phone is read from the same data.
        if (ComunicacaoDigitalServices.sComunicacaoDigital != null) {
            ListAlertsView listAlertsView = new ListAlertsView();
            listAlertsView.getListAlertsView(getActivity(), viewGroup,
                    (AlertasModel) ComunicacaoDigitalServices.sComunicacaoDigital.getPacote_alertas().get(0));


            // Any failure while reading or parsing the stored phone (null fields, short strings,
            // non-numeric text) is logged and leaves the field empty and strFoneCompleto null.
            try {
                String numeroDDD = ComunicacaoDigitalServices.sComunicacaoDigital.getContatos_titular_cartao().getDdd_celular();
                // Keeps only the last two digits as the area code, e.g. "0011" becomes "11".
                numeroDDD = numeroDDD.substring(numeroDDD.length() - 2, numeroDDD.length());

                String numeroFone = ComunicacaoDigitalServices.sComunicacaoDigital.getContatos_titular_cartao().getCelular();
                // A single leading zero is dropped from the number.
                if (numeroFone.substring(0, 1).equals("0"))
                    numeroFone = numeroFone.substring(1);

                // masks all but the last four digits
                int tamanho = numeroFone.length() == 9 ? 5 : 4;
                final String x = "xxxxx".substring(0, tamanho);
                String fone = x + numeroFone.substring(numeroFone.length() - 4, numeroFone.length());
                // These conversions throw on non-numeric text, which sends the whole prefill to
                // the catch before anything is stored.
                Float xF = new Float(numeroDDD);
                Float yF = new Float(numeroFone);

                // The unmasked area code plus number is kept so that extractRawPhone can submit it
                // while the field still shows x characters.
                strFoneCompleto = numeroDDD + numeroFone;
                if (!xF.isNaN() && !yF.isNaN())
                    etTelefone.setText(numeroDDD + fone);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }

        }

        // Stays disabled until the watcher sees a four-character password.
        btnContinuar.setEnabled(false);
        btnContinuar.setOnClickListener(this);
        txtAviso = (TextView) viewGroup.findViewById(R.id.aviso_sms_textview);
        // Cancelling needs no phone or terms acceptance, so those sections are hidden and only the
        // cancellation notice is shown.
        if (!callback.isContratar()) {
            linearPhone.setVisibility(View.GONE);
            linearTermos.setVisibility(View.GONE);
            txtAviso.setText(R.string.aviso_cancelamento);
        } else {
            String link = getActivity().getString(R.string.
                    ao_confirmar_voc_declara_estar_de_acordo_com_o_termo_das_font_color_ffa500_u_condi_es_gerais_u_font_);

            // The terms string holds HTML markup and is rendered through Html.fromHtml; tapping
            // anywhere on the terms row opens the document.
            txtTermos.setText(Html.fromHtml(link), TextView.BufferType.SPANNABLE);
            linearTermos.setOnClickListener(this);
        }

    }

    @Override
    public ComunicacaoDigitalSteps back() {
        return ComunicacaoDigitalSteps.SELECAO_CARTOES;
    }

    @Override
    public ComunicacaoDigitalSteps next() {
        return ComunicacaoDigitalSteps.EFETIVACAO;
    }

    @Override
    public void onClick(View v) {
        // Only the terms row and the confirm button use this listener, so any other id is handled
        // as confirm.
        if (v.getId() == R.id.linearTermos) {
            AdobeMobileUtils.trackStateAdobe("Aviso SMS > Termos e Condições", null);
            Intent intent = new Intent(getActivity(), TermosDeUsoActivity.class);
            intent.putExtra(TermosDeUsoActivity.urlExtra,
                    "https://docs.cardissuer.example/m/mediafiles/comuns/pdf/termos_condicoes_SMS.pdf");
            startActivity(intent);
        } else {

            String phone_number = extractRawPhone();

            // A phone with fewer than ten digits (area code plus at least eight) is rejected only
            // when contracting; cancel mode ignores the phone.
            if (phone_number.length() < 10 && callback.isContratar()) {
                etTelefone.setError(getString(R.string.verifique_o_numero));
            } else {

                callback.hiddenErrorMessage();

                String senha = etSenha.getText().toString();

                ComunicacaoDigitalSessionModel model = callback.getSessionModel();

                //colocando no modelo o numero
                if (callback.isContratar()) {
                    // The first two digits become the area code, padded with "00", and the rest
                    // becomes the phone; e.g. "11912345678" gives DDD "0011" and phone
                    // "912345678".
                    model.setDDD("00" + phone_number.substring(0, 2));
                    model.setPhone(phone_number.substring(2));
                }
                model.setSenha(senha);

                executeServiceCommunication();
                etTelefone.setSucess();
            }
        }
    }

    /**
     * Strips parentheses, spaces and hyphens from the field text; if any "x" remains, the user
     * kept the masked prefill, so the stored full number is used instead.
     */
    private String extractRawPhone() {
        //basta pegar toString() do etTelefone.
        String phone_number = etTelefone.getText().toString();
        phone_number = phone_number.replace("(", "");
        phone_number = phone_number.replace(")", "");
        phone_number = phone_number.trim();
        phone_number = phone_number.replace(" ", "");
        phone_number = phone_number.replace("-", "");
        if (phone_number.indexOf("x") != -1) {
            phone_number = strFoneCompleto;
        }

        return phone_number;
    }

    private void executeServiceCommunication() {
        ComunicacaoDigitalServices service = new ComunicacaoDigitalServices();
        ComunicacaoDigitalSessionModel model = callback.getSessionModel();

        // Contracting sends the selected cards, area code, phone and the logged-in menu's
        // correntista value; cancelling sends only the selected cards. Both pass the card number
        // and password separately.
        if (callback.isContratar()) {
            String correntista = SingletonLogin.getInstance().getMenu().correntista;
            String json = service.getJsonContratacao(model.getSelectedCards(), model.getDDD(), model.getPhone(), correntista);

            JSONManager.contratarComunicacaoDigital(this, getActivity(),
                    model.getNumeroCartao(), model.getSenha(), json);
        } else {
            //CANCELAMENTO
            String json = service.getJsonCancelar(model.getSelectedCards());

            JSONManager.cancelarComunicacaoDigital(this, getActivity(),
                    model.getNumeroCartao(), model.getSenha(), json);
        }

    }

    private TextWatcher textWatcherCampos = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // The checks depend on focus, so text set into an unfocused field changes neither the
            // button nor the focus.
            if (etSenha.isFocused()) {
                // Exactly four characters enables confirm and hides the keyboard; any other length
                // disables it again.
                if (etSenha.length() == 4) {
                    hideKeyBoardFor(etSenha);
                    btnContinuar.setEnabled(true);
                } else btnContinuar.setEnabled(false);
            }

            if (etTelefone.isFocused()) {
                // When the phone field reaches 15 characters, focus moves to the password.
                if (etTelefone.editText.length() == 15) etSenha.requestFocus();
            }
        }
    };

    private void hideKeyBoardFor(EditText editText) {
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onPostExecute(String response) {
        try {
            String erroDialog = getErrors(response);
            if (!erroDialog.isEmpty()) {
                String destacaDescricao = erroDialog.replace("[^a-zA-Z0-9]", "");
                // The message is lowercased and trimmed, then only its first letter is
                // capitalised, e.g. "SENHA INVALIDA" becomes "Senha invalida"; if trimming leaves
                // it empty, substring throws and the catch shows the generic error dialog.
                destacaDescricao = destacaDescricao.toLowerCase().trim();
                String destacaLetra = destacaDescricao.substring(1);
                String preLetra = destacaDescricao.substring(0, 1).toUpperCase();
                destacaDescricao = preLetra.concat(destacaLetra);
                callback.showErrorMessage(destacaDescricao);
            } else runSuccessResponse(response);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            showErrorDialog();
        } finally {
            // The progress dialog is hidden on every path, including after a parsing failure.
            DialogUtis.hideProgress();
        }
    }

    private void showErrorDialog() {
        DialogUtis.hideProgress();
        DialogUtis.alertDialog(getActivity(), R.string.msg_erro_comunicacao, R.string.ok);
    }

    /**
     * Returns the password validation message when its codigo is not "00". Otherwise it returns
     * the first card's message from retorno_operacao.cartoes, or an empty string when that card's
     * codigo is "00". Only the first card is examined, and missing keys throw JSONException, which
     * is logged and rethrown to onPostExecute.
     */
    private String getErrors(String response) throws JSONException {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject jsonSenha = new JSONObject(json.getString(CONST.SENHA.SENHA_KEY));

            if (!contains(jsonSenha, CONST.CODIGO_KEY, CONST.SENHA.COD_SENHA_OK)) {
                String msgSenha = jsonSenha.getString(CONST.MSG_KEY);
                return msgSenha;
            }

            JSONObject jsonRetOperacao = new JSONObject(json.getString(CONST.ADESAO.ADESAO_KEY));
            JSONArray jsonCartoes = jsonRetOperacao.getJSONArray(CONST.ADESAO.ADESAO_KEY_CARTOES);
            JSONObject jsonCatao = jsonCartoes.getJSONObject(0);
            if (jsonCatao.getString(CONST.CODIGO_KEY).equalsIgnoreCase(CONST.ADESAO.COD_ADESAO_OK))
                return "";
            else {
                return jsonCatao.getString(CONST.MSG_KEY);
            }

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Compares case-insensitively; a missing key throws rather than returning false.
     */
    private boolean contains(JSONObject json, String key, String expecteValue) throws JSONException {
        return json.getString(key).equalsIgnoreCase(expecteValue);
    }

    /**
     * Key names and success codes of the contract and cancel replies.
     */
    class CONST {

        class SENHA {
            private static final String SENHA_KEY = "validacao_senha";
            private static final String COD_SENHA_OK = "00";
        }

        class ADESAO {
            private static final String ADESAO_KEY = "retorno_operacao";
            private static final String ADESAO_KEY_CARTOES = "cartoes";
            private static final String COD_ADESAO_OK = "00";
        }

        private static final String MSG_KEY = "mensagem";
        public static final String STATUS_SERVICO = "status_servico";
        private static final String CODIGO_KEY = "codigo";
        public static final String DATA_REQUISICAO_KEY = "data_requisicao";
    }


    /**
     * A success reply must hold status_servico.data_requisicao, which is saved to the session
     * model before advancing; if that key is missing, the generic error dialog is shown instead.
     */
    private void runSuccessResponse(String response) {
        try {
            JSONObject jsonSucess = new JSONObject(response);
            JSONObject jsonStatusServico = jsonSucess.getJSONObject(CONST.STATUS_SERVICO);
            ComunicacaoDigitalSessionModel model = callback.getSessionModel();
            String dataRequisicao = jsonStatusServico.getString(CONST.DATA_REQUISICAO_KEY);
            model.setDataRequisicao(dataRequisicao);
            callback.nextStep(next());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            showErrorDialog();
        }
    }

    /**
     * Runs before the request; the finally block in onPostExecute hides this dialog.
     */
    @Override
    public void onPreExecute() {
        DialogUtis.showProgress(getActivity());
    }
}
