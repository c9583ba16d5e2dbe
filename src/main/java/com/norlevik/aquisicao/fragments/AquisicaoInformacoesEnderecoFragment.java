/*
 * Android fragment for the address step of an acquisition flow: it collects CEP, street, number,
 * complement, neighborhood, city and UF, and on Continue validates them, writes them to the
 * session model and submits a proposal. The fields can be filled from three sources: the session's
 * saved address, a CEP lookup started by the text watcher on the CEP field, and the device
 * position reverse-geocoded by FetchAddressIntentService. The location path runs GoogleApiClient
 * connection, then getLocation, then either the geocoding service or fused location updates, with
 * an 8-second timeout runnable. The flags flagLocation (request in progress) and flagLastLocation
 * (which operation to cancel) are shared by getLocation, the timeout, the result receiver and the
 * service callbacks.
 */
package com.norlevik.aquisicao.fragments;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.norlevik.aquisicao.AquisicaoActivity;
import com.norlevik.aquisicao.managers.PropostaParseManager;
import com.norlevik.aquisicao.managers.PropostaToJsonBuilder;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.DadosPessoaisModel;
import com.norlevik.aquisicao.model.EnderecoModel;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.aquisicao.sync.FetchAddressIntentService;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.component.SpinnerAnimationHint;
import com.norlevik.component.SpinnerFloatHint;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.utils.textwatcher.CEPWatcher;
import com.norlevik.utils.textwatcher.FindAddressByCEPTextWatcher;

import org.json.JSONObject;

import unnamed.R;
import unnamed.StringArrayHolder;

/**
 * Besides the Play Services location callbacks, the fragment is the spinner's ClickObserver, which
 * only hides the keyboard when the UF spinner is tapped.
 */
public class AquisicaoInformacoesEnderecoFragment extends AquisicaoBaseFragment
                                                                    implements 	GoogleApiClient.ConnectionCallbacks, 
                                                                                GoogleApiClient.OnConnectionFailedListener,
                                                                                LocationListener,
                                                                                SpinnerFloatHint.ClickObserver {
	

	private GoogleApiClient mGoogleApiClient;
	private AquisicaoActivity mActivity;
	private Button btMinhaLocalizacao; 
	private Button btContinuar;
	private CEPWatcher mascaraCep;
	private EditTextAnimationHint etCep;
	private EditTextAnimationHint etLogradouro;
	private EditTextAnimationHint etNumero;
	private EditTextAnimationHint etComplemento;
	private EditTextAnimationHint etBairro;
	private EditTextAnimationHint etCidade;
	private SpinnerAnimationHint spUF;
	private ViewGroup viewGroup;
	
	private Location mLastLocation;	
	private AddressResultReceiver mResultReceiver;
	/**
	 * Set when the user opens the location settings from the no-GPS dialog; onStart consumes it to
	 * retry the location request once on return.
	 */
	private boolean isOnGps = false;
	/**
	 * Kept so the timeout runnable can stop the geocoding service if it has not answered in time.
	 */
	private Intent intentServiceLocation = null;
	private FindAddressByCEPTextWatcher findAddressByCEPTextWatcher;
	
	/**
	 * Timeout in milliseconds for both location paths.
	 */
	private static final int _08_SEGUNDOS = 8000;
	/**
	 * True while the geocoding service is the pending operation, false while fused updates are
	 * pending; the timeout reads it to know what to cancel.
	 */
	private boolean flagLastLocation = false;
	/**
	 * True while a location or lookup request is in flight; every completion path clears it so a
	 * later timeout firing does nothing.
	 */
	private boolean flagLocation = false;
	private LocationRequest mLocationRequest;
	/**
	 * Created at field initialisation, so it posts to the looper of the thread that constructs the
	 * fragment; used only for the location timeout.
	 */
	private final Handler mTimeoutHandler = new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The cast requires the host to be an AquisicaoActivity; any other host throws
		// ClassCastException here.
		mActivity = (AquisicaoActivity) getActivity();

		viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_aquisicao_informacoes_endereco, container, false);
		
		initalViews();
		
		buildGoogleApiClient();

		return viewGroup;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The flag is reset before retrying, so later starts do not request a location again
		// unless the dialog sets it anew.
		if( isOnGps ){
			isOnGps = false;
			getLocation();
		}
	}
	
	@Override
	public void onDestroyView() {
		// Drops any pending timeout so it cannot run after the view is gone and touch the activity
		// or the callback.
		mTimeoutHandler.removeCallbacksAndMessages(null);
		// Updates are removed and the client disconnected only while it is connected; onCreateView
		// calls connect again for each new view.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			mGoogleApiClient.disconnect();
		}
		super.onDestroyView();
	}
	
	private void initalViews() {
		
		btMinhaLocalizacao   = (Button) viewGroup.findViewById(R.id.btMinhaLocalizacao);
		btContinuar			 = (Button) viewGroup.findViewById(R.id.button_continuar_id);
		spUF = (SpinnerAnimationHint) viewGroup.findViewById(R.id.spUF);
		StringArrayHolder ufHolder = new StringArrayHolder();
		ufHolder.setKeys(getResources().getStringArray(R.array.uf_array));
		spUF.setEntries(getActivity().getString(R.string.selecione), ufHolder);
		spUF.setClickObserver(this);
		
		etCep				 = (EditTextAnimationHint) viewGroup.findViewById(R.id.etCep);
		etLogradouro		 = (EditTextAnimationHint) viewGroup.findViewById(R.id.etLogradouro);
		etNumero			 = (EditTextAnimationHint) viewGroup.findViewById(R.id.etNumero);
		etComplemento		 = (EditTextAnimationHint) viewGroup.findViewById(R.id.etComplemento);
		etBairro			 = (EditTextAnimationHint) viewGroup.findViewById(R.id.etBairro);
		etCidade			 = (EditTextAnimationHint) viewGroup.findViewById(R.id.etCidade);
		
		mascaraCep = new CEPWatcher("#####-###", etCep.editText);
		
		// Complemento is the one optional field, matching validarCamposSalvar, which leaves it out
		// of the required list.
		btContinuar.setEnabled(true);
		etComplemento.setRequired(false);
		
		btContinuar.setOnClickListener(new ContinuarClickListener());
		btMinhaLocalizacao.setOnClickListener(new UseGPSClickListener());
		etCep.editText.addTextChangedListener(mascaraCep);
		
		// The watcher is built before setDataInComponent, which switches it off and on, but is
		// attached to the CEP field only after the saved address is filled, so restoring the
		// session does not start a lookup.
		findAddressByCEPTextWatcher = new FindAddressByCEPTextWatcher(new ConsultarCEPServiceCallback());
		setDataInComponent(callback.sessaoModel().getEndereco());
        etCep.editText.addTextChangedListener(findAddressByCEPTextWatcher);
        
        // Requested after setDataInComponent, so this takes focus away from the empty field that
        // call may have focused.
        spUF.requestFocus();
        etNumero.setNextFocusView(etComplemento);
	}

	@Override
	public AquisicaoSteps back() {
		// Clients whose data is not flagged invalid came from the complementary-data step;
		// everyone else goes back to personal data.
		if(callback.sessaoModel().isCliente() && ! callback.sessaoModel().dadosInvalidos()){
			// das informações do pecaja cliente
			return AquisicaoSteps.PECAJA_DADOS_COMPLEMENTARES;
		}
		return AquisicaoSteps.DADOS_PESSOAIS;
	}

	@Override
	public AquisicaoSteps next() {
		return AquisicaoSteps.DATA_VENCIMENTO;
	}
	
	/**
	 * Every empty required field gets an error mark and an error message, but only the first one
	 * gets focus and the keyboard. If UF is also empty, the spinner then takes focus and the
	 * keyboard is hidden. The session model is written only when all fields pass.
	 */
	private boolean validarCamposSalvar() {
		EditTextAnimationHint[] array = new EditTextAnimationHint[]{ 
				etCep, 
				etLogradouro, 
				etNumero, 
				etBairro, 
				etCidade};
		Boolean validEditText = Boolean.TRUE;
		for (EditTextAnimationHint view : array) {
			String text = view.getText().toString();
			if (text.isEmpty()) {
				callback.showErrorMessage(R.string.msg_dados_pessoais_invalidos,	view.getHint());
				if(validEditText){
					validEditText = Boolean.FALSE;
					view.requestFocus();
					mActivity.showKeyBoardFor();
				}
				view.setError(getString(R.string.campo_obrigatorio));
			}
		} 
		
		Boolean validSP = Boolean.TRUE;
		if (spUF.getText().toString().isEmpty()){
			callback.showErrorMessage(R.string.msg_dados_pessoais_invalidos,spUF.getHint());
			if(validSP){
				validSP = Boolean.FALSE;
				spUF.requestFocus();
				mActivity.hideKeyBoardFor();
			}
			spUF.setError(getString(R.string.campo_obrigatorio));
		}

		if (validEditText && validSP) {
			setDataInModel();
			return true;
		}
		return Boolean.FALSE;

	}
	

    /**
     * The client is created once and reused.
     */
    protected synchronized void buildGoogleApiClient() {
        // The client is built once per fragment instance, while connect runs on every call, so a
        // view recreated after onDestroyView reconnects the same client.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        
        mGoogleApiClient.connect();
    }
    
    @Override
    public void onConnected(Bundle connectionHint) {
    	// Connection only caches the last known location; the fields are not filled until the user
    	// taps the location button.
    	verifyLocation();
    }
    
    /**
     * Two paths. With a stored location it shows progress, starts the geocoding service and arms
     * the timeout to stop that service. Without one it checks the GPS provider: if it is off, a
     * dialog is shown and flagLocation is left false; if it is on, fused updates are requested and
     * the timeout arms to remove them. Example: the button clears mLastLocation, so the second
     * path runs; the first fix calls back into this method, which now takes the first path, and
     * the receiver clears flagLocation.
     */
    private void getLocation(){
    	
    	flagLocation = true;
    	
    	if(mLastLocation != null) {
    		//temos last location
    		DialogUtis.showProgress(mActivity, R.string.aguardeGPS);
    		startIntentServiceConvertLocationToAddres();
    		//Define o tempo para o loading não ficar infinito
        	mTimeoutHandler.removeCallbacksAndMessages(null);
        	mTimeoutHandler.postDelayed(new ForceFinishRequestRunnable(), _08_SEGUNDOS);
    		flagLastLocation = true;
    	}else {
    		// sem last location
    		DialogUtis.hideProgress(mActivity);
    		flagLocation = false;
    		final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE );
            if (! manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
            	/* Construir um dialog que permita ativar o GPS caso não esteja ativo */
            	buildAlertMessageNoGps();
            } 
            else {
            	flagLocation = true;
            	// gps ok...
            	DialogUtis.showProgress(mActivity, R.string.aguardeGPS);
            	flagLastLocation = false;
                startListernerLocation();
            	mTimeoutHandler.removeCallbacksAndMessages(null);
            	mTimeoutHandler.postDelayed(new ForceFinishRequestRunnable(), _08_SEGUNDOS);
            }
    	}
    }
    
    /**
     * Timeout guard for a location request. A pending post is removed when a new request starts;
     * if it fires after a request has finished, flagLocation being false makes it do nothing.
     */
    private final class ForceFinishRequestRunnable implements Runnable{
    	private String tag = getClass().getSimpleName();
    	
		public ForceFinishRequestRunnable() {
			Log.d(tag, "Iniciando delay");
		}
		@Override
		public void run() {
			Log.d(tag, "finalizando delay");
			Log.d(tag, "finalizando listener, tempo esgotado");
			/* Somente se o metodo nao houver sido terminado*/
			if(flagLocation) {
				flagLocation = false;
				// flagLastLocation decides which in-flight operation the timeout cancels: the
				// geocoding service or the fused updates.
				if(flagLastLocation) {
					if(intentServiceLocation != null) {
						mActivity.stopService(intentServiceLocation);
					}
				}else {
					LocationServices.FusedLocationApi.removeLocationUpdates( mGoogleApiClient, AquisicaoInformacoesEnderecoFragment.this);
				}
				DialogUtis.hideProgress(mActivity);
				callback.showErrorMessage(R.string.nao_obteve_localizacao);
			}
		}
		
	}
	
    /** Busca a última Location conhecida caso ainda não exista uma armazenada **/
	private void verifyLocation(){
		if( mLastLocation == null ){
			// getLastLocation can return null, for example with no recent fix; getLocation then
			// falls back to requesting fresh updates.
			mLastLocation = LocationServices.FusedLocationApi.getLastLocation( mGoogleApiClient );
		}
	}
	
	private void startListernerLocation(){
	
		// High accuracy with a 1-second interval, but only the first fix is used, because
		// onLocationChanged removes the updates at once.
		mLocationRequest = LocationRequest.create();
	    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	    mLocationRequest.setInterval( 1000 );
	    
	    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this );
	    
	}
    
	protected void startIntentServiceConvertLocationToAddres() {

		// The Handler is created on the calling thread, so onReceiveResult runs on that thread's
		// looper.
		mResultReceiver = new AddressResultReceiver(new Handler());
		
        intentServiceLocation = new Intent(mActivity, FetchAddressIntentService.class);
        // String-literal extras; AddressResultReceiver reads the reply under the matching
        // RESULT_DATA_KEY literal.
        intentServiceLocation.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceiver);
        intentServiceLocation.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", mLastLocation);
        
        mActivity.startService(intentServiceLocation);
    }
    
    
	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG, "onConnectionSuspended");

	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "onConnectionFailed: " + result);
	}
	
	@Override
	public void onLocationChanged(Location mLastLocation) {
		// The parameter shadows the field, so the explicit this is what stores the fix.
		this.mLastLocation = mLastLocation;

		// Updates are removed before re-entering getLocation, so no second fix starts another
		// geocoding request; with the stored location, getLocation now takes the geocoding path.
		LocationServices.FusedLocationApi.removeLocationUpdates( 
				mGoogleApiClient, 
				this); 
		
		getLocation();
	}
	
	/**
	 * The CEP watcher is off while fields are set and is always switched back on in finally, even
	 * if filling throws. A null model changes nothing. Empty values leave the current field text
	 * as it is rather than clearing it. Focus goes to the first empty field in the order CEP,
	 * street, neighborhood, number, city; for example, with only the street empty, the street
	 * field gets focus and the later fields are not checked.
	 */
	private void setDataInComponent(EnderecoModel model){
		
		try{
			findAddressByCEPTextWatcher.off();
			
			if( model != null ){
				
				String cep = model.getCep();
				String logradouro = model.getLogradouro();
				String complemento = model.getComplemento();
				String bairro = model.getBairro();
				String numero = model.getNumero();
				String cidade = model.getCidade();
				String uf = model.getUf();
				if (!TextUtils.isEmpty(cep)) {
					etCep.setText(cep);
				}
				if (!TextUtils.isEmpty(logradouro)) {
					etLogradouro.setText(logradouro);
				}
				if (!TextUtils.isEmpty(complemento)) {
					etComplemento.setText(complemento);
				}
				if (!TextUtils.isEmpty(bairro)) {
					etBairro.setText(bairro);
				}
				if (!TextUtils.isEmpty(numero)) {
					etNumero.setText(numero);
				}
				if (!TextUtils.isEmpty(cidade)) {
					etCidade.setText(cidade);
				}
				if (!TextUtils.isEmpty(uf)) {
					spUF.setText(uf);
				}
				// Stores what the fields now show, including text the user typed that the model
				// did not overwrite.
				setDataInModel();
				
				boolean someVoidField = verifyRequestFocus(etCep);
				someVoidField = resolveFocus(someVoidField,etLogradouro);
				someVoidField = resolveFocus(someVoidField,etBairro); 
				someVoidField = resolveFocus(someVoidField,etNumero);
				someVoidField = resolveFocus(someVoidField,etCidade);
				
				if(!TextUtils.isEmpty(model.getUf())){
					spUF.animateHint();
				}
				
			}
		}finally{
			findAddressByCEPTextWatcher.on();
		}
	}
	
	/**
	 * Once an earlier field has taken focus, later fields are skipped, so at most one field per
	 * pass requests focus.
	 */
	private boolean resolveFocus(boolean someVoidField, EditTextAnimationHint et){
		if(!someVoidField){
			return verifyRequestFocus(et);
		}
		return someVoidField;
	}

	
	private boolean verifyRequestFocus(EditTextAnimationHint et){
		boolean someVoidField = false;
		if(et.getText().isEmpty()){
			et.requestFocus();
			someVoidField = true;
		}
		return someVoidField;
		
	}

	/**
	 * Each call installs a brand-new EnderecoModel in the session and copies every field into it,
	 * including the UF spinner text.
	 */
	private void setDataInModel() {

		EnderecoModel novoEnderecoModel = getNovoEnderecoModel();
		novoEnderecoModel.setBairro(etBairro.getText());
		novoEnderecoModel.setCep(etCep.getText());
		novoEnderecoModel.setCidade(etCidade.getText());
		novoEnderecoModel.setComplemento(etComplemento.getText());
		novoEnderecoModel.setLogradouro(etLogradouro.getText());
		novoEnderecoModel.setNumero(etNumero.getText());
		novoEnderecoModel.setUf(spUF.getText());
		callback.sessaoModel().setEndereco(novoEnderecoModel);
	}

	/**
	 * Side effect: the session's address is replaced with an empty model before it is returned, so
	 * any earlier values survive only in the on-screen fields.
	 */
	private EnderecoModel getNovoEnderecoModel() {
		
		AquisicaoSessaoModel sessao = callback.sessaoModel();
		sessao.setEndereco(new EnderecoModel());
		return sessao.getEndereco();
	}
    
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.ativar_gps))
               .setCancelable(false)
               .setPositiveButton(getString(R.string.configurar),   
            		   new DialogInterface.OnClickListener() {
                   		   @Override
                   		   public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, 
                   				   			   @SuppressWarnings("unused") final int id) {
                      		   // Lets onStart retry the location request when the user comes back
                      		   // from the settings screen.
                      		   AquisicaoInformacoesEnderecoFragment.this.isOnGps = true;
                      		   startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                   	 }});
        // "Not now" only dismisses the dialog; no location request follows.
        builder.setNegativeButton(getString(R.string.agora_nao), null);
        final AlertDialog alert = builder.create();
        alert.show();
    }
	
	/**
	 * Response handler for the CEP lookup, which expects an "endereco" object with rua, bairro,
	 * cep, cidade and estado. getString throws if any key is missing or the JSON is malformed, and
	 * that is reported as CEP not found. Whatever the outcome, the finally block turns both
	 * watchers back on, hides progress and clears flagLocation.
	 */
	class ConsultarCEPServiceCallback implements ServicesCallBack{

		@Override
		public void onPostExecute(String result) {
			try{
				callback.hiddenErrorMessage();
				Log.d(TAG,"json response CEP service: " + result );
				
	        	EnderecoModel model = new EnderecoModel();
	        	
	        	JSONObject object = new JSONObject(result);
	        	
	        	JSONObject objectEndereco = object.getJSONObject("endereco");
	        	
	        	model.setLogradouro(objectEndereco.getString("rua"));
	        	model.setBairro(objectEndereco.getString("bairro"));
	        	String responseFormatCep = objectEndereco.getString("cep");
	        	
	        	responseFormatCep = formatCep(responseFormatCep);
	        	// formatCep adds a hyphen only when there are more than five digits, so this
	        	// length test keeps CEPs with at least six digits. Example: "01310100" becomes
	        	// "01310-100" (length 9, kept), while "12345" stays length 5 and is stored as
	        	// empty.
	        	if( responseFormatCep.length() > 6){
	        		model.setCep(responseFormatCep);
	        	}else{
	        		model.setCep("");
	        	}
				
	        	
	        	model.setCidade(objectEndereco.getString("cidade"));
	        	model.setUf(objectEndereco.getString("estado"));
	        	
	        	// The mask watcher is switched off while the fields are filled programmatically
	        	// and back on in the finally block.
	        	mascaraCep.off();
	        	setDataInComponent(model);
			}catch(Exception e){
				callback.showErrorMessage(R.string.cep_nao_encontrado);
				Log.d(TAG, e.getMessage(), e);
			}finally{
				mascaraCep.on();
				findAddressByCEPTextWatcher.on();
				DialogUtis.hideProgress(getActivity());
				flagLocation = false;
			}
		}

		@Override
		public void onPreExecute() {
			findAddressByCEPTextWatcher.off();
			callback.hiddenErrorMessage();
			DialogUtis.showProgress(getActivity());
		}	
	}
	
	
	/**
	 * Handles the proposal submission result. OK copies the due-date days, SMS notice, overlimit
	 * and protected-card values into the session and moves to the next step. A business error
	 * stays on this screen with a connection-lost message. Any other result goes to the error
	 * page.
	 */
	class EnviarPropostaServiceCallback implements ServicesCallBack {
		@Override
		public void onPostExecute(String result) {
			
			Log.d(TAG, getClass().getSimpleName() + " onPostExecute: ");
			
			PropostaParseManager parseManager = new PropostaParseManager(); 
			
			PropostaParseManager.ParserType parserResult = parseManager.parse(result);
			
			if(PropostaParseManager.ParserType.OK.equals(parserResult)){
				AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
				sessaoModel.setDiasVencimento(parseManager.getDiasVencimento());
				sessaoModel.setAvisoSMS(parseManager.getAvisoSms());
				sessaoModel.setOverlimit(parseManager.getOverLimit());
				sessaoModel.setCartaoProtegido( parseManager.getCartaoProtegido());
				DialogUtis.hideProgress(getActivity());
				flagLocation = false;
				callback.nextStep(next());
			}else if(PropostaParseManager.ParserType.BUSSINESS_ERROR.equals(parserResult)){
				DialogUtis.hideProgress(getActivity());
				flagLocation = false;
				callback.showErrorMessage(R.string.conexao_perdida);
			}else {
				DialogUtis.hideProgress(getActivity());
				callback.nextStep(AquisicaoSteps.ERROR_PAGE);
			}

		}

		@Override
		public void onPreExecute() {
			callback.hiddenErrorMessage();
			DialogUtis.showProgress(getActivity());
		}		
	}

	
	class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
        	
        	// The parcelable may be missing; null is checked together with the result code.
        	Address address = (Address) resultData.getParcelable("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");

            if (resultCode == FetchAddressIntentService.SUCCESS_RESULT && address != null ) {
            	String cidade = address.getLocality();
            	// Falls back to the sub-admin area when the geocoder gives no locality.
            	if(TextUtils.isEmpty(cidade)){
            		cidade = address.getSubAdminArea();
            	}
                String responseFormatCep = address.getPostalCode();
                responseFormatCep = formatCep(responseFormatCep);
            	
            	// The geocoder model never sets UF, so the spinner keeps its current value and
            	// setDataInModel reads that value back.
            	EnderecoModel model = getNovoEnderecoModel();
				if( responseFormatCep.length() > 6){
	        		model.setCep(responseFormatCep);
	        	}else{
	        		model.setCep("");
	        	}
            	model.setLogradouro(address.getThoroughfare());
            	model.setBairro(address.getSubLocality());
            	model.setCidade(cidade);
            	setDataInComponent(model);
            	
            	DialogUtis.hideProgress(mActivity);
            } else {
            	DialogUtis.hideProgress(mActivity);
            	callback.showErrorMessage(R.string.nao_obteve_localizacao);
            }
            // Cleared on success and failure alike, so the still-pending timeout does nothing when
            // it fires.
            flagLocation = false;
        }
    }
	
	 /**
	  * Strips every non-digit, then inserts a hyphen after the fifth digit when there are more.
	  * Example: "01310-100" becomes "01310100", then "01310-100"; null, empty or all-letter input
	  * returns "".
	  */
	 private String formatCep(String strCep) {
	      String responseFormatCep = "";
	      
	      /* Limpa todo e qualquer caracter que não seja um numero */
	      if(!TextUtils.isEmpty(strCep)) {
	    	  responseFormatCep = strCep.replaceAll("[^0-9]", "");
			  /* Insere o "-" na posição 5 */
			  if (responseFormatCep.length() > 5) {
			      StringBuffer cepFormatado = new StringBuffer(responseFormatCep);
			      cepFormatado.insert(5, "-");
			      responseFormatCep = cepFormatado.toString();
			  }
	      }
	      return responseFormatCep;
	 }
	
	class UseGPSClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			callback.hiddenErrorMessage();
			//limpa para evitar que seja utilizada a última lat lng
			mLastLocation = null;
			getLocation();
		}
		
	}
	
	class ContinuarClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// validarCamposSalvar already wrote the model on success; this call stores the same
			// field values again before the JSON is built.
			if (validarCamposSalvar()) {
				setDataInModel();
				
				String dadosPropostaJson = createDadosPropostaJson();
				String idAquisicao = extractIdAquisicao();
				
				// Offline, only an alert is shown and nothing is sent; online, the result arrives
				// in EnviarPropostaServiceCallback.
				if( Utils.isConnected(getActivity()) ){
					AquisicaoSyncManager.enviarProposta( new EnviarPropostaServiceCallback(), idAquisicao , dadosPropostaJson );
				}else{
					DialogUtis.alertDialog(getActivity(), R.string.rede_weak, R.string.ok_entendi);
				}
			}
		}
		
		private String extractIdAquisicao(){
			// Requires the session to have a selected solicitation; a null one throws here.
			return callback.sessaoModel().getSolicitacaoSelecionada().getId_aquisicao();
		}
		
		private String createDadosPropostaJson(){
			AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
			DadosPessoaisModel dadosPessoaisModel = sessaoModel.getDadosPessoais();
			EnderecoModel enderecoModel = sessaoModel.getEndereco();
			return new PropostaToJsonBuilder()
							.comEndereco(enderecoModel)
							.comDadosPessoais(dadosPessoaisModel)
							.build();
		}
		
	}
	
	/**
	 * ClickObserver callback from the UF spinner; it only hides the keyboard before the spinner
	 * opens.
	 */
	@Override
	public void onClick(View view) {
		callback.hideKeyBoardFor();
	}

}
