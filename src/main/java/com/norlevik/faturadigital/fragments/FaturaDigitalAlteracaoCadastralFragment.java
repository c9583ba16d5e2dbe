/*
 * Collects a postal address for a card's digital-invoice flow, prefilled from an Endereco kept
 * under "Endereco" in the DadosCartao argument's additional-properties map. The address can be
 * typed, filled by a CEP lookup whose JSON reply ConsultarCEPServiceCallback parses, or filled by
 * the location button, which takes a fused-location fix and sends it to FetchAddressIntentService,
 * answering through AddressResultReceiver. flagLocation marks a location request in flight and
 * flagLastLocation says which step the 8-second ForceFinishRequestRunnable must cancel; both
 * result paths clear flagLocation so a pending timeout does nothing. Confirming validates the
 * fields, stores the new Endereco in the map and loads the password step.
 */
package com.norlevik.faturadigital.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.norlevik.aquisicao.sync.FetchAddressIntentService;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.component.SpinnerAnimationHint;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.faturadigital.utils.FormaRecebimentoFaturaDigitalEnum;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.FragmentDialog;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.utils.textwatcher.CEPWatcher;
import com.norlevik.utils.textwatcher.FindAddressByCEPTextWatcher;
import com.norlevik.utils.textwatcher.MascaraCep;
import com.norlevik.views.ViewButtonContinuar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.adobe.mobile.Config;
import unnamed.BaseAsyncTask;
import unnamed.CancelamentoAlertFragment;
import unnamed.AppLogger;
import unnamed.R;
import unnamed.StringArrayHolder;

/**
 * Acts as its own click, location and Google API connection listener, so the host activity must
 * outlive every callback registered with this instance.
 */
public class FaturaDigitalAlteracaoCadastralFragment extends Fragment implements OnClickListener, LocationListener,
        ConnectionCallbacks, OnConnectionFailedListener {

    // Location
    private GoogleApiClient mGoogleApiClient;
    /**
     * Kept so the timeout can stop the geocoding service it started.
     */
    private Intent intentServiceLocation;
    /**
     * A null value means no fix is held; the location button sets it to null to force a fresh
     * request instead of reusing a cached one.
     */
    private Location mLastLocation;
    private LocationRequest mLocationRequest;
    /**
     * Timeout in milliseconds (8000 ms = 8 s) for each location or geocoding attempt, posted on
     * the delay handler.
     */
    private static final int _08_SEGUNDOS = 8000;

    // Views
    private Button btMinhaLocalizacao;
    private EditTextAnimationHint etaEndereco;
    private EditText etEndereco;
    private EditTextAnimationHint etaNumero;
    private EditText etNumero;
    private EditTextAnimationHint etaComplemento;
    private EditText etComplemento;
    private EditTextAnimationHint etaBairro;
    private EditText etBairro;
    private EditTextAnimationHint etaCep;
    private EditText etCep;
    private EditTextAnimationHint etaCidade;
    private EditText etCidade;
    private SpinnerAnimationHint spaEstado;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_CARTAO = "cartao";
    private static final String ARG_DADOS_CARTAO = "dados_cartao";
    private static final String ARG_RDI = "rdi";

    /**
     * Set in onAttach and cleared in onDetach; every navigation step checks it for null first, so
     * a result arriving after detach does not load a fragment.
     */
    private ComunicacaoEntreFragments mCallback;
    /**
     * Built once, on the first view creation, from the four required text fields; Complemento and
     * CEP are not in it.
     */
    private List<EditText> editTexts;

    private CartaoFaturaDigital cartao;

    private DadosCartao dadosCartao;

    /**
     * Host activity, cast in onAttach; error messages, progress hiding and the address update on
     * confirm all go through it.
     */
    private FaturaDigitalActivity activity;
    /**
     * True when the pending timeout must stop the geocoding service, false when it must remove
     * location updates.
     */
    private boolean flagLastLocation = false;
    /**
     * True while a location or address request is pending; the timeout acts only while it is still
     * true.
     */
    private boolean flagLocation = false;
    /**
     * Timeout handler; each new timeout is preceded by removeCallbacksAndMessages(null), so at
     * most one ForceFinishRequestRunnable is pending at a time.
     */
    private final Handler delay = new Handler();
    /**
     * Passed on unchanged to the password and confirmation fragments.
     */
    private String rdi;

    /**
     * Replaced on each geocoding request; its Handler ties the reply to the thread that started
     * the service.
     */
    private AddressResultReceiver mResultReceiver;

    private static final String TAG = FaturaDigitalAlteracaoCadastralFragment.class.getSimpleName();

    /**
     * Switched off in ConsultarCEPServiceCallback.onPreExecute and on again in its finally block,
     * so the fields it fills do not set off another lookup.
     */
    private FindAddressByCEPTextWatcher findAddressByCEPTextWatcher;

    /**
     * Arguments go in a Bundle so that onCreate can read them back after the system recreates the
     * fragment.
     */
    public static FaturaDigitalAlteracaoCadastralFragment newInstance(CartaoFaturaDigital cartao,
            DadosCartao dadosCartao, String rdi) {
        FaturaDigitalAlteracaoCadastralFragment fragment = new FaturaDigitalAlteracaoCadastralFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARTAO, cartao);
        args.putSerializable(ARG_DADOS_CARTAO, dadosCartao);
        args.putString(ARG_RDI, rdi);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The dialog cannot be dismissed by tapping outside; only the positive button opens location
     * settings, and the negative button has no listener, so it just closes the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.ativar_gps)).setCancelable(false)
                .setPositiveButton(getString(R.string.configurar), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).setNegativeButton(getString(R.string.agora_nao), null);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds a GoogleApiClient. Uses the addApi() method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        // The client is created once and reused across view recreations, but connect is called
        // each time; onConnected then runs verifyLocation.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        }
        mGoogleApiClient.connect();
    }

    @Override
    public void onAttach(final Activity activity) {
        // A host that is not a FaturaDigitalActivity fails here with a plain ClassCastException,
        // before the try block below is reached.
        this.activity = (FaturaDigitalActivity) activity;

        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host must also implement ComunicacaoEntreFragments; otherwise a
            // ClassCastException with a descriptive message is thrown.
            this.mCallback = (ComunicacaoEntreFragments) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement ComunicacaoEntreFragments");
        }
    }

    @Override
    public void onClick(final View v) {
        // The analytics event is sent on every press, including presses that then fail validation.
        final EasyTracker easyTracker = EasyTracker.getInstance(getActivity().getApplicationContext());

        easyTracker.send(MapBuilder.createEvent(
                "ui_action",
                "button_press",
                "FaturaDigital_AlteracaoCadastral",
                null).build());

        // validarCampos(true) marks each empty or short required field with an error, so the user
        // sees every problem at once before anything is saved.
        if (this.mCallback != null && this.validarCampos(true)) {
            final Endereco endereco = new Endereco(this.etEndereco.getText().toString(), this.etNumero.getText()
                    .toString(), this.etBairro.getText().toString(), this.etCidade.getText().toString(),
                    this.etComplemento.getText().toString(), this.etCep.getText().toString(),
                    this.spaEstado.getText());

            // Storing the address under "Endereco" lets onCreateView refill the fields from it if
            // this view is rebuilt, and passes it to the next step inside dadosCartao.
            this.dadosCartao.getPropriedadesAdicionais().put("Endereco", endereco);

            final Fragment f = FaturaDigitalAlteracaoCadastralValidarSenha.newInstance(this.cartao, this.dadosCartao,
                    this.rdi);
            // Uses the same slot index 3 as the confirmation fragment in taskAlteracaoCadastral;
            // the host activity decides what that index means.
            this.mCallback.carregarFragment(3, f);
            this.activity.atualizaEnderecoCartao(endereco);
        }
    }

    @Override
    public void onConnected(final Bundle connectionHint) {
        // Only seeds mLastLocation with the last known fix when none is held; nothing is shown to
        // the user from this callback.
        this.verifyLocation();
    }

    @Override
    public void onConnectionFailed(final ConnectionResult result) {
        // No immediate retry. The next view creation calls buildGoogleApiClient again.
        AppLogger.debug(TAG, "onConnectionFailed: " + result);

    }

    @Override
    public void onConnectionSuspended(final int cause) {
        AppLogger.debug(TAG, "onConnectionSuspended");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the three fields stay null; newInstance always sets the arguments.
        if (getArguments() != null) {
            this.cartao = (CartaoFaturaDigital) getArguments().getSerializable(ARG_CARTAO);
            this.dadosCartao = (DadosCartao) getArguments().getSerializable(ARG_DADOS_CARTAO);
            this.rdi = getArguments().getString(ARG_RDI);
        }

        // Change text header
        ((TextView) this.activity.findViewById(R.id.fatura_digital_title)).setText(
                this.getString(R.string.preencha_os_dados_title));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_fatura_digital_alteracao_cadastral, container, false);
        // The cancellation dialog is shown each time the view is created, before the form is set
        // up.
        this.showAlertCancelamento();

        this.btMinhaLocalizacao = (Button) view.findViewById(R.id.btMinhaLocalizacao);

        this.btMinhaLocalizacao.setOnClickListener(new UseGPSClickListener());

        // Endereço
        this.etaEndereco = (EditTextAnimationHint) view
                .findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_et_endereco);
        this.etEndereco = this.etaEndereco.getEditText();

        // Número
        this.etaNumero = (EditTextAnimationHint) view
                .findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_et_numero);
        this.etNumero = this.etaNumero.getEditText();

        // Complemento
        this.etaComplemento = (EditTextAnimationHint) view
                .findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_et_complemento);
        this.etComplemento = this.etaComplemento.getEditText();

        // Bairro
        this.etaBairro = (EditTextAnimationHint) view
                .findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_et_bairro);
        this.etBairro = this.etaBairro.getEditText();

        // CEP
        this.etaCep = (EditTextAnimationHint) view.findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_et_cep);
        this.etCep = this.etaCep.getEditText();

        // Cidade
        this.etaCidade = (EditTextAnimationHint) view
                .findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_et_cidade);
        this.etCidade = this.etaCidade.getEditText();

        // Estado
        this.spaEstado = (SpinnerAnimationHint) view
                .findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_sp_estado);
        // The spinner shows the sorted state names while each selection holds that name's index in
        // R.array.uf as a string, which is what setUf later selects by.
        this.spaEstado.setEntries(this.getString(R.string.UF),
                this.convertToSpinModel(this.getResources().getStringArray(R.array.uf)));

        // The mask watcher formats typed digits as #####-###; validarCampos relies on this when it
        // treats fewer than 9 characters as an invalid CEP.
        this.etCep.addTextChangedListener(MascaraCep.insert("#####-###", this.etCep));
        // Null on the first visit; it is set when the user confirms, so coming back to this screen
        // restores the last confirmed address.
        final Endereco endereco = (Endereco) this.dadosCartao.getPropriedadesAdicionais().get("Endereco");
        if (endereco != null) {

            this.etaEndereco.setText(endereco.getLogradouro());
            this.etaNumero.setText(endereco.getNumero());
            this.etaComplemento.setText(endereco.getComplemento());
            this.etaBairro.setText(endereco.getBairro());

            // The stored CEP is run through the same mask so that the restored value matches what
            // the user typed.
            this.etaCep.setText(new CEPWatcher("#####-###", endereco.getCep()).getMask());
            this.etaCidade.setText(endereco.getCidade());

            this.setUf(endereco.getEstado());
        }

        // The lookup watcher is attached only after the saved address is restored, so restoring a
        // saved CEP does not start a lookup.
        this.findAddressByCEPTextWatcher = new FindAddressByCEPTextWatcher(new ConsultarCEPServiceCallback());

        this.etCep.addTextChangedListener(this.findAddressByCEPTextWatcher);

        // Adicionando textWatcher para esconder a mensagem de erro quando
        // estiver preenchendo os campos
        this.etEndereco.addTextChangedListener(this.textWatcherCampos);
        // Every text field, Complemento included, uses the same watcher to hide the activity's
        // error message while the user types.
        this.etNumero.addTextChangedListener(this.textWatcherCampos);
        this.etComplemento.addTextChangedListener(this.textWatcherCampos);
        this.etBairro.addTextChangedListener(this.textWatcherCampos);
        this.etCep.addTextChangedListener(this.textWatcherCampos);
        this.etCidade.addTextChangedListener(this.textWatcherCampos);

        // Button
        final ViewButtonContinuar btnContinuar = (ViewButtonContinuar) view
                .findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_btn_continuar);
        final TextView tvConfirmar = (TextView) btnContinuar.findViewById(R.id.view_button_continuar_tv_confirmar);

        tvConfirmar.setText(R.string.confirmar);

        // The confirm button's click is handled by this fragment's onClick, which validates the
        // fields and then navigates.
        btnContinuar.setOnClickListener(this);

        // Lista de campos de texto
        if (this.editTexts == null) {
            this.editTexts = new ArrayList<>();
            this.editTexts.add(this.etEndereco);
            this.editTexts.add(this.etNumero);
            this.editTexts.add(this.etBairro);
            this.editTexts.add(this.etCidade);
        }

        // Connects the location client on every view creation; a failed connection is only logged
        // and waits for the next view creation.
        this.buildGoogleApiClient();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeLocationUpdates needs a connected client, so it runs only when connected;
        // disconnect runs in both cases.
        if (this.mGoogleApiClient != null) {
            if (this.mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(this.mGoogleApiClient, this);
            }
            this.mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback makes later async completions and clicks skip navigation, because
        // both check it for null.
        this.mCallback = null;
    }

    @Override
    public void onLocationChanged(final Location location) {
        // One fix is enough: updates stop at once, and getLocation then takes its non-null branch,
        // starting geocoding and restarting the 8-second timeout with flagLastLocation true.
        this.mLastLocation = location;
        LocationServices.FusedLocationApi.removeLocationUpdates(this.mGoogleApiClient, this);
        this.getLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with collectLifecycleData in onResume so that the analytics session pauses while
        // the screen is hidden.
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded on every resume, including returns from the location settings screen.
        AdobeMobileUtils.trackStateAdobe("Fatura Digital > Opção Endereço", null);
        Config.collectLifecycleData(this.getActivity());
    }

    /**
     * Validar campos
     * 
     * @param onClick
     * @return
     */
    private boolean validarCampos(final boolean onClick) {
        // With onClick false every check falls through to setSucess, clearing all error marks, and
        // the method returns true; with onClick true each empty field gets an error, and a CEP
        // such as "12345-6" (7 characters, under 9) gets the invalid-data message.
        boolean valido = true;

        if (this.etEndereco.getText().toString().equals("") && onClick) {
            this.etaEndereco.setError(this.getResources().getString(R.string.campo_obrigatorio));
            valido = false;
        } else {
            this.etaEndereco.setSucess();
        }

        if (this.etNumero.getText().toString().equals("") && onClick) {
            this.etaNumero.setError(this.getResources().getString(R.string.campo_obrigatorio));
            valido = false;
        } else {
            this.etaNumero.setSucess();
        }

        if (this.etBairro.getText().toString().equals("") && onClick) {
            this.etaBairro.setError(this.getResources().getString(R.string.campo_obrigatorio));
            valido = false;
        } else {
            this.etaBairro.setSucess();
        }

        if (this.etCidade.getText().toString().equals("") && onClick) {
            this.etaCidade.setError(this.getResources().getString(R.string.campo_obrigatorio));
            valido = false;
        } else {
            this.etaCidade.setSucess();
        }

        // Length 9 matches the masked form #####-###, for example "12345-678".
        final String cep = this.etCep.getText().toString();
        if (cep.equals("") && onClick) {
            this.etaCep.setError(this.getResources().getString(R.string.campo_obrigatorio));
            valido = false;
        } else if (cep.length() < 9 && onClick) {
            this.etaCep.setError(this.getResources().getString(R.string.dados_invalido,
                    this.activity.getString(R.string.cep)));
            valido = false;
        } else {
            this.etaCep.setSucess();
        }

        // A spinner with nothing selected returns null, which is treated as empty so the
        // required-field check below covers it.
        String estado = this.spaEstado.getValue();
        if (estado == null) {
            estado = "";
        }

        if (estado.isEmpty() && onClick) {
            this.spaEstado.setError(this.getResources().getString(R.string.campo_obrigatorio));
            valido = false;
        } else {
            this.spaEstado.setSuccess();
        }

        return valido;
    }

    /**
     * Colocando valores nos campos do endereço
     * 
     * @param endereco
     */
    private void setCamposEndereco(final Endereco endereco) {
        // setCamposEndereco leaves the state alone; the CEP callback sets it through setUf before
        // calling this method, and the location path does not set it.
        this.etaEndereco.setText(endereco.getLogradouro());
        // Neither lookup provides a house number, so any earlier number is cleared and its hint
        // reset, and the user must type the number for this address.
        this.etaNumero.setText("");
        this.etaNumero.setFloatHint(false);
        this.etaComplemento.setText(endereco.getComplemento());
        if (this.etaComplemento.getText().toString().isEmpty()) {
            this.etaComplemento.setFloatHint(false);
        }

        this.etaBairro.setText(endereco.getBairro());
        if (this.etaBairro.getText().toString().isEmpty()) {
            this.etaBairro.setFloatHint(false);
        }
        // In the CEP callback the lookup watcher is still off at this point; it is switched on
        // again only in the finally block, after this call.
        this.etaCep.setText(endereco.getCep());
        if (this.etaCep.getText().toString().isEmpty()) {
            this.etaCep.setFloatHint(false);
        }

        this.etaCidade.setText(endereco.getCidade());
    }

    /**
     * Setando UF
     * 
     * @param value
     */
    private void setUf(final String value) {
        // Linear search over R.array.uf; the index is the spinner value, matching
        // convertToSpinModel. With no match nothing is selected; if a name appears twice, the
        // later index wins.
        final String[] arrayEstados = this.getResources().getStringArray(R.array.uf);
        for (int i = 0; i < arrayEstados.length; i++) {
            if (arrayEstados[i].equals(value)) {
                this.spaEstado.setValueSelected("" + i);
                this.spaEstado.setText(value);
            }
        }

        // The error message is hidden even when no state matched.
        this.activity.hiddenErrorMessage();
    }

    protected void startIntentServiceConvertLocationToAddres() {
        // The Handler is bound to the calling thread's looper, so onReceiveResult runs on that
        // thread.
        this.mResultReceiver = new AddressResultReceiver(new Handler());
        this.intentServiceLocation = new Intent(this.getActivity(), FetchAddressIntentService.class);
        // The receiver and the current fix travel to the service as extras; the reply comes back
        // to AddressResultReceiver.onReceiveResult.
        this.intentServiceLocation.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER",
                this.mResultReceiver);
        this.intentServiceLocation.putExtra(
                "com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", this.mLastLocation);
        this.getActivity().startService(this.intentServiceLocation);
    }

    private void startListernerLocation() {
        // High accuracy with a 1000 ms interval; updates keep coming until onLocationChanged, the
        // timeout or onDestroy removes them.
        this.mLocationRequest = LocationRequest.create();
        this.mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        this.mLocationRequest.setInterval(1000);
        LocationServices.FusedLocationApi.requestLocationUpdates(this.mGoogleApiClient, this.mLocationRequest, this);
    }

    private void verifyLocation() {
        // An existing fix is never overwritten here; a null result from getLastLocation leaves the
        // field null.
        if (this.mLastLocation == null) {
            this.mLastLocation = LocationServices.FusedLocationApi.getLastLocation(this.mGoogleApiClient);
        }
    }

    /**
     * The keys are sorted, and each value is the key's index in the original array.
     */
    private StringArrayHolder convertToSpinModel(final String[] arrays) {
        // For example, ["SP", "AC", "RJ"] gives keys ["AC", "RJ", "SP"] and values ["1", "2",
        // "0"], per the contract above.
        final StringArrayHolder model = new StringArrayHolder();
        final String[] values = new String[arrays.length];
        final String[] keys = new String[arrays.length];

        for (int i = 0; i < arrays.length; i++) {
            final String key = arrays[i];
            values[i] = "" + i;
            keys[i] = key;
        }

        // An empty array skips sorting and yields two empty arrays.
        if (arrays.length > 0) {
            Utils.sortByKeys(keys, values);
        }

        model.setValues(values);
        model.setKeys(keys);
        return model;
    }

    private TextWatcher textWatcherCampos = new TextWatcher() {

        @Override
        public void afterTextChanged(final Editable s) {

        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // count is the number of characters just inserted, so typing one character hides the
            // error; deletions (count 0) and multi-character pastes or setText calls do not.
            if (count == 1) {
                FaturaDigitalAlteracaoCadastralFragment.this.activity.hiddenErrorMessage();
            }
        }
    };

    /**
     * Completion handler for the address-change request: on success it loads the confirmation step
     * and clears the form, otherwise it shows an error on the activity.
     */
    public BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>> taskAlteracaoCadastral = new BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>>() {

        @Override
        public void onBaseAsyncTaskFailed(final Exception ex) {
            // Every failure shows the same generic communication error; only the exception message
            // is logged.
            AppLogger.error(TAG, ex.getMessage());
            FaturaDigitalAlteracaoCadastralFragment.this.activity
                    .setMensagemErro(FaturaDigitalAlteracaoCadastralFragment.this
                            .getString(R.string.msg_erro_comunicacao));
        }

        @Override
        public void onBaseAsyncTaskSuccess(final RetornoAsyncTask<DadosCartao> result) {
            // Navigation needs a non-null result, a success flag and a still-attached fragment;
            // any other case goes to the error branch.
            if (result != null && result.isSucesso() && FaturaDigitalAlteracaoCadastralFragment.this.mCallback != null) {
                // This fragment itself is passed to the confirmation step along with dadosCartao.
                final Fragment f = FaturaDigitalConfirmacaoFragment.newInstance(
                        FormaRecebimentoFaturaDigitalEnum.ENDERECO.getCodigo(),
                        FaturaDigitalAlteracaoCadastralFragment.this, FaturaDigitalAlteracaoCadastralFragment.this.dadosCartao);
                FaturaDigitalAlteracaoCadastralFragment.this.mCallback.carregarFragment(3, f);

                // Fields are cleared only after the confirmation fragment has been loaded.
                FaturaDigitalAlteracaoCadastralFragment.this.limparCampos();
            } else {
                // The server's own message is preferred; the generic communication error covers a
                // null result or a null message.
                if (result != null && result.getMensagem() != null) {
                    FaturaDigitalAlteracaoCadastralFragment.this.activity.setMensagemErro(result.getMensagem());
                } else {
                    FaturaDigitalAlteracaoCadastralFragment.this.activity
                            .setMensagemErro(FaturaDigitalAlteracaoCadastralFragment.this
                                    .getString(R.string.msg_erro_comunicacao));
                }
            }
        }
    };

    /**
     * Handles the location button: it clears errors, drops any held fix and starts a fresh
     * request.
     */
    class UseGPSClickListener implements OnClickListener {

        @Override
        public void onClick(final View v) {
            FaturaDigitalAlteracaoCadastralFragment.this.activity.hiddenErrorMessage();
            // With the fix cleared, getLocation takes its request-updates branch, or shows the GPS
            // alert when the GPS provider is off.
            FaturaDigitalAlteracaoCadastralFragment.this.mLastLocation = null;
            FaturaDigitalAlteracaoCadastralFragment.this.getLocation();

            // Called with false only to clear the red error marks from every field.
            FaturaDigitalAlteracaoCadastralFragment.this.validarCampos(false);
        }
    }

    /**
     * Keeps only the digits and puts a hyphen after the fifth one: "12345678" becomes "12345-678",
     * "1234" stays "1234", and null or empty gives "". Callers then keep only results longer than
     * 6 characters.
     */
    private String formatCep(final String cepSemMascara) {
        String cep = "";
        if (!TextUtils.isEmpty(cepSemMascara)) {
            cep = cepSemMascara;
            // Removendo caracteres não numéricos
            cep = cep.replaceAll("[^0-9]", "");

            // Colocando a máscara no CEP XXXXX-XXX
            if (cep.length() > 5) {
                final StringBuffer s = new StringBuffer(cep);
                s.insert(5, "-");
                cep = s.toString();
            }
        }

        return cep;
    }

    /**
     * onPreExecute runs before the CEP request and onPostExecute gets the raw JSON reply.
     */
    class ConsultarCEPServiceCallback implements ServicesCallBack {

        @Override
        public void onPostExecute(final String resultado) {
            try {
                FaturaDigitalAlteracaoCadastralFragment.this.activity.hiddenErrorMessage();
                FaturaDigitalAlteracaoCadastralFragment.this.etaCep.setSucess();
                // Clears the error marks left by an earlier confirm attempt before the fields are
                // refilled.
                FaturaDigitalAlteracaoCadastralFragment.this.validarCampos(false);
                AppLogger.debug(TAG, "json response CEP service: " + resultado);
                final Endereco endereco = new Endereco();
                final JSONObject jo = new JSONObject(resultado);
                // getJSONObject and getString throw JSONException when a key is missing, which
                // sends the whole fill to the catch block and leaves the fields untouched.
                final JSONObject joEndereco = jo.getJSONObject("endereco");

                endereco.setLogradouro(joEndereco.getString("rua"));
                endereco.setBairro(joEndereco.getString("bairro"));

                final String cepSemMascara = joEndereco.getString("cep");
                final String cep = FaturaDigitalAlteracaoCadastralFragment.this.formatCep(cepSemMascara);

                // A CEP of 6 characters or fewer after formatting is stored as empty, which sets
                // the empty-field hint state in setCamposEndereco.
                endereco.setCep(cep.length() > 6 ? cep : "");
                endereco.setCidade(joEndereco.getString("cidade"));

                // The state is selected before the other fields are written.
                FaturaDigitalAlteracaoCadastralFragment.this.setUf(joEndereco.getString("estado"));

                FaturaDigitalAlteracaoCadastralFragment.this.setCamposEndereco(endereco);

                // Quando preenche o CEP setamos o focus o número da casa
                FaturaDigitalAlteracaoCadastralFragment.this.etNumero.requestFocus();
            } catch (final Exception e) {
                // A failed lookup marks the CEP field only when it is empty; a filled CEP keeps
                // whatever the user typed, without an error.
                if (FaturaDigitalAlteracaoCadastralFragment.this.etCep.getText().toString().equals("")) {
                    FaturaDigitalAlteracaoCadastralFragment.this.etaCep
                            .setError(FaturaDigitalAlteracaoCadastralFragment.this.getResources().getString(
                                    R.string.campo_obrigatorio));
                }
                AppLogger.logException(TAG, e.getMessage(), e);
            } finally {
                // This runs on success and on failure alike. It turns the lookup watcher back on,
                // drops the progress dialog and clears flagLocation so a pending timeout does
                // nothing.
                FaturaDigitalAlteracaoCadastralFragment.this.findAddressByCEPTextWatcher.on();
                DialogUtis.hideProgress(FaturaDigitalAlteracaoCadastralFragment.this.getActivity());
                FaturaDigitalAlteracaoCadastralFragment.this.flagLocation = false;
            }
        }

        @Override
        public void onPreExecute() {
            // The watcher is turned off first so that edits made while this request runs cannot
            // start a second lookup.
            FaturaDigitalAlteracaoCadastralFragment.this.findAddressByCEPTextWatcher.off();
            FaturaDigitalAlteracaoCadastralFragment.this.activity.hiddenErrorMessage();
            DialogUtis.showProgress(FaturaDigitalAlteracaoCadastralFragment.this.getActivity());
        }

    }

    /**
     * Timeout task posted by getLocation; it gives up on whichever location step is still running.
     */
    private final class ForceFinishRequestRunnable implements Runnable {
        private String tag;

        public ForceFinishRequestRunnable() {
            // The constructor logs when the timer starts, so each log pair shows the start and end
            // of one wait.
            this.tag = this.getClass().getSimpleName();
            AppLogger.debug(this.tag, "Iniciando delay");
        }

        @Override
        public void run() {
            AppLogger.debug(this.tag, "finalizando delay");
            AppLogger.debug(this.tag, "finalizando listener, tempo esgotado");
            // flagLocation false means a result already arrived, and a null activity means the
            // fragment is detached; in both cases the timeout does nothing.
            if (FaturaDigitalAlteracaoCadastralFragment.this.flagLocation
                    && FaturaDigitalAlteracaoCadastralFragment.this.getActivity() != null) {
                FaturaDigitalAlteracaoCadastralFragment.this.flagLocation = false;
                // flagLastLocation says which step is pending: the geocoding service after a fix,
                // or the location updates before one.
                if (FaturaDigitalAlteracaoCadastralFragment.this.flagLastLocation) {
                    if (FaturaDigitalAlteracaoCadastralFragment.this.intentServiceLocation != null) {
                        FaturaDigitalAlteracaoCadastralFragment.this.getActivity().stopService(
                                FaturaDigitalAlteracaoCadastralFragment.this.intentServiceLocation);
                    }
                } else {
                    LocationServices.FusedLocationApi.removeLocationUpdates(
                            FaturaDigitalAlteracaoCadastralFragment.this.mGoogleApiClient,
                            FaturaDigitalAlteracaoCadastralFragment.this);
                }
                // Drops the wait dialog and tells the user that no location was obtained.
                DialogUtis.hideProgress(FaturaDigitalAlteracaoCadastralFragment.this.activity);
                FaturaDigitalAlteracaoCadastralFragment.this.activity
                        .showErrorMessage(R.string.nao_obteve_localizacao);
            }

        }
    }

    /**
     * With a fix held, it starts geocoding; without one, it either asks the user to enable GPS or
     * starts location updates. Both paths arm the 8-second timeout.
     */
    private void getLocation() {
        this.flagLocation = true;
        if (this.mLastLocation != null) {
            DialogUtis.showProgress(this.getActivity(), R.string.aguardeGPS);

            this.startIntentServiceConvertLocationToAddres();

            // Cancels the previous timeout: when the updates path gets a fix, onLocationChanged
            // calls back here and this branch replaces the old timer with a fresh 8 seconds for
            // geocoding.
            this.delay.removeCallbacksAndMessages(null);
            this.delay.postDelayed(new ForceFinishRequestRunnable(), _08_SEGUNDOS);
            // Tells the timeout to stop the geocoding service rather than remove location updates.
            // The branch that requests location updates sets it back to false.
            this.flagLastLocation = true;
        } else {

            // Alertar cliente para ligar gps
            DialogUtis.hideProgress(this.getActivity());
            // No request is pending while the GPS check runs; the flag is set back to true only if
            // updates are started.
            this.flagLocation = false;
            final LocationManager manager = (LocationManager) this.getActivity().getSystemService(
                    Context.LOCATION_SERVICE);
            // Only the GPS provider is checked; with it off, no request starts and the alert
            // offers the settings screen.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                this.buildAlertMessageNoGps();
            } else {

                DialogUtis.showProgress(this.getActivity(), R.string.aguardeGPS);

                this.startListernerLocation();
                this.flagLocation = true;
                this.flagLastLocation = false;

                this.delay.removeCallbacksAndMessages(null);
                this.delay.postDelayed(new ForceFinishRequestRunnable(), _08_SEGUNDOS);
            }
        }
    }

    /**
     * Limpar os campos
     */
    private void limparCampos() {
        // The state spinner is not reset by this method.
        this.etaEndereco.setText("");
        this.etaNumero.setText("");
        this.etaComplemento.setText("");
        this.etaBairro.setText("");
        this.etaCep.setText("");
        this.etaCidade.setText("");
    }

    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(final Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            // The address is read before the result code is checked; a missing address with a
            // success code is handled like a failure.
            final Address address = resultData
                    .getParcelable("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
            if (resultCode == FetchAddressIntentService.SUCCESS_RESULT && address != null) {
                String cidade = null;

                // Some geocoder results lack a locality, so the sub-admin area is used as the city
                // instead.
                if (TextUtils.isEmpty(address.getLocality())) {
                    cidade = address.getSubAdminArea();
                } else {
                    cidade = address.getLocality();
                }

                final String cepSemMascara = address.getPostalCode();
                final String cep = FaturaDigitalAlteracaoCadastralFragment.this.formatCep(cepSemMascara);

                final Endereco endereco = new Endereco();
                // Same threshold as the CEP callback: a formatted CEP of 6 characters or fewer is
                // stored as empty.
                endereco.setCep(cep.length() > 6 ? cep : "");
                endereco.setLogradouro(address.getThoroughfare());
                endereco.setBairro(address.getSubLocality());
                endereco.setCidade(cidade);

                FaturaDigitalAlteracaoCadastralFragment.this.setCamposEndereco(endereco);

                // The dialog is dismissed here on success; the else branch dismisses it too and
                // shows the no-location error.
                DialogUtis.hideProgress(FaturaDigitalAlteracaoCadastralFragment.this.getActivity());
            } else {
                DialogUtis.hideProgress(FaturaDigitalAlteracaoCadastralFragment.this.getActivity());
                FaturaDigitalAlteracaoCadastralFragment.this.activity
                        .showErrorMessage(R.string.nao_obteve_localizacao);
            }

            // Cleared on both outcomes, so the timeout that is still posted finds it false and
            // does nothing.
            FaturaDigitalAlteracaoCadastralFragment.this.flagLocation = false;
        }

    }

    /**
     * Shows a non-cancelable dialog: Histórico opens menu item 2, Fatura.pdf opens menu item 3 and
     * finishes the activity, and the orange button dismisses the dialog.
     */
    private void showAlertCancelamento() {

        // The pageview is tracked with both analytics libraries before the dialog is built.
        AdobeMobileUtils.trackStateAdobe("Pageview: Fatura Digital v2 > Cancelar > Popup", null);
        FacebookUtils.logEvent("Pageview: Fatura Digital v2 > Cancelar > Popup", this.activity.getApplicationContext());

        final CancelamentoAlertFragment cancelamento = CancelamentoAlertFragment.newInstance();
        cancelamento.setClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (v.getId() == R.id.btHistorico) {
                    final EasyTracker easyTracker = EasyTracker.getInstance(FaturaDigitalAlteracaoCadastralFragment.this
                            .getActivity().getApplicationContext());

                    easyTracker.send(MapBuilder.createEvent(
                            "ui_action",
                            "button_press",
                            "Fatura Digital v2 > Cancelar > Popup > Histórico",
                            null).build());

                    FaturaDigitalAlteracaoCadastralFragment.this.activity.actionClickMenuItem(2);

                } else if (v.getId() == R.id.btFaturaPDF) {
                    final EasyTracker easyTracker = EasyTracker.getInstance(FaturaDigitalAlteracaoCadastralFragment.this
                            .getActivity().getApplicationContext());

                    easyTracker.send(MapBuilder.createEvent(
                            "ui_action",
                            "button_press",
                            "Fatura Digital v2 > Cancelar > Popup > Fatura.pdf",
                            null).build());

                    FaturaDigitalAlteracaoCadastralFragment.this.activity.actionClickMenuItem(3);
                    // finish runs right after the menu action, closing this flow.
                    FaturaDigitalAlteracaoCadastralFragment.this.activity.finish();
                }
            }
        });

        final FragmentDialog dialog = FragmentDialog.newInstance(cancelamento);
        dialog.setCancelable(false);
        dialog.withLaranjaButton(R.string.dialog_cancelamento_continuar_cancelamento, new OnClickListener() {

            @Override
            public void onClick(final View v) {
                final EasyTracker easyTracker = EasyTracker.getInstance(FaturaDigitalAlteracaoCadastralFragment.this
                        .getActivity().getApplicationContext());

                easyTracker.send(MapBuilder.createEvent(
                        "ui_action",
                        "button_press",
                        "Fatura Digital v2 > Cancelar > Popup > continuar cancelamento",
                        null).build());

                // The lookup tag must match the tag passed to show below, or the dialog is not
                // found and stays open.
                final Fragment alert = FaturaDigitalAlteracaoCadastralFragment.this.activity
                        .getSupportFragmentManager()
                        .findFragmentByTag("cancela_cancelamento");
                if (alert != null) {
                    ((DialogFragment) alert).dismiss();
                }
            }
        }).show(this.activity.getSupportFragmentManager(), "cancela_cancelamento");

    }

}
