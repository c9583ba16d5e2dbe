// Stand-in for com.daldadex.securityi.CryptoHandlerListener (middleware-security API, not in the tree):
// told when a CryptoHandler thread has the decrypted answer or failed.
package com.daldadex.securityi;

public interface CryptoHandlerListener {

	void decryptionDidFinish(CryptoHandlerEvent event);

	void decryptionDidFailWithException(CryptoHandlerEvent event);
}
