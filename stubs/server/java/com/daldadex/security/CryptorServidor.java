// Part of the backend stand-in (stubs/server, test classpath only): opens a middleware request body
// and seals an answer with the app's own package-private Cryptor, the way CryptoHandler expects.
package com.daldadex.security;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;

public final class CryptorServidor {

	private static final SecureRandom ALEATORIO = new SecureRandom();

	/** Plain JSON of a body {"date","hash","sort"}: the date gives key K1 that opens sort, sort opens hash. */
	public static String abrir(String corpo) throws Exception {
		String date = JSONHelper.getDate(corpo);
		int indexKey = Cryptor.getIndexKey(date);
		int indexIV = Cryptor.getIndexIV(date);
		String key = Cryptor.digest(date, indexKey).substring(0, 16);
		byte[] uuid = Cryptor.crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(JSONHelper.getSort(corpo)), key, indexIV);
		byte[] json = Cryptor.crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(JSONHelper.getHash(corpo)), uuid, indexIV);
		return new String(json, StandardCharsets.UTF_8);
	}

	/** Answer body: sort = a fresh 16-byte key under K2 (deviceId + userId + date), hash = the answer under that key. */
	public static String fechar(String resposta, String deviceId, String userId) throws Exception {
		String date = Cryptor.getDate();
		int indexKey = Cryptor.getIndexKey(date);
		int indexIV = Cryptor.getIndexIV(date);
		String key = Cryptor.digest(deviceId + userId + date, indexKey).substring(0, 16);
		byte[] chave = new byte[16];
		ALEATORIO.nextBytes(chave);
		String sort = Base64.getEncoder().encodeToString(Cryptor.crypt(Cipher.ENCRYPT_MODE, chave, key, indexIV));
		String hash = Base64.getEncoder().encodeToString(Cryptor.crypt(Cipher.ENCRYPT_MODE, resposta, chave, indexIV));
		return "{\"date\":\"" + date + "\",\"hash\":\"" + hash + "\",\"sort\":\"" + sort + "\"}";
	}
}
