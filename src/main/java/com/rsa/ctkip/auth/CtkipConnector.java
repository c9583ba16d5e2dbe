/*
 * Runs a two-round provisioning exchange over HTTP. runClientExchange asks the ProvisioningRequest
 * session for a request body, sendRequest wraps it in a SOAP envelope, posts it and returns the
 * reply, and the session parses that reply into the next request. Response bytes read against a
 * known Content-Length are also collected in responseBuffer and handed to the callback's
 * importSeed once the connection is closed; resetBuffer drops them between rounds. Transport
 * failures become CTKIP exception types, chosen by whether openConnection had already succeeded.
 */
package com.rsa.ctkip.auth;

import com.rsa.ctkip.exceptions.CTKIPException;
import com.rsa.ctkip.exceptions.CtkipCommunicationException;
import com.rsa.ctkip.exceptions.CtkipOpenConnectionException;
import com.rsa.ctkip.exceptions.CtkipServerErrorException;
import com.rsa.ctkip.exceptions.CtkipUntrustedCertException;
import com.rsa.ctkip.exceptions.InvalidCryptoException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;

public class CtkipConnector {

    /**
     * Receives the buffered response bytes through importSeed and the final outcome through
     * applyProvisioningResult.
     */
    private ProvisioningCallback parser;
    private ProvisioningRequest session;
    /**
     * Holds the current round's response bytes. appendResponse creates it on first use and
     * resetBuffer sets it back to null.
     */
    private ByteArrayOutputStream responseBuffer;
    private HttpConnection connection;

    /**
     * Rejects a null for any of the three collaborators with InvalidParameterException before the
     * session is built.
     */
    public CtkipConnector(HttpConnection http, CryptoProvider cryptoProvider, ProvisioningCallback provisioningCallback)
            throws InvalidCryptoException, InvalidParameterException {

        if (null == http || null == cryptoProvider || null == provisioningCallback) {
            throw new InvalidParameterException();
        }

        session = new ProvisioningRequest(cryptoProvider);
        parser = provisioningCallback;
        connection = http;
    }

    /**
     * The payload goes directly inside a SOAP 1.1 Body element, inserted as is without escaping.
     */
    private String wrapInEnvelope(String payload) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" Version=\"1.0\"> <soapenv:Body> "
                + payload + "</soapenv:Body></soapenv:Envelope>";
    }

    /**
     * Posts one SOAP request and returns the response body as a string. action becomes the
     * SOAPAction header and auth the Authorization header. A 500 status maps to
     * CtkipServerErrorException and any other non-200 status to CtkipCommunicationException. The
     * finally block disconnects in every case.
     */
    private String sendRequest(String urlString, String auth, String action, String body) throws CTKIPException {
        InputStream nis = null;
        OutputStream nos = null;
        int rc;

        String serverMessage = "";

        String completeRequest = wrapInEnvelope(body);

        // Records whether openConnection returned, so the catch blocks can tell a failure to
        // connect from a failure later in the exchange.
        boolean openConnectionSuccessful = false;

        try {
            connection.openConnection(urlString);
            openConnectionSuccessful = true;
            connection.setPostMethod();
            connection.setRequestProperty("SOAPAction", action);
            connection.setRequestProperty("Content-Type", "application/vnd.otps.ct-kip");
            connection.setRequestProperty("Accept", "application/soap+xml, application/dime, multipart/related, text/xml");
            connection.setRequestProperty("Authorization", auth);
            nos = connection.getOutputStream();
            // String.getBytes encodes with the platform default charset.
            nos.write(completeRequest.getBytes());
            rc = connection.getResponseCode();

            // 500 is tested first, so a server fault gets its own exception type instead of the
            // generic communication error.
            switch (rc) {
                case 500:
                    throw new CtkipServerErrorException();
            }
            if (rc != 200) {
                throw new CtkipCommunicationException();
            }
            nis = connection.getInputStream();
            // A positive Content-Length selects a bounded read of exactly that many bytes. A value
            // of zero or -1 (unknown) falls back to reading byte by byte until end of stream.
            int len = connection.getContentLength();

            if (len > 0) {

                // Clears bytes left from an earlier response, so the buffer holds only this reply.
                if (null != responseBuffer) {
                    responseBuffer.reset();
                }

                ByteArrayOutputStream received = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int remaining = len;
                int idx = 0;

                // The loop stops once len bytes have arrived or read returns -1. Each read asks
                // for at most 4096 bytes and never more than remain: for len 10000 the requests
                // are 4096, 4096, then 1808, if each call fills its request.
                while ((remaining > 0) && (idx != -1)) {
                    idx = nis.read(chunk, 0, Math.min(chunk.length, remaining));
                    if (idx > 0) {
                        received.write(chunk, 0, idx);
                        remaining -= idx;
                    }
                }
                byte[] buffer = received.toByteArray();
                // The same bytes go both to responseBuffer, for flushToParser, and into the
                // returned string.
                appendResponse(buffer);
                serverMessage += new String(buffer);
            }
            else {
                // These bytes are not added to responseBuffer. Each byte is cast straight to a
                // char, so only single-byte text comes through unchanged.
                int ch;
                while ((ch = nis.read()) != -1) {
                    serverMessage += ((char) ch);
                }
            }
            if (rc != 200) {
                throw new CtkipCommunicationException();
            }

        } catch (SSLException e) {
            // A certificate problem wrapped inside the SSL failure is reported as
            // CtkipUntrustedCertException. Other SSL failures follow the same
            // connect-versus-exchange split as IOException.
            Exception cause = (Exception) e.getCause();

            if ((cause != null) && cause instanceof CertificateException) {
                throw new CtkipUntrustedCertException();
            }
            if (true == openConnectionSuccessful) {
                throw new CtkipCommunicationException();
            }
            else {
                throw new CtkipOpenConnectionException();
            }
        } catch (IOException e) {
            if (true == openConnectionSuccessful) {
                throw new CtkipCommunicationException();
            }
            else {
                throw new CtkipOpenConnectionException();
            }
        } finally {
            // The streams are closed before disconnect. A close failure throws a plain
            // CTKIPException, which replaces any exception already propagating from the try block.
            try {
                if (null != nis) {
                    nis.close();
                }
                if (null != nos) {
                    nos.close();
                }
                if (null != connection) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                throw new CTKIPException();
            }
        }
        // Reached only after a successful exchange, with the connection already closed, so the
        // callback sees the complete response.
        flushToParser();
        return serverMessage;
    }

    /**
     * The buffer stays null until the first response with a known length arrives.
     */
    private void appendResponse(byte[] data) throws IOException {
        if (null == responseBuffer) {
            responseBuffer = new ByteArrayOutputStream();
        }
        responseBuffer.write(data);
    }


    /**
     * Passes the buffered bytes to importSeed only when there is a callback and a non-empty
     * buffer. Any exception from the callback is swallowed, so a rejected import does not stop the
     * exchange.
     */
    private void flushToParser() {
        if ((null != parser) && (null != responseBuffer) && (responseBuffer.size() > 0)) {
            try {
                parser.importSeed(responseBuffer.toByteArray());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closing a ByteArrayOutputStream has no effect. Setting the field to null is what makes the
     * next appendResponse start a fresh buffer.
     */
    private void resetBuffer() {
        if (null != responseBuffer) {
            try {
                responseBuffer.close();
            } catch (IOException e) {
            }
            responseBuffer = null;
        }
    }

    /**
     * Runs both rounds in order: build the first request from the auth and provisioning data, send
     * it, turn the reply into the second request, send that, parse the final reply and hand the
     * result to the callback. Null arguments raise InvalidParameterException. Every failure leaves
     * through sneakyThrow, so callers can receive checked exceptions even though the method
     * declares none.
     */
    public void runClientExchange(String urlString, String auth, String provisioningData) {
        try {
            String text;
            String theRequest;
            String prov = provisioningData;

            if ((null == urlString) || (null == auth) || (null == prov)) {
                InvalidParameterException pe = new InvalidParameterException();
                throw pe;
            }
            session.setAuthData(auth);
            session.setProvisioningData(prov);

            theRequest = session.buildRequest();
            text = sendRequest(urlString, auth, "processClientMessage", theRequest);

            try {
                theRequest = session.parseResponse(text);

                // Discards the first round's bytes, which flushToParser has already delivered, so
                // the second reply reaches the callback on its own.
                resetBuffer();
                text = sendRequest(urlString, auth, "processClientMessage", theRequest);

                session.parseResponse(text);

                // Runs only after both replies have parsed without an exception.
                session.applyProvisioningResult(parser);

                resetBuffer();
            } catch (CTKIPException ce) {
                throw ce;
            }
        } catch (Throwable t) {
            // The returned value is never used; writing throw lets the compiler see that this path
            // ends here.
            throw sneakyThrow(t);
        }
    }

    /**
     * This and the following accessors forward straight to the session with no checks of their
     * own. Their results and exceptions are whatever the session's accessors give at the time of
     * the call.
     */
    public byte[] getSessionKey() {
        byte[] keyData = session.getSecret();
        return keyData;
    }

    public String getKeyExpiryDate() throws CTKIPException {
        String value = session.getTokenSerial();
        return value;
    }

    public String getKeyId() throws CTKIPException {
        String value = session.getTokenGuid();
        return value;
    }

    public int getOtpLength() throws CTKIPException {
        int value = session.getPinStatus();
        return value;
    }

    public int getOtpPeriod() throws CTKIPException {
        int value = session.getExpiration();
        return value;
    }

    public int getOtpModeCode() throws CTKIPException {
        int value = session.getDeviceType();
        return value;
    }

    public String getPin() throws CTKIPException {
        String value = session.getNickname();
        return value;
    }

    public String getTimeInterval() throws CTKIPException {
        String value = session.getErrorText();
        return value;
    }

    public int getClientData() throws CTKIPException {
        int value = session.getFlags();
        return value;
    }

    // rethrows any exception without it having to be declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
