package com.norlevik.utils;

import android.content.Context;

import java.io.File;

/**
 * Arquivos guardados na pasta de cache do app: imagens pela URL (nome = hash da URL) e arquivos
 * com caminho proprio (ex.: PDFs).
 */
public class FileCache {

	private final File pasta;

	public FileCache(Context context) {
		pasta = new File(context.getCacheDir(), "filecache");
		if (!pasta.exists()) {
			pasta.mkdirs();
		}
	}

	/** O arquivo de cache de uma URL (pode ainda nao existir). */
	public File getFile(String url) {
		return new File(pasta, String.valueOf(url.hashCode()));
	}

	/** O arquivo no caminho dado dentro da pasta de cache, sem conteudo anterior. */
	public File getCleanFile(String caminho) {
		File arquivo = new File(pasta, caminho);
		if (arquivo.exists()) {
			arquivo.delete();
		}
		return arquivo;
	}
}
