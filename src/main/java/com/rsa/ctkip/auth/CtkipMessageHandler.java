/*
 * Builds and interprets the messages of a CT-KIP client exchange, tracking progress in phase.
 * buildClientHello produces the opening request and sets phase 1. handleServerMessage then takes
 * either a ServerHello or a ServerFinished. For a ServerHello it passes the locally stored seed
 * with the server's modulus and exponent to cryptoProvider.decrypt and returns a ClientNonce
 * request (phase 2). For a ServerFinished it reads the token fields, derives the session key and
 * checks the server MAC (phase 0 on success, -2 on failure). XML is read through xmlParser when it
 * is set, otherwise by plain string searches, and the token setters and getters work only in phase
 * 0.
 */
package com.rsa.ctkip.auth;

import com.rsa.ctkip.exceptions.CTKIPException;
import com.rsa.ctkip.exceptions.InvalidCryptoException;
import com.rsa.ctkip.util.cmac.ByteCodec;
import com.rsa.ctkip.cmac.CtkipDefaults;
import com.rsa.ctkip.cmac.CtkipKdf;
import com.rsa.math.bigint.BigNumber;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

public class CtkipMessageHandler {

    private CryptoProvider cryptoProvider;
    private String errorText = null;
    private String serviceId = null;
    private String userId = null;
    private String keyExpiryDate = null;
    private String otpFormat = null;
    private int otpLength = 0;
    private int otpModeCode = 0;
    private int timeInterval = 0;
    private int otpPeriod = 30;
    private String pin = null;
    /**
     * Starts at -2. It is 0 after a successful step, -4 for an unrecognised message, and -5 for a
     * missing, short or mismatched ServerFinished MAC.
     */
    private int resultCode = -2;
    // becomes 0 once a ServerFinished message has been verified
    private int phase = -1;

    private boolean strictMode = true;
    private ProvisioningCallback xmlParser;
    private byte[] keyId = null;

    private byte[] sessionKey = null;
    private byte[] tokenId = null;
    /**
     * A 16-byte buffer handed to cryptoProvider.store and then used as input to the MAC and key
     * derivation. This class never writes into it.
     */
    private byte[] seed = new byte[16];
    /**
     * Replaced by the decoded Nonce of a ServerHello, and null if that element is missing.
     */
    private byte[] nonce = new byte[16];
    private byte[] modulus;
    private byte[] exponent;

    private BigNumber modulusNumber;
    private BigNumber exponentNumber;
    private byte[] mac = null;
    /**
     * Gates the ServerHello MAC check. buildClientHello sets it to false.
     */
    private boolean verifyMac = false;
    private boolean useEncryption = true;

    private String clientData = null;

    /**
     * Fails with InvalidCryptoException unless the provider reports isReady. A null provider fails
     * with NullPointerException.
     */
    public CtkipMessageHandler(CryptoProvider cryptoProvider) throws InvalidCryptoException {
        this.cryptoProvider = cryptoProvider;
        if (false == this.cryptoProvider.isReady()) {
            throw new InvalidCryptoException();
        }
    }

    /**
     * Converts the one-based occurrence used by callers into the zero-based index passed to
     * formatCode, so occurrence 1 asks for index 0.
     */
    private String getXmlField(String elementName, int occurrence) throws Exception {
        if (null == xmlParser) {
            throw new Exception("CTKIPClient.getXmlField> Invalid Xml Parser");
        }

        return xmlParser.formatCode(elementName, occurrence - 1);
    }


    /**
     * With a callback, only the name goes to normalizeToken and text is ignored. Without one, the
     * method finds the first occurrence of the name and returns what lies between the next pair of
     * double quotes: for <X Status="Success"> and name Status it returns Success. It returns null
     * when the name does not occur.
     */
    private String extractAttribute(String attributeName, String text) {
        String result = null;

        if (null != xmlParser) {
            result = xmlParser.normalizeToken(attributeName);
        }
        else {
            int index = text.indexOf(attributeName);
            if (index != -1) {
                index = text.indexOf("\"", index);
                int end = text.indexOf("\"", index + 1);
                result = text.substring(index + 1, end);
            }
        }
        return result;
    }


    /**
     * Returns the text from just after the nearest '<' before the first match up to the end of the
     * match, so a namespace prefix is kept: in <ns:OTPLength>6 the result for OTPLength is
     * ns:OTPLength. Returns null when the name does not occur.
     */
    private String extractTagName(String attributeName, String text) {
        String closingTag = attributeName;
        int index = text.indexOf(closingTag);
        if (index == -1) return null;
        int end = index + closingTag.length();

        index = text.lastIndexOf('<', index);
        String tagName = text.substring(index + 1, end);
        return tagName;
    }


    /**
     * Dispatches on whether the text contains ServerHello or ServerFinished, tested in that order.
     * Anything else is refused. Both accepted branches require a Status of Continue or Success.
     * Returns the next request, or null when no further request follows.
     */
    protected String handleServerMessage(String response) throws CTKIPException, EncryptFailException, InvalidParameterException {
        String serverVersion;
        String status;

        String ver = CtkipDefaults.VERSION;

        if (response.indexOf("ServerHello") >= 0) {
            status = extractAttribute("Status", response);

            if (!"Continue".equals(status) && !"Success".equals(status)) {
                CTKIPException ex = new CTKIPException();
                throw ex;
            }
            serverVersion = extractAttribute("Version", response);

            String sessionId = extractAttribute("SessionID", response);

            // The decoded modulus and exponent are kept as bytes and also turned into BigNumber
            // values for the crypto provider call below.
            exponent = getXmlFieldBytes("ds:Exponent", response);

            modulus = getXmlFieldBytes("ds:Modulus", response);

            modulusNumber = new BigNumber(1, modulus);
            exponentNumber = new BigNumber(1, exponent);
            nonce = getXmlFieldBytes("Nonce", response);
            String extensions = new String("");

            try {
                // The Extensions content is required and is echoed back, rewrapped, in the
                // ClientNonce request.
                extensions = getXmlElement(response, "Extensions", 1);
            } catch (Exception ex1) {
                throw new CTKIPException();
            }

            // Only the first 16 bytes of the server MAC are compared against computeHelloMac over
            // seed, nonce and sessionKey. A longer MAC is accepted if those bytes match.
            if (verifyMac) {
                String theMac;
                try {
                    theMac = getXmlElement(response, "Mac", 1);
                }
                catch (Exception ex2) {
                    throw new CTKIPException();
                }
                byte[] decodedMac = null;
                decodedMac = ByteCodec.decode(theMac);
                if ((null == decodedMac) || (decodedMac.length < 16)) {
                    throw new CTKIPException();
                }
                byte[] zeroMac = CtkipKdf.computeHelloMac(seed, nonce, sessionKey, 16, ver);
                boolean matches = true;
                for (int nIdx = 0; nIdx < 16; nIdx++) {
                    if (zeroMac[nIdx] != decodedMac[nIdx]) {
                        matches = false;
                    }
                }
                if (!matches) {
                    CTKIPException ex = new CTKIPException();
                    throw ex;
                }
            }

            // The seed is stored with the provider first, then passed to decrypt with the server's
            // modulus and exponent, and the result becomes the EncryptedNonce element. A
            // CryptoInitializationException from either call surfaces as EncryptFailException.
            byte[] encryptedNonce = null;
            try {
                cryptoProvider.store(seed);
                encryptedNonce = cryptoProvider.decrypt(seed, modulusNumber, exponentNumber);
            } catch (CryptoInitializationException ce) {
                throw new EncryptFailException();
            }

            String theXml = buildBinaryElement("EncryptedNonce", "xmlns=\"\"", encryptedNonce);
            extensions = buildXmlElement("Extensions", "xmlns=\"\" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ", extensions);
            theXml += extensions;

            // Echoes the server's Version and SessionID attributes.
            String request = "<ClientNonce xmlns=\"http://www.rsasecurity.com/rsalabs/otps/schemas/2005/11/ct-kip#\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" Version=\"" + serverVersion + "\" SessionID=\"" + sessionId + "\">";
            request = request + theXml + "</ClientNonce>";
            resultCode = 0;
            phase = 2;
            return request;
        }
        else if (response.indexOf("ServerFinished") >= 0) {
            status = extractAttribute("Status", response);
            if (!"Continue".equals(status) && !"Success".equals(status)) {
                CTKIPException ex = new CTKIPException();
                throw ex;
            }

            // TokenID and KeyID are decoded to bytes. The optional text fields stay null when
            // absent.
            mac = getXmlFieldBytes("Mac", response);
            tokenId = getXmlFieldBytes("TokenID", response);
            keyId = getXmlFieldBytes("KeyID", response);
            keyExpiryDate = tryGetXmlField("KeyExpiryDate", response);
            serviceId = tryGetXmlField("ServiceID", response);
            userId = tryGetXmlField("UserID", response);
            // The OTP tags are located through extractTagName, so a prefixed tag is matched as
            // written in the response.
            otpFormat = tryGetXmlField(extractTagName("OTPFormat", response), response);
            String intValue = tryGetXmlField(extractTagName("OTPLength", response), response);
            if (intValue != null) otpLength = Integer.parseInt(intValue);

            intValue = tryGetXmlField(extractTagName("OTPMode", response), response);
            if (null == intValue) {
                throw new CTKIPException();
            }

            // OTPMode is required. When its content has no TimeInterval, the mode code becomes 1.
            // Otherwise the value runs from two characters after the name up to the next double
            // quote, so TimeInterval="60" yields 60.
            String tag = "TimeInterval";
            int start = intValue.indexOf(tag);
            int end = intValue.indexOf("\"", start + tag.length() + 2);

            if (start == -1) {
                otpModeCode = 1;
            }
            else {
                // A missing closing quote gives end = -1, which fails this test and is rejected.
                if (end < start + tag.length() + 2) {
                    throw new CTKIPException();
                }
                timeInterval = Integer.parseInt(intValue.substring(start + tag.length() + 2, end));
            }

            mac = getXmlFieldBytes("Mac", response);
            // A missing MAC or one shorter than 16 bytes marks the exchange failed with result -5.
            if ((null == mac) || (mac.length < 16)) {
                resultCode = -5;
                phase = -2;
                throw new CTKIPException();
            }

            byte[] zeroMac;

            // The session key is derived from seed, server nonce and modulus. A MAC over the seed
            // under that key must then match the first 16 bytes of the server MAC; on a mismatch
            // the derived key is discarded.
            sessionKey = CtkipKdf.deriveSessionKey(seed, nonce, modulus, 16, ver);
            zeroMac = CtkipKdf.computeMac(seed, sessionKey, 16, ver);
            boolean matches = true;
            for (int nIdx = 0; nIdx < 16; nIdx++) {
                if (zeroMac[nIdx] != mac[nIdx]) {
                    matches = false;
                }
            }

            if (!matches) {
                resultCode = -5;
                phase = -2;
                sessionKey = null;

                CTKIPException ce = new CTKIPException();
                throw ce;
            }
            resultCode = 0;
            phase = 0;

            return null;
        }
        else {
            // The message is neither a ServerHello nor a ServerFinished, so it is refused with
            // result -4.
            resultCode = -4;
            phase = -2;
            CTKIPException ex = new CTKIPException();
            throw ex;

        }
    }

    /**
     * Returns null instead of throwing when the element cannot be found.
     */
    protected String tryGetXmlField(String element, String theXml) {
        String result = null;
        try {
            result = getXmlElement(theXml, element, 1);
        } catch (Exception ex) {
        }
        return result;
    }


    /**
     * Without a callback, the method scans for the occurrence-th opening tag whose name is
     * followed by a space or '>'. It returns the raw text between that tag's '>' and the next
     * closing tag of the same name, so nested markup comes back as text. It throws Exception with
     * message ERR_FORMAT if the opening tag, its '>' or the closing tag is missing.
     */
    public String getXmlElement(String xmlDoc, String beginTag, int occurrence) throws Exception {
        String result;

        if (null != xmlParser) {
            result = getXmlField(beginTag, occurrence);
        }
        else {
            String endTag;

            int index = 0;
            beginTag = "<" + beginTag;
            endTag = "</" + beginTag.substring(1) + ">";
            while (occurrence > 0) {
                index = xmlDoc.indexOf(beginTag, index);
                if (index < 0) {
                    String errText = "ERR_FORMAT";
                    throw new Exception(errText);
                }
                // For <Mac> the next character is '>', so it counts. For <MacKey it is 'K', so the
                // scan moves past it.
                String aux = xmlDoc.substring((index + beginTag.length()), (index + beginTag.length()) + 1);
                if ((aux.compareTo(" ") == 0) || (aux.compareTo(">") == 0)) {
                    occurrence--;
                }
                index += beginTag.length();
            }

            index = xmlDoc.indexOf(">", index);
            if (index < 0) {
                String errText = "ERR_FORMAT";
                throw new Exception(errText);
            }

            int offset = index;
            index = xmlDoc.indexOf(endTag, index);

            if (index < 0) {
                String errText = "ERR_FORMAT";
                throw new Exception(errText);
            }
            result = xmlDoc.substring(offset + 1, index);
        }

        return result;
    }

    /**
     * Data is inserted without escaping. An empty attribute string yields a bare <tag>.
     */
    protected String buildXmlElement(String xmlTag, String xmlAttrs, String data) {
        StringBuffer result = new StringBuffer("<");
        result.append(xmlTag);
        if (xmlAttrs.length() != 0) {
            result.append(" ").append(xmlAttrs);
        }
        result.append(">");
        result.append(data);
        result.append("</").append(xmlTag).append(">");
        return result.toString();
    }


    /**
     * Encodes the bytes with ByteCodec.encode using argument 8 and uses the result as the element
     * text.
     */
    protected String buildBinaryElement(String xmlTag, String xmlAttrs, byte[] data) {
        String encoded = ByteCodec.encode(data, 8);
        return buildXmlElement(xmlTag, xmlAttrs, encoded);
    }


    /**
     * Like the other setters, this is allowed only in phase 0, after a verified ServerFinished.
     */
    public void setOtpPeriod(int otpPeriod) throws CTKIPException {
        if (phase != 0) {
            throw new CTKIPException();
        }
        else this.otpPeriod = otpPeriod;
    }

    public void setStrictMode(boolean strictMode) throws CTKIPException {
        if (phase != 0) {
            throw new CTKIPException();
        }
        else this.strictMode = strictMode;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    /**
     * Produces the opening request advertising one key type, one encryption algorithm and one MAC
     * algorithm. It also clears verifyMac and moves to phase 1.
     */
    public String buildClientHello() {
        String request = "<ClientHello xmlns=\"http://www.rsasecurity.com/rsalabs/otps/schemas/2005/11/ct-kip#\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" Version=\"1.0\"> ";
        verifyMac = false;
        if (tokenId != null && verifyMac) {
            request += buildBinaryElement("TokenID", "xmlns=\"\"", tokenId);
        }
        request += "<SupportedKeyTypes xmlns=\"\"> <Algorithm xsi:type=\"xsd:anyURI\">http://www.rsasecurity.com/rsalabs/otps/schemas/2005/09/otps-wst#SecurID-AES</Algorithm> </SupportedKeyTypes>";
        request += " <SupportedEncryptionAlgorithms xmlns=\"\"> <Algorithm xsi:type=\"xsd:anyURI\">http://www.w3.org/2001/04/xmlenc#rsa-1_5</Algorithm> </SupportedEncryptionAlgorithms>";
        request += " <SupportedMACAlgorithms xmlns=\"\"> <Algorithm xsi:type=\"xsd:anyURI\">http://www.rsasecurity.com/rsalabs/otps/schemas/2005/11/ct-kip#ct-kip-prf-aes</Algorithm> </SupportedMACAlgorithms> </ClientHello> ";
        resultCode = 0;
        phase = 1;
        return request;
    }


    public void setPin(String value) throws CTKIPException {
        if (phase != 0) {
            throw new CTKIPException();
        }
        pin = value;
    }

    public void setUseEncryption(boolean value) throws CTKIPException {
        if (phase != 0) {
            throw new CTKIPException();
        }
        useEncryption = value;
    }

    /**
     * Returns null when the element is absent, otherwise ByteCodec.decode of its text.
     */
    protected byte[] getXmlFieldBytes(String field, String xml) {
        String value = tryGetXmlField(field, xml);
        if (value != null)
            return ByteCodec.decode(value);

        return null;
    }

    /**
     * Like the other getters here, this throws CTKIPException unless phase is 0.
     */
    public String getKeyExpiryDate() throws CTKIPException {
        if (phase != 0) {
            throw new CTKIPException();
        }
        else return keyExpiryDate;
    }


    public void setClientData(String data) throws CTKIPException {
        if (phase != 0) {
            throw new CTKIPException();
        }
        clientData = data;
    }

    /**
     * Builds the String from the KeyID bytes with the platform charset. It throws
     * NullPointerException if the response carried no KeyID.
     */
    public String getKeyId() throws CTKIPException {
        if (phase != 0) {
            throw new CTKIPException();
        }
        return new String(keyId);
    }

    public int getOtpLength() throws CTKIPException {
        if (phase != 0) {
            throw new CTKIPException();
        }
        else return otpLength;
    }

    public int getOtpModeCode() throws CTKIPException {
        if (phase != 0) {
            throw new CTKIPException();
        }
        else return otpModeCode;
    }

    public int getOtpPeriod() throws CTKIPException {
        if (phase != 0) {
            throw new CTKIPException();
        }
        return otpPeriod;
    }

    public String getPin() throws CTKIPException {
        if (phase != 0) {
            throw new CTKIPException();
        }
        else return pin;
    }

    public String getClientData() throws CTKIPException {
        if (phase != 0) {
            throw new CTKIPException();
        }
        else return clientData;
    }

    public int getTimeInterval() throws CTKIPException {
        if (phase != 0) {
            throw new CTKIPException();
        }
        else return timeInterval;
    }

}
