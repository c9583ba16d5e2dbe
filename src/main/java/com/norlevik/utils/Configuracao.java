/*
 * Holds application-wide constants: base addresses, request paths, field lengths, timeouts and
 * operation tags. Its only mutable state is the static app version and user agent. setUserAgent
 * builds on the value read from the http.agent system property when the class loads, so
 * getUserAgent returns the prefixed agent only after setUserAgent has run. getTira supplies a
 * fallback code from the tiras array when the caller has none.
 */
package com.norlevik.utils;

public class Configuracao {
	/**
	 * Compile-time false, and no member of this class reads it, so choosing between a constant and
	 * its _DESENV counterpart is left to callers.
	 */
	public static final boolean DESENV = false;

	public static final String ENDERECO_BKL = "https://online.bank.example";
	

	public static final String ENDERECO_MENU_USABILIDADE = "https://mobile.bank.example/m/menu.aspx";
	public static final String ENDERECO_SAIR_USABILIDADE = "https://mobile.bank.example/m/logout.aspx";
	
	public static final String ENDERECO_MENU_USABILIDADE_DESENV = "http://mobile-dev.bank.example/m/menu.aspx";
	public static final String ENDERECO_SAIR_USABILIDADE_DESENV = "http://mobile-dev.bank.example/m/logout.aspx";

	
	public static final String ENDERECO_BKL_DESENV = "http://10.53.208.164";
	
	/**
	 * Same digits as tiras[5], the value getTira falls back to.
	 */
	public static final String TIRA_LOGIN = "6000006";

	/**
	 * Paths with no host, unlike the absolute ENDERECO_ addresses, so they must be joined to a
	 * base address before use.
	 */
	public static final String action = "/GRIPNET/bkl.dll";
	public static final String action_DESENV = "/GRIPNET/bklcom.dll";
	public static final String ID_LOGIN = "U2P1600000";
	public static final String OP_LOGIN = "9725E4CCE77656F355F81D50434C09C9C309C17D102FDA61A3FE3F03E35DA8B0903A62313690A2E3";
	public static final String MOBILEASP = "mobile.asp";
		
	public static final String XML_CARTOES = "https://cards.bank.example/mcartao/conhecacompare/comparador/xml_cartoes.xml";
	public static final String PATH_IMAGEM_CARTOES = "http://cards.bank.example/cartao/ConhecaCompare/comparador/img/";
	public static final String PATH_CONTRATACAO = "https://cards.bank.example/mcartao/conhecacompare/formulario2.aspx?1&pop=1&cartaoId=";
	public static final String PATH_CONTRATACAO_CARTOES = "https://cards.bank.example/mcartao/conhecacompare/listacartoes.aspx";

	public static final String MENU_JSON_DESENV = "http://10.53.209.64/dev/new_menu.jsp";
	public static final String MENU_JSON = "http://apps.bank.example/iph/aplicativos/cartao/menu_novo_app13.jsp";
	public static final String PATH_TELEFONES = "http://apps.bank.example/iph/cartonista.jsp";
	public static final String IMAGEM_PROPAGANDA_HOME = "https://www.bank.example/_arquivosestaticos/mail/campanhas/cartao/app_mobile/0001.jpg";
	public static final String BANCO_IMAGENS_ITAU = "https://online.bank.example/imagens/";
	
	/**
	 * Relative paths starting with a slash; the last three carry their own query string, so
	 * further parameters need "&" rather than "?".
	 */
	public static final String SELECIONE_ESTADOS = "/mobilecartao/Descontos/SelecioneEstado.aspx";
	public static final String TEXTO_BENEFICIOS = "/mobilecartao/Descontos/TextoBeneficio.aspx";
	public static final String TEXTO_BENEFICIOS_DESCONTOS = "/mobilecartao/Descontos/BeneficiosDescontos.aspx";
	public static final String TEXTO_CINEMAS = "/mobilecartao/Descontos/OpcoesBeneficioCinema.aspx";
	public static final String TEXTO_REGULAMENTO = "/mobilecartao/Descontos/TextoRegulamento.aspx";
	public static final String TEXTO_DESCONTOS =  "/mobilecartao/Descontos/Default.aspx";
	public static final String TEXTO_PARCELAMENTO =  "/Parcelamento_Fatura.aspx?passo=PARCELA_SELECAO_CARTAO";
	public static final String TEXTO_PARCELAMENTO_CONSULTA =  "/ParcelamentoFaturaConsulta.aspx?passo=CONS_FAT_PARC_DETALHES";
	public static final String TEXTO_ITEMMENU = "/ItemMenu.aspx?DES_UNVL_SERV_DISI_CLIE";
	
	public static final String CREDITCARDFILENAME = "-1201303231";
	
	public static final int TIMEOUT = 60;
	public static final int TAM_CARTAO = 16;
	public static final int TAM_SENHA = 4;
	public static final int TAM_BLOCO = 4;
	
	public static final int TIMEOUT_REQUISICAO_ITAU = 15;

	
	/**
	 * Six entries, and getTira reads index 5, so reordering or shortening the array changes or
	 * breaks its fallback.
	 */
	public static final int[] tiras = { 6000000,6000001,6000002,6000003,6000004,
									6000006};
	
	public static final String TAG = "BANCO";
	
	/**
	 * Tags para as operações da nova versao do app
	 */
	public static final String TAG_CADASTRA_AVISO_VIAGEM = "AVISOVIAGEM_CADASTRO_NEW";
	public static final String TAG_CANCELA_AVISO_VIAGEM = "AVISOVIAGEM_CANCELAMENTO_NEW";
	public static final String TAG_CONSULTA_AVISO_VIAGEM = "AVISOVIAGEM_CONSULTA_NEW";
	public static final String TAG_PAGAMENTO_FATURA = "PAGTO_CARTAO_NEW";
	public static final String TAG_PARCELAR_FATURA = "NET_PARCELAR_FATURA";
	public static final String TAG_CONSULTAR_PARCELAMENTO_FATURA = "CONSULTA_PARCELAMENTO";

	/**
	 * Stays null until setAppVersion is called.
	 */
	private static String appVers;
	
	/**
	 * Read once at class initialisation; if the property is unset this is null, and string
	 * concatenation in setUserAgent would then embed the text "null".
	 */
	private static String userAgent = System.getProperty("http.agent");
	
	/**
	 * Prefixes the current userAgent, not the original property value, so each call adds another
	 * segment; e.g. versao "2.0" over agent "X" gives "AppCartaoDroid/Ver=2.0/X", and a second
	 * call with "2.1" gives "AppCartaoDroid/Ver=2.1/AppCartaoDroid/Ver=2.0/X".
	 */
	public static final void setUserAgent(String versao){
		userAgent = "AppCartaoDroid/Ver="+versao+"/"+userAgent;
	}
	
	public static final String getUserAgent(){
		return Configuracao.userAgent;
	}
	
	public static final void setAppVersion(String versao){
		appVers = versao;
	}
	
	public static final String getAppVersion(){
		return appVers;
	}
	
	/**
	 * Any non-empty string, even one of only spaces, is returned unchanged; null or "" yields
	 * "6000006", built from tiras[5].
	 */
	public static String getTira(String tira) {
		if (tira != null && !tira.equalsIgnoreCase("")) {
			return tira;
		} else {
			return Integer.toString(Configuracao.tiras[5]);
		}

	}
	
	
}
