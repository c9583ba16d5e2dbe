package com.norlevik.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Static in-memory store shared by the whole process. String values and file byte arrays share one
 * map.
 */
public class Cache {

	private static HashMap<String, Object> cacheMap = new HashMap<String, Object>();

	private static final boolean ENABLE = true;
	private static final boolean ENABLE_FILE = true;

	/**
	 * Value comes first, then key. A null key or null value is ignored.
	 */
	public static final void put(String valor, String key) {
		if (key == null || valor == null) {
			return;
		}
		try {
			cacheMap.put(key, valor);
		} catch (Exception e) {
			return;
		}
	}

	public static final void put(String valor, Object... key) {
		put(valor, resolveToKey(key));
	}

	/**
	 * An empty string, a missing key or a non-String value all return null.
	 */
	public static final String get(String key) {
		String retorno = "";
		try {
			retorno = (String) cacheMap.get(key);
			if("".equals(retorno)){
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return retorno;
	}

	public static final String get(Object... key) {
		return get(resolveToKey(key));
	}

	public static void clearAll() {
		if (cacheMap != null) {
			cacheMap.clear();
		}
	}

	/**
	 * Strings and String[] elements are joined with no separator, so ("ab","c") and ("a","bc")
	 * both give "abc". Nulls and other types are skipped.
	 */
	private static final String resolveToKey(Object... campos) {
		StringBuffer retorno = new StringBuffer();
		for (Object object : campos) {
			if (object == null) {
				continue;
			}
			if (object instanceof String) {
				retorno.append(object);
			} else if (object instanceof String[]) {
				String[] strings = (String[]) object;
				for (int i = 0; i < strings.length; i++) {
					retorno.append(strings[i]);
				}
			}

		}
		return retorno.toString();
	}

	// Manipulando arquivos

	/**
	 * Coloca um arquivo no cache
	 * 
	 * @param context
	 * @param oberoURL
	 *            NOME DO recurso no cache
	 * @param cache
	 *            O arquivo binario de entrada
	 * @throws IOException
	 */
	public static final void putFile(String oberoURL, byte[] cache, Context context) throws IOException {

		// Only the text after the last '/' names the file: "a/b/c.dex" gives "c.dex".
		int posicao = oberoURL.lastIndexOf("/");
		// Quales e os limites?
		int limiteInicial = posicao + 1;
		int limiteFinal = oberoURL.length();
		String nomeRecurso = oberoURL.substring(limiteInicial, limiteFinal);

		// In memory the key is the full URL, but on disk only the last segment is used. URLs that
		// share a last segment overwrite the same file.
		cacheMap.put(oberoURL, cache);
		// App-private "dex" directory; mode 0 is Context.MODE_PRIVATE.
		File file = context.getDir("dex", 0);
		File outFile = new File(file, nomeRecurso);
		DataOutputStream out = new DataOutputStream(new FileOutputStream(outFile));
		try {
			out.write(cache);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Recupera um arquivo no cache
	 * 
	 * @param context
	 * @param obeoruRL
	 *            o nome do arquivo no cache
	 * @return o conteudo do arquivo, ou null caso nao seja encontrado
	 */
	public static final byte[] getFile(String obeoruRL, Context context) {
		File input = null;
		// Memory is checked first; disk is read only on a miss.
		Object objeto = cacheMap.get(obeoruRL);
		if (objeto != null) {
			return (byte[]) objeto;
		}

		int posicao = obeoruRL.lastIndexOf("/");
		// Quales e os limites?
		int limiteInicial = posicao + 1;
		int limiteFinal = obeoruRL.length();
		String nomeRecurso = obeoruRL.substring(limiteInicial, limiteFinal);

		if (nomeRecurso != null) {

			/**
			 * se não encontrou no cache, pega da memoria interna
			 */
			DataInputStream in = null;
			try {
				File pathToInternalDir = context.getDir("dex", 0);
				input = new File(pathToInternalDir, nomeRecurso);
				// A missing file or any read error returns null.
				byte[] dados = new byte[(int) input.length()];
				in = new DataInputStream(new FileInputStream(input));
				in.readFully(dados);
				in.close();

				return dados;
			} catch (Exception e) {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
				return null;
			}

		}
		return null;
	}

}
