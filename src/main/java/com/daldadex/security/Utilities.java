package com.daldadex.security;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.daldadex.securityi.Guardian;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {

	// URL do Servidor de descoberta do serviço em PRODUCAO
	 private static String balanceador = "https://discovery.example/vsnet/wap2/mobilexml.asp";
	
	
	// Intervalo em segundos para consulta ao servidor de descoberta
	private static long timeInterval = 5;
	// Utilizado para controlar o intervalo
	private static Date storedDate;
	private static String server;
	private static String deviceID;

	/**
	 * @params long timeInterval
	 * @description Seta o intervalo em segundos para consulta ao servidor MULTI
	 */
	
	private static void setTimeInterval(long timeInterval) {
		Utilities.timeInterval = timeInterval;
	}
	
	/**
	 * @return
	 * @params void
	 * @description Retorna o servidor MULTI para acesso.
	 */

	public static String getServer() {
		try {
	
			// Caso seja a primeira consulta, fixa a data/hora atual para
			// controle do intervalo de consulta
			if (storedDate == null) {
				storedDate = new Date();
			}
	
			Date now = new Date();
			long diffSegundos = (now.getTime() - storedDate.getTime()) / 1000;
			String content;
	
			if (server == null || diffSegundos > timeInterval) {
	
				String xmlServer = null;
				String tag;
				
				content = Http.getContent(balanceador);
	
				// identificando o servidor simples
				Pattern infoPattern = Pattern.compile("<info (.*?)/>");
				Pattern servidorPattern = Pattern.compile("servidor=\"(.*?)\"");
	
				// looping para retornar todas as Tags <info>
				Matcher infoMatcher = infoPattern.matcher(content);
				while (infoMatcher.find()) {
					// Verifica dentro do info se tem servidor="xxxxxxx"
					Matcher servidorMatcher = servidorPattern.matcher(infoMatcher
							.group(1));
					while (servidorMatcher.find()) {
						xmlServer = servidorMatcher.group(1);
					}
				}
	
				// Se a descoberta for VSNIS obterá o servidor pela TAG <servidor>
				if (xmlServer == null) {
					tag = "<servidor>(.*?)</servidor>";
					Pattern urlPattern = Pattern.compile(tag); // pega apenas os
																// conteudos de
																// <servidor>
					Matcher urlMatcher = urlPattern.matcher(content);
					while (urlMatcher.find()) {
						xmlServer = urlMatcher.group(1);
					}
				}
	
				// Completa o nome do servidor com o padrão do iBanking
				if (xmlServer == null) {
					return server;
				}
				server = "https://"+xmlServer+".backend.example/GRIPNET/bklCom.dll";
	
				storedDate = new Date();
			}
			return server;
	
		} catch (Exception e) {
			System.err.println("err 12.");
			return null;
		}
	}
	
	
	public static String setDeviceID(Context context) {
			try {
				TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceID = null;
				if(tManager!=null)deviceID =  tManager.getDeviceId();
				if(deviceID==null){
					WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					deviceID = wManager.getConnectionInfo().getMacAddress();
				}
				return deviceID;
			} catch (Exception e) {
				System.err.println("err 13.");
				return null;
			}
	}
	
	public static String getDeviceID() {
		if(deviceID == null)
				System.err.println("Utilities.setDeviceID(Context context) must be called.");
		return deviceID;
	}
	
	public static String getDeviceID(Context context) {
		if(deviceID == null) setDeviceID(context);
		return deviceID;
		
	}
	
	public static String get(int id) {
	    return Guardian.get(id);
	}

}
