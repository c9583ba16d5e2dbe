package com.norlevik.utils;

import com.google.gson.Gson;
import com.norlevik.activity.R;
import com.norlevik.model.MobileAdm;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Parametros do aplicativo que as telas leem pelo ReflectionHelper (e seus outros nomes):
 * endereco do middleware, agente (User-agent), pSv, infoAplicativo, mod do "meu cartao", titulo
 * dos dialogos, regras do MobileAdm e o segmento da imagem do cartao (e, lido direto, o endereco
 * do servico de agencias e caixas eletronicos). Os valores vem do arquivo
 * parametros.properties que vai com o aplicativo; a propriedade de sistema "norlevik.<chave>"
 * tem precedencia (assim os testes e o RunApp apontam o servidor para a porta que abriram).
 * "{versao}" num valor e trocado pela versao do aplicativo que a IntroActivity informa.
 */
public class ParametrosApp {

	private static final String ARQUIVO = "parametros.properties";

	private static Properties parametros;

	private static String versao = "";

	private static MobileAdm mobileAdm;

	/** Segmento do caminho da imagem do cartao (CardModel). */
	public static final String \u0374 = valor("imagemCartao");

	/** Endereco base do middleware, terminado em "/" (Configuration.setServer). */
	public static String \u02bb() {
		return valor("servidor");
	}

	/** Endereco do servico XML de agencias e caixas eletronicos (PesquisaLocalizacao). */
	public static String redeAtendimento() {
		return valor("redeAtendimento");
	}

	/** Regras remotas (toggles) das funcionalidades. */
	public static synchronized MobileAdm \u02bc() {
		if (mobileAdm == null) {
			mobileAdm = new Gson().fromJson(valor("mobileAdm"), MobileAdm.class);
		}
		return mobileAdm;
	}

	/** Campo "infoAplicativo" das requisicoes. */
	public static String \u02bd() {
		return valor("infoAplicativo");
	}

	/** User-agent das requisicoes ao middleware e do WebView do chat. */
	public static String \u02ca() {
		return valor("agente");
	}

	/** mod do item de menu "meu cartao". */
	public static String \u02cb() {
		return valor("modMeuCartao");
	}

	public static void \u02cb(String versaoApp) {
		versao = versaoApp;
	}

	/** Id do texto de titulo dos dialogos; o nome do recurso vem do arquivo. */
	public static Integer \u02ce() throws ReflectiveOperationException {
		return R.string.class.getField(valor("tituloDialogo")).getInt(null);
	}

	/** Campo "pSv" das requisicoes. */
	public static String \u0971() {
		return valor("pSv");
	}

	public static void \u0971(String versaoApp) {
		versao = versaoApp;
	}

	public static void \u02cf(String versaoApp) {
		versao = versaoApp;
	}

	private static synchronized String valor(String chave) {
		if (parametros == null) {
			parametros = new Properties();
			try {
				InputStream in = ParametrosApp.class.getResourceAsStream(ARQUIVO);
				parametros.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (Exception e) {
				throw new IllegalStateException(ARQUIVO + " ausente ou ilegivel", e);
			}
		}
		String valor = System.getProperty("norlevik." + chave, parametros.getProperty(chave));
		return valor == null ? null : valor.replace("{versao}", versao == null ? "" : versao);
	}
}
