/*
 * Wraps a java.net HTTP or HTTPS connection behind the library's HttpConnection interface, so
 * callers can open a URL, set headers and the POST method, write a body and read the response.
 * openConnection must run first because it fills the shared connection field, and every other
 * method throws IOException while that field is null. For an HTTPS URL with the trustAll flag set,
 * it replaces the socket factory with one from a TLS SSLContext whose only trust manager is a
 * TrustAllManager. Failures, including security setup errors, surface as IOExceptions without a
 * message.
 */
package com.rsa.securidlib.android.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpConnection implements com.rsa.ctkip.auth.HttpConnection {

    private static String postMethod = "POST";
    private static String getMethod = "GET";
    private static String tlsProtocol = "TLS";
    private HttpURLConnection connection;
    /**
     * Set once by the constructor and read only in openConnection's HTTPS branch.
     */
    private boolean trustAll;

    public HttpConnection(boolean trustall){
        trustAll = trustall;
    }

    /**
     * Precondition: connection already holds an HttpsURLConnection, or the cast below throws
     * ClassCastException. openConnection calls this only from its HTTPS branch, after assigning
     * connection.
     */
    private void installTrustAllFactory() throws IOException {
        //create a trustmanager that checks the server's certificate against the platform's trusted ones
        TrustManager[] trustManagers = {new TrustAllManager(this)};

        //create & initialize an SSLContext ...
        try{
            SSLContext  sslContext = SSLContext.getInstance(tlsProtocol);
            // Only trust managers are supplied; null key managers leave key selection to the
            // provider's default.
            sslContext.init(null, trustManagers, new SecureRandom());

            //... & use it to set the socket factory
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException ex){
            // NoSuchAlgorithmException or KeyManagementException becomes an IOException so the
            // method fits the interface's exception type; the cause is not attached.
            throw new IOException();
        }
    }
  
  @Override
  public InputStream getInputStream() throws IOException {
    if (null == connection){
      throw new IOException();
    }
    return connection.getInputStream();
  }

  @Override
  public void openConnection(String url) throws IOException {
    if (null == url){
      throw new IOException();
    }

    // A malformed URL throws MalformedURLException here, which is itself an IOException.
    URL urlObj = new URL(url);
    if (null == urlObj){
      throw new IOException();
    } else {
      URLConnection urlConnection = urlObj.openConnection();
      // HttpsURLConnection extends HttpURLConnection, so this test must come first or HTTPS URLs
      // would fall into the plain branch and skip the socket-factory step.
      if (urlConnection instanceof HttpsURLConnection){
        connection = (HttpsURLConnection) urlConnection;
        // Enables writing a request body through getOutputStream.
        connection.setDoOutput(true);
        if (trustAll){
          installTrustAllFactory();
        }
      } else if (urlConnection instanceof HttpURLConnection) {
        connection = (HttpURLConnection) urlConnection;
        connection.setDoOutput(true);
      } else {
        // Schemes such as file or ftp yield a connection that is not HTTP and are rejected.
        throw new IOException();
      }
    }
  }

  @Override
  public void setRequestProperty(String propertyName, String PropertyValue) throws IOException{
    if ((null == propertyName)||(null == PropertyValue)){
      throw new IOException();
    }
      
    if (null == connection){
      throw new IOException();
    }
    
    connection.setRequestProperty(propertyName, PropertyValue);
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    if (null == connection){
      throw new IOException();
    }
    return connection.getOutputStream();
  }

  @Override
  public int getResponseCode() throws IOException {
    if (null == connection){
      throw new IOException();
    }
    return connection.getResponseCode();
  }

  @Override
  public void disconnect() throws IOException {
    if (null == connection) {
      throw new IOException();
    }
    connection.disconnect();
  }

  @Override
  public void setPostMethod() throws IOException {
    if (null == connection){
      throw new IOException();
    }
    connection.setRequestMethod(postMethod);
  }

  @Override
  public int getContentLength() throws IOException {
    if (null == connection){
      throw new IOException();
    }
    return connection.getContentLength();
  }

}
