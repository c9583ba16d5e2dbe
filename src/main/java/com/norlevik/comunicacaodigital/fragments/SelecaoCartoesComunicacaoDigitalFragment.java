/*
 * Lets the user pick cards for the SMS alert service, for either contracting or cancelling it, and
 * then advances to confirmation once a token check succeeds. An admin toggle, read from a
 * MobileAdm instance obtained by reflection, switches between two modes. In multi-select mode,
 * checkboxes update a monthly total and enable the continue button. In single-card mode, tapping a
 * card selects it and proceeds at once. Proceeding copies the adapter's cards into the session
 * model and checks the login. A missing or expired login sends the user to the login screen.
 * Otherwise GetIToken posts in the background and moves to the next step only on an "OK" answer.
 */
package com.norlevik.comunicacaodigital.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldadex.securityi.Configuration;
import com.norlevik.activity.LoginActivity;
import com.norlevik.comunicacaodigital.adapter.ContratarCancelarCartoesAdapter;
import com.norlevik.comunicacaodigital.adapter.ContratarCancelarCartoesAdapter.CheckCallback;
import com.norlevik.comunicacaodigital.model.ComunicacaoDigitalSessionModel;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalSteps;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.model.CardModel;
import com.norlevik.model.MobileAdm;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.ReflectionHelper;
import unnamed.R;

public class SelecaoCartoesComunicacaoDigitalFragment extends ComunicacaoDigitalBaseFragment implements
        OnClickListener, CheckCallback {

    private LinearLayout listaCartoesComponent;
    private ContratarCancelarCartoesAdapter adapter;
    private ComunicacaoDigitalSessionModel sessionModel;
    private TextView labelTotalValue;
    private Button btnContinuar;
    private View layout = null;
    SingletonLogin sLogin;
    private CardModel onlyCard;
    /**
     * Static, so one value is shared by every instance. It starts true and the code here only ever
     * sets it to false, so once the toggle reads "1" the mode stays multi-select.
     */
    private static boolean isOnlySelect = true;
    
    /**
     * These four fields are filled by verificaToken from the TOKEN menu entry and read by
     * GetIToken on its background thread.
     */
    private String url;
    private String id;
    private String op;
    private String action;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Single-card mode is switched off only when the toggle is exactly "1". A null MobileAdm
    	// or null rules leave the current mode unchanged.
    	if(getMobileAdm()!=null&&getMobileAdm().getRegrasFuncionalidades()!=null){
    		if(getMobileAdm().getRegrasFuncionalidades().getToggleAvisoSMS().equals("1")){
    			isOnlySelect = false;
    		}
    	}
    	
       sessionModel = callback.getSessionModel();
       
       if(callback.isContratar()){
          
           layout = contratar(inflater, container, sessionModel.getCards());
       
       }else{
           
          layout = cancelar(inflater, container, sessionModel.getCards());
       }
       
       configTitle();
       
       // Runs after the layout is built, because the single-card setup replaces the list and
       // adapter that contratar created.
       if(isOnlySelect){
    	   toggleSelecaoApenasUmCartao();
       }
       
       return layout;
    }

    /**
     * Obtém a instância de MobileAdm por reflexão.
     */
    private static MobileAdm getMobileAdm() {
        try {
            // A class is resolved through ReflectionHelper and its static no-argument method is
            // invoked. Any failure is rethrown unchecked, using the throwable's cause when it has
            // one.
            return (MobileAdm) ((Class<?>) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
                    .getMethod("\u02bc", (Class<?>[]) null).invoke(null, (Object[]) null);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause() != null ? e.getCause() : e);
        }
    }

    /**
     * Relança a exceção sem exigir declaração.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged
        // without a throws clause. The return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// In single-card mode, every start clears the checks. adapter is null when there were no
    	// cards, hence the guard.
    	if(isOnlySelect && adapter != null){
    		adapter.uncheckCardS();
    	}
    }
    
    /**
     * Config view para cancelar comunicação digital.
     */
    private View cancelar(final LayoutInflater inflater, final ViewGroup container, ArrayList<CardModel> cards){
        
        View v = null;
        
        // With no cards, the empty layout keeps its default message. Contract mode replaces that
        // message with its own.
        if (cards.isEmpty()) {
        	
       	 //Adobe.
       	 AdobeMobileUtils.trackStateAdobe("Aviso SMS > Cancelar > Sem Cartão", null);
            
            v = inflater.inflate(R.layout.fragment_sem_cartoes_selecao_cartoes_comunicacao_digital, container,
                    false);
             
        }else {
       	 
       	 //Adobe.
       	 AdobeMobileUtils.trackStateAdobe("Aviso SMS > Cancelar > Seleção de Cartão", null);
          
            // Sempre exibe todos os cartões para o cancelamento
            v = contratar(inflater, container, cards);
            
            // Esconde o total.
            labelTotalValue.setVisibility(View.GONE);
            
            v.findViewById(R.id.msg_selecao_cartoes_msg_total_id).setVisibility(View.GONE);
      }
        
        return v;
    }
    
    /**
     * Config view para contratar comunicação digital.
     */
    private View contratar(final LayoutInflater inflater, final ViewGroup container, ArrayList<CardModel> cards){
       
       View v = null;
       
       if (cards.isEmpty()) {
       	
       	  //Adobe.
       	    AdobeMobileUtils.trackStateAdobe("Aviso SMS > Contratar > Sem Cartão", null);
            
            v = inflater.inflate(R.layout.fragment_sem_cartoes_selecao_cartoes_comunicacao_digital, container,
                    false);
            
            // Msg sem cartão especifica para contração.
            TextView msgSemCartoes = (TextView) v.findViewById(R.id.msg_sem_cartoes_id);
            
            msgSemCartoes.setText(R.string.ja_possui_servico_cartoes);
            
       }else{
       	 
       	 //Adobe.
       	 AdobeMobileUtils.trackStateAdobe("Aviso SMS > Contratar > Seleção de Cartão", null);
          
           v = inflater.inflate(R.layout.fragment_selecao_cartoes_comunicacao_digital, container, false);
           
           configMsgInicial(v);
           
           listaCartoesComponent = (LinearLayout) v.findViewById(R.id.lista_cartoes_comunicacao_digital_id);
           // This fragment is passed as the CheckCallback with no click listener, so every check
           // change calls notifyCheckChange.
           adapter = new ContratarCancelarCartoesAdapter(listaCartoesComponent, getActivity(), this, null);
           adapter.build(cards);
           
           labelTotalValue = (TextView) v.findViewById(R.id.selecao_cartoes_valor_total_id);
           labelTotalValue.setText(getString(R.string.gratuito));
           
           btnContinuar = (Button) v.findViewById(R.id.button_continuar_id);
           btnContinuar.setEnabled(true);
           btnContinuar.setOnClickListener(this);
           
           // Sets the initial total and button state from the indicators the cards already carry.
           notifyCheckChange();
      }
       
       return v;
    }
    
    private void configMsgInicial(View v){
        
        TextView title = (TextView) v.findViewById(R.id.msg_selec_cartoes_comunic_digital_id);
        
        int idTitle = R.string.selecao_cartoes_comunic_digital_cancelar;
        
        if(callback.isContratar()){
            
            idTitle = R.string.selecao_cartoes_comunic_digital_contratar;
        }
        
        title.setText(idTitle);
    }
    
    private void configTitle(){
        
        int id = R.string.cancelar_aviso_sms;
        
        if(callback.isContratar()){
            
            id = R.string.contratar_aviso_sms;
        }
        
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(id);   
    }

    @Override
    public ComunicacaoDigitalSteps back() {
        return ComunicacaoDigitalSteps.INIT;
    }

    @Override
    public ComunicacaoDigitalSteps next() {
        return ComunicacaoDigitalSteps.CONFIRMACAO;
    }

    @Override
    public void onClick(View v) {
       
       clickNext();
    }
    
    private void clickNext(){
    	// The adapter's current cards are written back to the session before the token check, so
    	// later steps see the selection.
    	callback.getSessionModel().setCards(adapter.getItens());
    	verificaToken();
    }

    @Override
    public void notifyCheckChange() {

        boolean hasEnabled = configTotalValue();

        // The continue button is enabled only while at least one card is marked.
        btnContinuar.setEnabled(hasEnabled);
    }
    
    private boolean configTotalValue(){
        
        double totalValue = 0;
        
        boolean hasEnabledCards = false;
        
        for (CardModel cardModel : adapter.getItens()) {

            // A card counts as marked only when its indicator is exactly "S". Only marked cards
            // add their tariff to the total.
            boolean cardEnabled = cardModel.getIndicadorAlertas().equals("S");
            
            if(!hasEnabledCards)
                hasEnabledCards = cardEnabled;
            
            if(cardEnabled)
                totalValue += MoneyUtils.getDouble(cardModel.getTarifaAlertas());
        }
        
        // Totals of zero or less show as free. Two tariffs at 4.90 give 9.8, formatted with 2
        // decimals and followed by the per-month suffix.
        if (totalValue <= BigDecimal.ZERO.doubleValue()) {
            
            labelTotalValue.setText(getString(R.string.gratuito));
            
        }else{
            
            String simboleMoeda = getString(R.string.simbolo_moeda);
            String sufixo = getString(R.string.barra_mes);
            String valor = MoneyUtils.formatReais(String.valueOf(totalValue), 2, false);
            
            labelTotalValue.setText(simboleMoeda + ' ' + valor + sufixo);
        }
        
        return hasEnabledCards;
    }
    
    private void verificaToken(){
   	 
         try {
             // A failure here is only logged, and sLogin keeps its previous value. Utils.isLogado
             // then decides whether the user counts as logged in.
             sLogin = SingletonLogin.getInstance();
         } catch (Exception e) {
             Log.e("SolicitaCartaoActivity", "onCreate EXCEPTION: " + e.getMessage());
         }
    	 
         // With no valid login or an expired session, this opens the login screen, plays the
         // slide-in animation and finishes the host activity.
         if (!Utils.isLogado(sLogin) || ApplicationGeral.serviceSessionHasExpiredNaPrimeiraTelaLogada()){
             startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
             getActivity().overridePendingTransition(R.anim.slide_from_top, R.anim.style_no_animation);
             getActivity().finish();
         }else{
   	      // Every menu entry whose mod is "TOKEN" overwrites id, op and action, so the last match
   	      // wins. With no match, the fields keep their earlier values.
   	      for (int i = 0; i < sLogin.getMenu().getMenus().size(); i++) {
   	             if (((ItemLinkHelper) sLogin.getMenu().getMenus().get(i)).getMod().equals("TOKEN")){
   	                 this.id = ((ItemLinkHelper) sLogin.getMenu().getMenus().get(i)).getIds();
   	                 this.op = ((ItemLinkHelper) sLogin.getMenu().getMenus().get(i)).getOp();
   	                 this.action = ((ItemLinkHelper) sLogin.getMenu().getMenus().get(i)).getAction();
   	             }
   	         }
   	      // The request URL ends with the action taken from the menu entry. The Configuration
   	      // server is set before the task starts.
   	      this.url = "https://api.bank.example/"+this.action;
   	      Configuration.setServer("https://api.bank.example/pcms/middleware.svc/");
   	      new GetIToken().execute("");
   	  }
    }

    /**
     * An inner, non-static class, so the background work can reach the fragment's callback, url,
     * id and op.
     */
    class GetIToken extends AsyncTask<String, String, String>{

   	 private static final String OK = "OK";
   	 
   	 @Override
   	 protected void onPreExecute() {
   	 super.onPreExecute();
   	 // Runs on the UI thread, so the progress indicator is visible before the background post
   	 // begins.
   	 callback.showProgressCallBaseMenu();
   	 }

   	 @Override
   	 protected String doInBackground(String... params) {
   	 String retorno = "";
   	 try{
   	       
   	     // The response is parsed as namespace-aware XML with a pull parser.
   	     String itokenResponse = callback.postIDOPNoCacheCallBaseMenu(url, id, op, null, null);
   	     XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
   	     factory.setNamespaceAware(true);
   	     XmlPullParser xpp = factory.newPullParser();
   	     xpp.setInput(new StringReader(itokenResponse));
   	     int eventType = xpp.getEventType();
   	 
   	 
   	     while (eventType != XmlPullParser.END_DOCUMENT) {
   	         if (eventType == XmlPullParser.START_TAG) {
   	             // On a RESPOSTA_TOKEN start tag, the parser steps once to reach the text and
   	             // stores it, then steps again. For example, <RESPOSTA_TOKEN>OK</RESPOSTA_TOKEN>
   	             // yields "OK".
   	             if(xpp.getName().equals("RESPOSTA_TOKEN")){
   	                 xpp.next();
   	                 retorno = xpp.getText();
   	                 xpp.next();
   	             }
   	         }
   	         eventType = xpp.next();
   	     }
   	     Log.i("TOKEN", itokenResponse);
   	     }catch (Exception e) {
   	         // Any failure is only logged. The method then returns the text read so far, or "",
   	         // which leads to the error message path.
   	         Log.e("TOKEN", "Confirmar doInBackGround EXCEPTION: " + e.getMessage());
   	     }
   	     return retorno;
   	 }

   	        @Override
   	        protected void onPostExecute(String result) {
   	         super.onPostExecute(result);
   	         callback.hideProgressCallBaseMenu();
   	         
   	         // In single-card mode, the tapped card is marked again and the list stored again
   	         // before the result is checked.
   	         if(isOnlySelect){
   	    		 adapter.setIndicadorAlertas(onlyCard, true);
   	    		 callback.getSessionModel().setCards(adapter.getItens());
   	    	  }   	         
   	     // Compared case-insensitively. Only "OK" moves on to CONFIRMACAO, and any other result,
   	     // including "", shows the communication error.
   	     if (result.equalsIgnoreCase(OK))
   	         callback.nextStep(next());
   	     else {
   	         callback.showErrorMessage(R.string.msg_erro_comunicacao);
   	     }
   	 }
   }
    
    /**
     * Exibe a lista para seleção de um único cartão; ao clicar em um cartão, prossegue automaticamente.
     */
    private void toggleSelecaoApenasUmCartao() {
    	// Does nothing when there are no cards, because only the non-empty layout has the list,
    	// message and bottom container. It clears the rows the first adapter built, makes the
    	// message singular and hides the bottom container.
    	if(!sessionModel.getCards().isEmpty()){
    		LinearLayout containerBottom = (LinearLayout)layout.findViewById(R.id.selecao_cartoes_bottom_container_id);
    		TextView msg = (TextView)layout.findViewById(R.id.msg_selec_cartoes_comunic_digital_id);
    		listaCartoesComponent.removeAllViews();
    		msg.setText(msg.getText().toString().replace("os cartões", "o cartão"));
    		containerBottom.setVisibility(View.GONE);
    		// The new adapter gets no CheckCallback and a click listener instead, so a tap goes
    		// straight to the next step and never passes through the total and button logic.
    		this.adapter = new ContratarCancelarCartoesAdapter(listaCartoesComponent, getActivity(), null,new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each row's tag holds its CardModel. The tapped card is remembered for
					// onPostExecute, marked, and then submitted through clickNext.
					onlyCard = (CardModel) v.getTag();
					adapter.setIndicadorAlertas(onlyCard, true);
					clickNext();
				}
			});
    		adapter.build(sessionModel.getCards());
    	}
	}
    
   
}
