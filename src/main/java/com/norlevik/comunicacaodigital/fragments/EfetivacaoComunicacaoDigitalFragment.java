/*
 * Shows the final screen of the digital communication flow after a contract or cancel request. It
 * formats the request time from the session model and picks the status text for the mode. In
 * contract mode it also shows the SMS notice and records a conversion. It reports an Adobe state
 * on resume. Once the view exists, it opens a dialog listing any cards that failed. Tapping the
 * start area hands control back to the activity and closes it.
 */
package com.norlevik.comunicacaodigital.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.comunicacaodigital.ContratarCancelarComunicacaoDigitalActivity;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalSteps;
import com.norlevik.model.CardModel;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.DialogBuilder;
import com.norlevik.utils.TrackerUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import unnamed.R;


public class EfetivacaoComunicacaoDigitalFragment extends ComunicacaoDigitalBaseFragment implements OnClickListener {
   
    private TextView txtDataSolicitacao;
    private TextView txtStatus;
  
    private LinearLayout linearInicio;
    private LinearLayout linearAvisoSms;
    
    private ContratarCancelarComunicacaoDigitalActivity mActivity;
    private ViewGroup viewGroup;
    /**
     * Holds the partial-failure dialog so onDestroyView can dismiss it if it is still showing.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	    // Inflated without attaching to the container, because the fragment manager attaches
    	    // the returned view itself.
    	    viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_comunicacao_digital_efetivacao, container, Boolean.FALSE);
        mActivity = (ContratarCancelarComunicacaoDigitalActivity) getActivity();
 
        // Must run after viewGroup and mActivity are assigned, since every lookup below goes
        // through viewGroup.
        initalViews();
        
        mActivity.getSupportActionBar().setTitle("efetivação");
 
        return viewGroup;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	    super.onViewCreated(view, savedInstanceState);

    	    showErrors();
    }
 
    private void initalViews() {
    	    // Any failure here, such as a missing or unparsable request date, is only logged. The
    	    // remaining steps are then skipped, except after a date failure, which skips only the date text.
    	    try{
	        
	    	   txtStatus = (TextView) viewGroup.findViewById(R.id.txtStatus);
	    	   txtDataSolicitacao = (TextView) viewGroup.findViewById(R.id.txtDataSolicitacao);
	        linearInicio = (LinearLayout) viewGroup.findViewById(R.id.linearInicio);
	  
	        linearAvisoSms = (LinearLayout) viewGroup.findViewById(R.id.linearAvisoSms);
	        
	        // The value is expected as yyyy-MM-dd'T'HH:mm:ss. It is split into a dd/MM/yyyy date
	        // and an HH:mm:ss time with a trailing period, which fill the two placeholders of the
	        // status string.
	        String dataHoraRequisicao = callback.getSessionModel().getDataRequisicao();
	        
	    	   try{
	    	   SimpleDateFormat parserDt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	    	   Date d = parserDt.parse(dataHoraRequisicao);
	    	   
	    	   String data = new SimpleDateFormat("dd/MM/yyyy").format(d);
	    	   String hora = new SimpleDateFormat("HH:mm:ss.").format(d);
	    	   
	    	   txtDataSolicitacao.setText(String.format(getString(R.string.data_solicitacao_efetivacao), data, hora));
	    	   } catch (Exception e){
	    	   	Log.e(TAG, e.getMessage(), e);
	    	   }
	    	   
	    	// Only the contract mode shows the SMS notice, uses the tariff text and registers the
	    	// conversion. Cancel mode shows the deadline text instead.
	    	if(callback.isContratar()){
	    		
		        linearAvisoSms.setVisibility(View.VISIBLE);
	    		
	    		txtStatus.setText(getString(R.string.aviso_tarifa_efetivacao));
	    		
	    		TrackerUtil.registerConversion(getActivity(), R.string.adwords_aviso_sms_id, true);
	    	   
	    	}else{
	    		
	    		txtStatus.setText(getString(R.string.prazo_solicitacao_efetivacao));
	    	}
	    	   
	        linearInicio.setOnClickListener(this);
	        
    	    } catch (Exception e){
    	    	Log.e(TAG, e.getMessage(), e);
    	    }
    }
    
    @Override
    public void onResume() {
	    	super.onResume();
	    	if(callback.isContratar()){
	   	    	//Adobe.
	   	    	AdobeMobileUtils.trackStateAdobe("Aviso SMS > Efetivação Contratação", null);
	    	}else{
	    		//Adobe.
		    	AdobeMobileUtils.trackStateAdobe("Aviso SMS > Efetivação Cancelamento", null);
	    	}
    }
    
    @Override
    public void onDestroyView() {
	    	// Dismissed before super so no dialog window stays attached after the fragment's view
	    	// is gone.
	    	if(dialog != null && dialog.isShowing()){
	    		dialog.dismiss();
	    	}
	    	super.onDestroyView();
    }
    
    @Override
    public ComunicacaoDigitalSteps back() {
        // Goes back to the confirmation step.
        return ComunicacaoDigitalSteps.CONFIRMACAO;
    }

    @Override
    public ComunicacaoDigitalSteps next() {
        // next() returns this same step, so the flow has no step after it.
        return ComunicacaoDigitalSteps.EFETIVACAO;
    }

	@Override
	public void onClick(View v) {
	    
		// The activity is asked to act on menu item 1 and is then finished, which ends the flow.
		mActivity.actionClickMenuItem(1);
		mActivity.finish();
	}
	
	private void showErrors(){
		
		// The dialog appears only when the session holds at least one failed card. A null or empty
		// list shows nothing.
		if(callback.getSessionModel().getCardsError() != null && callback.getSessionModel().getCardsError().size() > 0){
			
			StringBuilder sb = new StringBuilder();
			
			// The HTML is built as a header div, then a div with one bold "- name" line per failed
			// card, then the footer text outside both divs. Html.fromHtml turns it into styled
			// text.
			sb.append(String.format("<div>%s</div>", getResources().getString(R.string.falha_efetivacao_topo)));
			
			sb.append("<div>");
			
			for(CardModel card : callback.getSessionModel().getCardsError()){
				
				sb.append("<b>- " + card.getNomeCartao() + "</b><br>");
			}
			
			sb.append("</div>");
			
			sb.append(getResources().getString(R.string.falha_efetivacao_rodape));
			
			dialog = new DialogBuilder(getActivity())
			.withTitle(R.string.contratacao_parcial)
			.withMessage(Html.fromHtml(sb.toString()))
			.withLaranjaTextButton(R.string.ok)
			.withLaranjaListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The OK button only closes the dialog and leaves the screen as it is.
					dialog.dismiss();
				}
			})
			.withCinzaTextButton(-1)
			.build();
		
			dialog.show();
		}
    }
}
