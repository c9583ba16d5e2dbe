package com.norlevik.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import unnamed.AppLogger;

/**
 * Keeps evaluation data in a single encrypted file on external storage. The directory is chosen by
 * isCredicard().
 */
public class SalvarDadosAvaliacao {
	private final String TAG = SalvarDadosAvaliacao.class.getSimpleName();

	private Context context;

	public SalvarDadosAvaliacao() {}

	public SalvarDadosAvaliacao(Context context) {
		this.context = context;
	}

	public File getArquivoDoSdCard() {
		Environment.getExternalStorageDirectory();
		File dir;

		// The path includes the enum ordinal, so reordering the TipoAplicativo constants moves the
		// file and earlier data is no longer found.
		if (ApplicationGeral.getInstance().isCredicard()) {
			dir = new File(Environment.getExternalStorageDirectory() + "/"
					+ TipoAplicativo.CREDICARD.ordinal() + "/credicard/file");
		} else {
			dir = new File(Environment.getExternalStorageDirectory() + "/"
					+ TipoAplicativo.NORLEVIK.ordinal() + "/norlevik/file");
		}
		
		dir.mkdirs();

		File arquivo = new File(dir, "/-12013032311212");

		// verificar se o arquivo existe, senao cria um novo vazio para salvar os dados.
		if (!arquivo.exists()) {
			try {
				// A failure here is only logged; a non-null File is always returned, whether or
				// not it exists.
				arquivo.createNewFile();
			} catch (IOException e) {
				AppLogger.error(TAG, "getArquivoDoSdCard() - IOException " + e.getMessage());
				AppLogger.logStackTrace(e);
			}
		}
		return arquivo;
	}

	/**
	 * Salva os dados [String] em um arquivo no cartao de memoria 
	 * Os dados serao encriptados antes de grava-los de forma a ficarem seguros no cartao de memória.
	 */
	public boolean salvarArquivo(String dados) {
		try {
			File arquivo = getArquivoDoSdCard();

			Utils.saveEncryptedDataToFile(context, arquivo, dados); // dados criptografados antes de serem gravados no arquivo
			return true;
			
		} catch (Exception e) {

			AppLogger.error(TAG, "salvarArquivo()");
			e.printStackTrace();

		}
		return false;
	}

	/**
	 * Remove os dados de avaliacao do cartao de memoria
	 * Apenas grava no arquivo uma string vazia
	 */
	public boolean removerArquivo() {

		try {
			File arquivo = getArquivoDoSdCard();

			Utils.saveEncryptedDataToFile(context, arquivo, ""); // grava uma string vazia para que os dados ja encriptados sejam removidos do arquivo.

			return true;

		} catch (Exception e) {

			AppLogger.error(TAG, "removerArquivo()");
			e.printStackTrace();

		}

		return false;
	}

	/**
	 * Retorna os dados encriptados do arquivo.
	 */
	public String getDados() {
		String dadosString = null;
		File arquivo = getArquivoDoSdCard();
		if (arquivo != null) {
			try {
				dadosString = Utils.encryptedDataFromFile(context, arquivo);//dados encriptografados no arquivo

			} catch (Exception e) {
				AppLogger.error(TAG, "getDados(Context context)  - Exception " + e.getMessage());
			}
		}
		// Returns null when Utils.encryptedDataFromFile throws.
		return dadosString;
	}
}
