/*
 * Application subclass that exposes the one running instance through getInstance and holds
 * app-wide state shared by screens: brand flags, the chat WebView and its last URL, a service
 * session timestamp and display flags. onCreate registers the instance before it initialises
 * third-party helpers and local notification cleanup, then records the version name.
 * serviceSessionCalled stamps the current time, and the two expiry checks compare the time elapsed
 * since then with a nine-minute limit.
 */
package com.norlevik.utils;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.norlevik.localnotification.utils.LocalNotificationUtils;

import java.util.Date;

import unnamed.AdjustUtils;
import unnamed.AppLogger;
import unnamed.RateDialog;

public class ApplicationGeral extends Application {
	
	private static ApplicationGeral instance = null;
	
	private boolean isDevelopment = false;
	
	/**
	 * 9 * 60 * 1000 = 540000 ms; an elapsed time equal to it already counts as expired.
	 */
	private static final long MAX_SESSION_TIME_TO_EXPIRES = (9 * 60) * 1000 ; //sessão válida por até 9 minutos.
	
	private Date serviceSessionCallDate;
	
	public String backUpAppVersion;
	
	private WebView webViewChat;
	
	private boolean chatAtivado = false;
	
	private String utlimouUrlChat;
	
	private RateDialog dialogo;

	private long taskTestValidSessionTimer;
	
	private boolean isCredicard = false;
	
	private boolean isHipercard = false;

	private boolean isExibirFatura = false;

	private boolean isPopularHeader = false;

	private String projectName;
	
	private Activity activity;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the helper calls below, so getInstance stops throwing from here on.
		setInstance(this);

		// activate facebook app
		FacebookUtils.activateApp(this);

		LocalNotificationUtils.checkRemoveNotifications(this);

		AdjustUtils.init(this);
		
		try {
			// If the lookup fails, backUpAppVersion stays null and startup goes on.
			backUpAppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException nex) {
			AppLogger.logStackTrace(nex);
		}
	}

	/**
	 * Throws until onCreate has stored the instance, which happens only when this class is the one
	 * the app runs as its Application.
	 */
	public static ApplicationGeral getInstance() {
		if (instance == null) {
		    throw new IllegalStateException("Config your AndroidManifest.xml!");
		  }
		return instance;
	}
	
	private static void setInstance(ApplicationGeral applicationGeral) {
		  instance = applicationGeral;
	}
	
	public  void setIsHipercard(boolean isHipercard) {
		this.isHipercard = isHipercard;
	}

	public  void setIsCredicard(boolean isCredicard) {
		this.isCredicard = isCredicard;
	}
	
	public boolean isCredicard(){
		return this.isCredicard;
	}

	/**
	 * Norlevik is the fallback brand when neither flag is set. The two setters are independent, so
	 * both flags can be true at once.
	 */
	public boolean isNorlevik() {
		return !this.isCredicard && !this.isHipercard;
	}

	public boolean isHipercard(){
		return this.isHipercard;
	}
		
	public static void serviceSessionCalled(){
		getInstance().serviceSessionCallDate = new Date(); 
	}
	
	/**
	 * Checks for a missing timestamp before delegating, because serviceSessionHasExpired
	 * dereferences it without a null check.
	 */
	public static boolean serviceSessionHasExpiredNaPrimeiraTelaLogada(){
		
		 //sem data de chamada registrada, a sessão é considerada expirada.
		Date date = getInstance().serviceSessionCallDate;
		if(date != null){
			return serviceSessionHasExpired();
		}
		return true;
	}
	
	/**
	 * verifica se já passou muito tempo desde a ultima chamada ao serviço. 
	 * @return true caso a sessão tenha expirado.
	 */
	public static boolean serviceSessionHasExpired(){
		Date date = new Date();
		// Requires serviceSessionCalled to have run. Example: if it was called 10 minutes earlier,
		// diffTime is 600000 ms, at least 540000, so the session is expired; at 8 minutes it is
		// 480000 and still valid.
		long diffTime = (date.getTime() - getInstance().serviceSessionCallDate.getTime());
		if(diffTime >= MAX_SESSION_TIME_TO_EXPIRES){
			return true;
		}
		return false;
	}
	
	/**
	 * Active means a WebView reference is held; encerrarWebViewChat clears it, while
	 * addWebViewChat and setWebViewChat both set it.
	 */
	public boolean isChatAtivo(){
		if(webViewChat != null)
			return true;
		return false;
	}
	
	public void addWebViewChat(WebView webViewChat){
		this.webViewChat = webViewChat;
	}
	
	public WebView getWebViewChat(){
		return webViewChat;
	}
	
	public void setWebViewChat(WebView webViewChat){
		this.webViewChat = webViewChat;
	}
	
	public void encerrarWebViewChat(){
		this.webViewChat = null;
	}
	
	public void salvarUltimoUrlChat(String url){
		this.utlimouUrlChat = url;
	}
	
	public String getUltimoUrlChat(){
		return this.utlimouUrlChat;
	}

	public void setProjectName(String newProjectName) {
		projectName = newProjectName;
	}

	public String getProjectName() {
		return projectName;
	}

	public long getTaskTestValidSessionTimer() {
		return taskTestValidSessionTimer;
	}

	public void setTaskTestValidSessionTimer(long taskTestValidSessionTimer) {
		this.taskTestValidSessionTimer = taskTestValidSessionTimer;
	}

	public boolean isExibirFatura() {
		return isExibirFatura;
	}

	public void setExibirFatura(boolean isExibirFatura) {
		this.isExibirFatura = isExibirFatura;
	}

	public boolean isPopularHeader() {
		return isPopularHeader;
	}

	public void setPopularHeader(boolean popularHeader) {
		this.isPopularHeader = popularHeader;
	}
	
}
