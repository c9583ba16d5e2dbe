/*
 * Imports one token by running a provisioning exchange. importToken checks its arguments, builds
 * the device-info XML and runs a CtkipConnector against the URL with the XML-escaped activation
 * code. It then reads the connector's results into a new Token, parsing the expiry date and
 * wrapping the seed in a SecretBuffer. The token is passed to the token store's validate before it
 * is returned. Several lower-level failures are rethrown as the library's parameter, import or
 * CTKIP exceptions.
 */
package com.rsa.ctkip.auth;

import com.rsa.ctkip.exceptions.CTKIPException;
import com.rsa.ctkip.exceptions.CtkipInvalidActivationCodeLengthException;
import com.rsa.ctkip.exceptions.CtkipInvalidUrlLengthException;
import com.rsa.ctkip.exceptions.InvalidCryptoException;
import com.rsa.securidlib.DeviceIdProvider;
import com.rsa.securidlib.crypto.SecretBuffer;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.ExpiredTokenException;
import com.rsa.securidlib.exceptions.InvalidDeviceBindingException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.TokenImportFailureException;
import com.rsa.securidlib.exceptions.UnsupportedTokenFormatException;
import com.rsa.securidlib.tokenstorage.Token;
import com.rsa.securidlib.tokenstorage.TokenStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TokenImporter {

	private CryptoProvider cryptoProvider;
	private ProvisioningCallback callback;
	private HttpConnection configuration;
	private TokenStore tokenStore;
	private DeviceIdProvider deviceInfo;
	private com.rsa.securidlib.crypto.engine.CryptoProvider cryptoContext;

	/**
	 * Every collaborator is required, and any null argument throws InvalidParameterException
	 * before any field is set.
	 */
	public TokenImporter(CryptoProvider cryptoProvider,
			ProvisioningCallback callback, HttpConnection configuration, com.rsa.securidlib.crypto.engine.CryptoProvider cryptoContext, DeviceIdProvider deviceInfo, TokenStore tokenStore)
			throws InvalidParameterException {
		if (cryptoProvider == null || callback == null || configuration == null
				|| cryptoContext == null || deviceInfo == null || tokenStore == null) {

			throw new InvalidParameterException();

		} else {
			this.cryptoProvider = cryptoProvider;
			this.callback = callback;
			this.configuration = configuration;
			this.cryptoContext = cryptoContext;
			this.deviceInfo = deviceInfo;
			this.tokenStore = tokenStore;
		}

	}

	/**
	 * Decodes the five predefined entities, then encodes them again, so input that is already
	 * escaped is not escaped twice: "a &amp; b" and "a & b" both give "a &amp; b". Ampersand is
	 * decoded last and encoded first so entities made by the other steps are left alone.
	 */
	private String escapeXml(String xml) {
		xml = xml.replaceAll("&lt;", "<");
		xml = xml.replaceAll("&gt;", ">");
		xml = xml.replaceAll("&quot;", "\"");
		xml = xml.replaceAll("&apos;", "'");
		xml = xml.replaceAll("&amp;", "&");
		xml = xml.replace("&", "&amp;");
		xml = xml.replace("<", "&lt;");
		xml = xml.replace(">", "&gt;");
		xml = xml.replace("\"", "&quot;");
		xml = xml.replace("'", "&apos;");
		return xml;
	}

	public Token importToken(String url, String code, boolean addToTokenStore) 
			throws CTKIPException, DeviceIDInaccessibleException,
			ExpiredTokenException, InvalidDeviceBindingException,
			InvalidParameterException, TokenImportFailureException,
			UnsupportedTokenFormatException {

		// Null arguments give InvalidParameterException, while empty strings give the
		// length-specific exceptions, with the code checked before the URL.
		if ((url == null) || (code == null)) {
			throw new InvalidParameterException();
		}
		if (0 == code.length()) {
			throw new CtkipInvalidActivationCodeLengthException();
		}

		if (0 == url.length()) {
			throw new CtkipInvalidUrlLengthException();
		}

		
		DeviceInfoXml deviceInfoXml = new DeviceInfoXml(this, this.deviceInfo);
		
		CtkipConnector connector;
		try{
		  // A new connector is built for each call from the stored configuration, crypto provider
		  // and callback; a crypto setup failure is reported as InvalidParameterException.
		  connector = new CtkipConnector(configuration,cryptoProvider, callback);
		} catch (InvalidCryptoException e) {
			throw new InvalidParameterException();
		}
		
		
		try {
			connector.runClientExchange(url, escapeXml(code),
					deviceInfoXml.toString());

			// Connector results map onto the Token constructor arguments in the order written
			// here; a null serial or nickname becomes an empty string.
			String deviceSerial = connector.getPin();
			if (deviceSerial == null) {
				deviceSerial = "";
			}
			String deviceGuid = connector.getKeyId();
			int authConfig = connector.getOtpLength();
			int pinType = connector.getClientData();
			int otpCodeLength = connector.getOtpPeriod();
			int otpRefreshInterval = connector.getOtpModeCode();
			String nickname  = connector.getTimeInterval();
			if (nickname == null) {
				nickname = "";
			}

			long expiry = 0;
			String expirationDate = connector.getKeyExpiryDate();
			if (expirationDate != null) {
				// Only the first ten characters are parsed, as yyyy-MM-dd in GMT, so a timestamp
				// keeps just its date and becomes epoch milliseconds at midnight UTC. A shorter or
				// null value leaves expiry at 0, and an unparseable prefix raises ParseException,
				// which is reported as CTKIPException.
				if (10 <= expirationDate.length()) {

					String expDateChopped = expirationDate.substring(0, 10);

					TimeZone tzl = TimeZone.getTimeZone("GMT-0");
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					dateFormat.setTimeZone(tzl);
					expiry = dateFormat.parse(expDateChopped).getTime();
				}
			}
			
			byte[] seedBytes = connector.getSessionKey();
			
			com.rsa.securidlib.crypto.engine.CryptoEngine engine = com.rsa.securidlib.crypto.engine.CryptoEngine.getInstance();
			// CryptoEngine is a shared instance: this importer's context is installed only when no
			// delegate exists yet, so a delegate set earlier stays in use. An installation failure
			// becomes InvalidParameterException.
			if (engine.hasDelegate() == false){
				try{
					engine.setDelegate(this.cryptoContext);
				} catch (CryptoInitializationException e){
					throw new InvalidParameterException();
				}
			}
			// The SecretBuffer is created first, and only then is the raw seed array from the
			// connector wiped.
			SecretBuffer secret = new SecretBuffer(seedBytes);
			SecretBuffer.wipe(seedBytes);

			// Serials longer than 32 characters are cut to their first 32.
			if (deviceSerial.length() > 32) {
				deviceSerial = deviceSerial.substring(0, 32);
			}

			Token token = new Token(secret, deviceSerial, deviceGuid, expiry,
					authConfig, pinType, otpCodeLength, otpRefreshInterval,
					nickname);
			
			this.tokenStore.validate(token);
			return token;
			

		} catch (EncryptFailException e) {
			// Encryption failures during the exchange surface as TokenImportFailureException.
			throw new TokenImportFailureException();
		} catch (ParseException e) {
			throw new CTKIPException();
		}

	}
}
