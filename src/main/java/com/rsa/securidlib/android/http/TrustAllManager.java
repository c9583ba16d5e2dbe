/*
 * Trust manager given to HttpConnection's SSLContext; it trusts nothing on its own but forwards
 * each client and server check to the platform's default X509 trust manager. A chain the system
 * does not trust still fails with CertificateException.
 */
package com.rsa.securidlib.android.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    final HttpConnection owner;
    TrustAllManager(HttpConnection connection) {
        owner = connection;
    }
   @Override
   public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      platformTrustManager().checkClientTrusted(chain, authType);
   }
   @Override
   public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      platformTrustManager().checkServerTrusted(chain, authType);
   }
   @Override
   public X509Certificate[] getAcceptedIssuers() {
      // If the platform manager cannot be built, an empty issuer list is returned instead of an
      // exception.
      try {
         return platformTrustManager().getAcceptedIssuers();
      } catch (CertificateException e) {
         return new X509Certificate[0];
      }
   }

   /** The platform's own trust manager, over the system's trusted certificates. */
   private static X509TrustManager platformTrustManager() throws CertificateException {
      try {
         // A new factory is built on every call; init with a null KeyStore loads the system's
         // default trusted certificates.
         TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         factory.init((KeyStore) null);
         // Takes the first manager and casts it, which assumes the default algorithm yields an
         // X509TrustManager in that slot.
         return (X509TrustManager) factory.getTrustManagers()[0];
      } catch (GeneralSecurityException e) {
         // Factory errors become CertificateException so the check methods keep their declared
         // exception type.
         throw new CertificateException(e);
      }
   }
}
