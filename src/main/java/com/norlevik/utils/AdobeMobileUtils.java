package com.norlevik.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.AudienceManager;
import com.adobe.mobile.Config;

/**
 * Classe onde ficam os métodos estaticos para o uso do Adobe Analytics
 */
public class AdobeMobileUtils{
	
	/**
	 * Método para inserir dados de ação no Adobe Analytics.
	 */
	@Deprecated
	public static void trackActionAdobe(String acao, Map<String, Object> contextData){
		Analytics.trackAction(acao, contextData);
	}
	
	/**
	 * Método para inserir dados de navegação (state) no Adobe Analytics. 
	 */
	@Deprecated
	public static void trackStateAdobe(String nomeTela, Map<String, Object> contextData){
		// A null map is replaced so the status puts below always have a target.
		if(contextData == null){
			contextData = new HashMap<String, Object>();
		}
		
		SingletonLogin sl = SingletonLogin.getInstance();
		
		// The status keys are added only for a logged-in user. They go into the caller's own map
		// and overwrite any values already under those keys.
		if (Utils.isLogado(SingletonLogin.getInstance())) {
			contextData.put("statusContaCorrente", sl.getMenu().isCorrentista() ? "Correntista" : "Não Correntista");
			
			// "S" only when statusDispositivo is exactly "01"; any other value gives "N".
			contextData.put("statusItoken",  SingletonLogin.getInstance().getMenu().statusDispositivo.equals("01")?"S":"N");
		}
		
		Analytics.trackState(nomeTela, contextData);
	}
	
	public static void setDpiAndDpuuid(String dpi, String dpuuid){
		AudienceManager.setDpidAndDpuuid(dpi, dpuuid);
	}
	
	public static void collectLifecycleData(Activity activity){
		Config.collectLifecycleData(activity);
	}

}
