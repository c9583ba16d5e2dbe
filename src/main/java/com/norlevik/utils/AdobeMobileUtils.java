package com.norlevik.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdobeDeviceInfoSetter;
import unnamed.AdobeLifecycleCollector;
import unnamed.AdobeTracker;

/**
 * Classe onde ficam os métodos estaticos para o uso do Adobe Analytics
 */
public class AdobeMobileUtils{
	
	/**
	 * Método para inserir dados de ação no Adobe Analytics.
	 */
	@Deprecated
	public static void trackActionAdobe(String acao, Map<String, Object> contextData){
		AdobeTracker.trackAction(acao, contextData);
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
		
		AdobeTracker.trackState(nomeTela, contextData);
	}
	
	public static void setDpiAndDpuuid(String dpi, String dpuuid){
		AdobeDeviceInfoSetter.set(dpi, dpuuid);
	}
	
	public static void collectLifecycleData(Activity activity){
		AdobeLifecycleCollector.collect(activity);
	}

}
