/*
 * Collects the five sign-up fields (name, birth date, CPF, mobile and email) for a card
 * application, prefilled from the shared session model. Masks and watchers are attached while the
 * views are built. Continuar runs validate, then sends the unmasked values through
 * PecaJaSyncManager. A successful reply stores the entered data and the acquisition id in the
 * session and starts a second request by CPF. AquisicaoServiceCallback fills the acquisition lists
 * and moves to the next step, so the progress dialog spans both requests.
 */
package com.norlevik.pecaja.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoContainer;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.pecaja.manager.CincoCamposParserManager;
import com.norlevik.pecaja.model.CincoCamposModel;
import com.norlevik.pecaja.sync.PecaJaSyncManager;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.GeneralMask;
import com.norlevik.utils.PhoneMask;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.utils.ValidarData;
import com.norlevik.utils.ValidarEmail;
import com.norlevik.utils.ValidarTelefone;
import com.norlevik.utils.sync.ServicesCallBack;

import unnamed.CpfValidator;
import unnamed.R;

public class PecaJaCincoCamposFragment extends PecaJaBaseFragment {

    private EditTextAnimationHint editNome;
    private EditTextAnimationHint editDataDeNascimento;
    private EditTextAnimationHint editCpf;
    private EditTextAnimationHint editCelular;
    private EditTextAnimationHint editEmail;

    /**
     * Kept so createModel, validate and the callbacks can read the digits without the mask's
     * formatting characters.
     */
    private GeneralMask mCpfMask;
    private GeneralMask mDataMask;

    private final static String EXTRA_NAO_SOU_CLIENTE = "NaoSouCliente";

    /**
     * Read from the arguments in initalViews; false shows the contract error at once and hides the
     * existing-customer link.
     */
    private boolean mNaoSouCliente;

    private static final String ACTION = "button_press";
    private static final String CATEGORY = "ui_action";
    private final static String TAG = "PecaJaoSeu_5Campos_JasouCliente";

    /**
     * The flag goes into the arguments Bundle rather than a field, so it is still present when the
     * fragment is recreated.
     */
    public static PecaJaCincoCamposFragment newInstance(boolean naoSouCliente) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NAO_SOU_CLIENTE, naoSouCliente);
        PecaJaCincoCamposFragment fragment = new PecaJaCincoCamposFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners must exist before the first layout pass, so they are built here
        // rather than in onViewCreated.
        View view = initalViews(inflater, container);
        callback.hideActionText();
        return view;
    }

    private View initalViews(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_peca_ja_cinco_campos, container, false);
        editNome = (EditTextAnimationHint) view.findViewById(R.id.cinco_campos_edit_nome_completo);
        editDataDeNascimento =
                (EditTextAnimationHint) view.findViewById(R.id.cinco_campos_edit_data_nascimento);
        editCpf = (EditTextAnimationHint) view.findViewById(R.id.cinco_campos_edit_cpf);
        editCelular = (EditTextAnimationHint) view.findViewById(R.id.cinco_campos_edit_celular);
        editEmail = (EditTextAnimationHint) view.findViewById(R.id.cinco_campos_edit_email);
        Button continuar = (Button) view.findViewById(R.id.button_continuar_id);
        TextView jaSouClienteTxt = (TextView) view.findViewById(R.id.cinco_campos_txt_ja_sou_cliente);

        // The masks are kept because the rest of the class reads only their unmasked values, never
        // the formatted text.
        mCpfMask = GeneralMask.addCpfMask(editCpf.editText);
        mDataMask = GeneralMask.addDateMask(editDataDeNascimento.editText);

        PhoneMask.insert(editCelular.editText);

        // Each watcher moves focus to the next field in the chain: date to CPF, CPF to mobile,
        // mobile to email. The third argument is the length that triggers the jump.
        editCpf.editText.addTextChangedListener(new MyWatcher(editCpf.editText,
                editCelular.editText, 14));
        editDataDeNascimento.editText.addTextChangedListener(new MyWatcher(
                editDataDeNascimento.editText, editCpf.editText, 10));
        editCelular.editText.addTextChangedListener(new MyWatcher(editCelular.editText,
                editEmail.editText, 15));
        jaSouClienteTxt.setText(StringUtils.toTextUnderlineSpan(getActivity().getString(
                R.string.ja_sou_cliente_itau)));
        jaSouClienteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.addAnalytics(getActivity(), CATEGORY, ACTION, TAG,
                        null);
                // The existing-customer link skips this form and goes straight to identification.
                callback.nextStep(PecaJaSteps.IDENTIFICACAO);
            }
        });
        continuar.setOnClickListener(new ContinuarListener());
        continuar.setEnabled(true);

        // Without the argument, mNaoSouCliente keeps its default false, but neither the error nor
        // the hidden link applies.
        Bundle b = getArguments();
        if (b != null && b.containsKey(EXTRA_NAO_SOU_CLIENTE)) {
            mNaoSouCliente = b.getBoolean(EXTRA_NAO_SOU_CLIENTE);
            if (!mNaoSouCliente) {
                callback.showErrorMessage(R.string.peca_ja_contratacao_erro);
                jaSouClienteTxt.setVisibility(View.GONE);
            }
        }
        // The fields are filled only after the masks and watchers are attached, so prefilled
        // values pass through the same formatting as typed ones.
        setFields();
        return view;
    }

    private void setFields() {
        editNome.setText(callback.getSessaoModel().getNomeCompleto());
        editDataDeNascimento.setText(callback.getSessaoModel().getDataNascimento());
        // The CPF lives in the nested acquisition model, which is created only after a first
        // successful send, so it is read only when that model exists.
        if (callback.getSessaoModel().getAquisicaoSessaoModel() != null) {
            editCpf.setText(callback.getSessaoModel().getAquisicaoSessaoModel().getCPF());
        }
        editCelular.setText(callback.getSessaoModel().getCelular());
        editEmail.setText(callback.getSessaoModel().getEmail());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public PecaJaSteps back() {
        AquisicaoSessaoModel sessaoModel = callback.getSessaoModel().getAquisicaoSessaoModel();
        if (sessaoModel != null && sessaoModel.isCliente()) {
            return PecaJaSteps.IDENTIFICACAO;
        } else {
            return PecaJaSteps.RESUMO_CARTAO_SELECIONADO;
        }
    }

    @Override
    public PecaJaSteps next() {
        return PecaJaSteps.AQUISICAO_DADOS_PESSOAIS;
    }

    class ContinuarListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // The keyboard is hidden before validation, so any focus that validate requests on a
            // bad field does not reopen it.
            callback.hideKeyBoardFor();
            if (validate()) {
                if (Utils.isConnected(getActivity())) {
                    PecaJaSyncManager.enviarCincoCampos(new EnviarCincoCamposServiceCallback(),
                            createModel());
                } else {
                    // With no network, only an alert is shown. No request is queued and the form
                    // stays as it was.
                    DialogUtis.alertDialog(getActivity(), R.string.rede_weak,
                            R.string.ok_entendi);
                }
            }
        }
    }

    /**
     * Must run after validate succeeds: getDdd, getCelular and convertDate index into the unmasked
     * strings and assume they are full length.
     */
    private CincoCamposModel createModel() {
        CincoCamposModel model = new CincoCamposModel();
        model.setNome(editNome.getText().toString());
        model.setCpf(mCpfMask.getUnmaskedValue());
        model.setDddCelular(getDdd(editCelular.getText().toString()));
        model.setCelular(getCelular(editCelular.getText().toString()));
        model.setEmail(editEmail.getText().toString());
        model.setDataNascimento(convertDate(editDataDeNascimento.getText().toString()));

        model.setIdProduto(callback.getSessaoModel().getIdProdutoSelecionado());

        return model;
    }

    /**
     * Builds the value from the date mask's unmasked digits in day, month, year order and reorders
     * them. For example, 25121990 becomes 1990-12-25.
     */
    private String convertDate(String date) {
        // AAAA-MM-DD
        String dataOriginal = mDataMask.getUnmaskedValue();
        return new StringBuilder(dataOriginal.substring(4)).append("-")
                .append(dataOriginal.substring(2, 4))
                .append("-").append(dataOriginal.substring(0, 2)).toString();
    }

    /**
     * Takes the first two unmasked digits and prefixes them with 00. If the unmasked number is
     * 11987654321, this returns 0011.
     */
    private String getDdd(String celular) {
        String cel = PhoneMask.unmask(celular);
        return new StringBuilder("00").append(cel.substring(0, 2)).toString();
    }

    private String getCelular(String celular) {
        String cel = PhoneMask.unmask(celular);
        // Everything after the two area-code digits. For 11987654321, this returns 987654321.
        return cel.substring(2);
    }

    /**
     * Checks every field even after one fails, so all errors are marked in a single pass. It
     * returns true only if none fail.
     */
    public boolean validate() {
        boolean retorno = true;
        boolean focus = true;
        // The array order sets the order of the checks, which decides which failing field gets
        // focus.
        final EditTextAnimationHint[] campos = {
                editNome, editDataDeNascimento, editCpf, editCelular, editEmail
        };

        for (EditTextAnimationHint j : campos) {
            String value = j.getText().toString();
            if (value.isEmpty()) {
                // Only empty fields push the banner message, which names the field's hint. Format
                // failures only set the inline error.
                callback.showErrorMessage(R.string.msg_dados_pessoais_invalidos, j.getHint());
                j.setError(getString(R.string.campo_obrigatorio));
                retorno = false;
            } else {
                // a field failing a format check also goes through the focus handling below
                if (j.getId() == editDataDeNascimento.getId()
                        && !ValidarData.validarDataDeNascimento(j.editText)) {
                    j.setError(getString(R.string.peca_ja_contratacao_data_erro));
                    retorno = false;
                } else if (j.getId() == editCpf.getId() && (value.length() < 11
                        || !CpfValidator.isValidCpf(mCpfMask.getUnmaskedValue()))) {
                    j.setError(getString(R.string.peca_ja_contratacao_cpf_erro));
                    retorno = false;
                } else if (j.getId() == editCelular.getId()
                        && !ValidarTelefone.validarTelefone(j.editText)) {
                    j.setError(getString(R.string.peca_ja_contratacao_celular_erro));
                    retorno = false;
                } else if (j.getId() == editEmail.getId() && !ValidarEmail.validarEmail(value)) {
                    j.setError(getString(R.string.peca_ja_contratacao_email_erro));
                    retorno = false;
                } else {
                    j.setSucess();
                }
            }
            // Once retorno is false it stays false, and focus blocks a second request. So only the
            // first failing field gets focus. Example: if the date is empty and the email is
            // malformed, focus goes to the date.
            if (focus && !retorno) {
                focus = false;
                j.requestFocus();
                callback.hideKeyBoardFor();
            }
        }
        if (retorno) {
            // The banner is cleared only when every field passed. Otherwise the last message shown
            // stays on screen.
            callback.hiddenErrorMessage();
        }
        return retorno;
    }

    /**
     * Moves focus forward once a field is complete, and clears the banner while the user edits the
     * focused field.
     */
    class MyWatcher implements TextWatcher {

        private EditText nextEditText;
        private EditText editText;
        private int maxChar;

        public MyWatcher(EditText editText, EditText nextEditText, int maxChar) {
            this.editText = editText;
            this.nextEditText = nextEditText;
            this.maxChar = maxChar;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The count argument is the number of characters about to be replaced. Focus jumps
            // only when a single change replaces exactly maxChar characters.
            if (count == maxChar) {
                nextEditText.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The check for focus keeps programmatic changes, such as setFields prefilling, from
            // clearing an error banner.
            if (editText.isFocused()) {
                callback.hiddenErrorMessage();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * The progress dialog shown here is hidden on the error path, or otherwise at the end of
     * AquisicaoServiceCallback, after the second request finishes.
     */
    class EnviarCincoCamposServiceCallback implements ServicesCallBack {
        @Override
        public void onPreExecute() {
            callback.hiddenErrorMessage();
            DialogUtis.showProgress(getActivity());
        }

        @Override
        public void onPostExecute(String result) {
            Log.d(TAG, this.getClass().getSimpleName() + " onPostExecute: ");
            CincoCamposParserManager parser = new CincoCamposParserManager();
            if (parser.parse(result)) {
                callback.getSessaoModel().setIdAquisicao(parser.getIdAquisicao());
                // The formatted text, not the unmasked value, is saved for the name, date, mobile
                // and email fields, so setFields can restore them exactly as they were shown.
                callback.getSessaoModel().setNomeCompleto(editNome.getText().toString());
                callback.getSessaoModel().setDataNascimento(
                        editDataDeNascimento.getText().toString());
                callback.getSessaoModel().setCelular(editCelular.getText().toString());
                callback.getSessaoModel().setEmail(editEmail.getText().toString());

                AquisicaoSessaoModel aquisicaoSessaoModel = new AquisicaoSessaoModel();
                // A new acquisition model is linked in both directions only when none exists.
                // Otherwise the existing one is reused and the freshly built instance is
                // discarded.
                if (callback.getSessaoModel().getAquisicaoSessaoModel() == null) {
                    callback.getSessaoModel().setAquisicaoSessaoModel(aquisicaoSessaoModel);
                    aquisicaoSessaoModel.setPecaJaSessaoModel(callback.getSessaoModel());
                } else {
                    aquisicaoSessaoModel = callback.getSessaoModel().getAquisicaoSessaoModel();
                }

                String cpf = mCpfMask.getUnmaskedValue();
                aquisicaoSessaoModel.setCPF(cpf);

                // The CPF just stored is sent again, so the second reply can be matched against
                // the acquisition id saved above.
                AquisicaoSyncManager.obterAquisicao(new AquisicaoServiceCallback(), cpf);

            } else {
                DialogUtis.hideProgress(getActivity());
                callback.nextStep(PecaJaSteps.ERROR);
            }
        }
    }

    /**
     * Second half of the send flow. It stores the reply in the acquisition model that
     * EnviarCincoCamposServiceCallback guaranteed exists.
     */
    private class AquisicaoServiceCallback implements ServicesCallBack {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String result) {
            Gson gson = new Gson();
            SolicitacaoContainer container = gson.fromJson(result, SolicitacaoContainer.class);
            SolicitacaoModel solicacaoSelecioanda = null;
            // Looks for the request whose acquisition id matches the one from the first reply. If
            // none matches, the selected request stays null but the lists are still stored.
            for (SolicitacaoModel m : container.getSolicitacoes()) {

                if (m.getId_aquisicao().equals(callback.getSessaoModel().getIdAquisicao())) {
                    solicacaoSelecioanda = m;
                    break;
                }
            }

            callback.getSessaoModel().getAquisicaoSessaoModel()
                    .setSolicitacoes(container.getSolicitacoes());
            callback.getSessaoModel().getAquisicaoSessaoModel()
                    .setListaOcupacoes(container.getListaOcupacao());
            callback.getSessaoModel().getAquisicaoSessaoModel()
                    .setListaProfissoes(container.getListaProfissao());
            callback.getSessaoModel().getAquisicaoSessaoModel()
                    .setSolicitacaoSelecionada(solicacaoSelecioanda);

            DialogUtis.hideProgress(getActivity());
            // next() always yields AQUISICAO_DADOS_PESSOAIS, so a successful send always continues
            // to the personal-data step.
            callback.nextStep(next());
        }
    }
}
