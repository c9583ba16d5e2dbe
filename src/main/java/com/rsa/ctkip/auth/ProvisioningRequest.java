/*
 * Drives the client side of a CTKIP exchange through a message handler built from the crypto
 * provider. buildRequest wraps the handler's client hello with AuthData and ProvisioningData in a
 * ClientRequest envelope. parseResponse gives each server Response to the handler and wraps any
 * reply the same way. The ProvisioningData it keeps from the response is what
 * applyProvisioningResult later decodes into handler settings, so that call only has data to work
 * on after a response has been parsed.
 */
package com.rsa.ctkip.auth;

import com.rsa.ctkip.cmac.CtkipKdf;
import com.rsa.ctkip.exceptions.CTKIPException;
import com.rsa.ctkip.exceptions.InvalidCryptoException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.io.UnsupportedEncodingException;

public class ProvisioningRequest {
	private String authData;
	private String provisioningData;
	private String responseProvisioningData;
	private String responseAuthData;
	private CtkipMessageHandler store;

	public ProvisioningRequest(CryptoProvider cryptoProvider) throws InvalidCryptoException {
		this.authData = null;
		this.provisioningData = null;
		this.responseProvisioningData = null;
		this.responseAuthData = null;
		this.store = new CtkipMessageHandler(cryptoProvider);
	}

	/**
	 * Decodes the stored ProvisioningData, hands the seed to the callback, copies PinType, AddPIN,
	 * Nickname and DeviceSerialNumber into the handler, then turns the two flags into a code that
	 * is stored with setOtpPeriod and returned.
	 */
	public int applyProvisioningResult(ProvisioningCallback callback)
			throws CTKIPException {

		int pinTypeStatus = -1;
		int addPinStatus = -1;
		// -2 remains only when no provisioning data was stored, because every PinType and AddPIN
		// combination below assigns a value; it is still passed to setOtpPeriod.
		int otpPeriod = -2;

		if (null != this.responseProvisioningData
				&& 0 != this.responseProvisioningData.length()) {

			byte[] seedData = CtkipKdf.decode(this.responseProvisioningData);
			String seedXml = new String(seedData);

			// Without an encoding declaration, an existing XML declaration (up to and including
			// the first '>') is dropped and a UTF-8 prolog is put in its place.
			if (0 > seedXml.indexOf("encoding")) {
				byte[] prolog;
				String prologString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
				try {
					prolog = prologString.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					// This shouldn't happen
					prolog = prologString.getBytes();
				}

				// For data beginning <?xml version="1.0"?><a/>, the first '>' is at byte 20, so
				// bEnd is 21 and only <a/> follows the new prolog; without a leading declaration
				// bEnd stays 0 and the prolog is put in front of everything. seedXml keeps the
				// original text for the lookups below.
				int bEnd = 0;
				for (int s = 0; seedXml.startsWith("<?xml") && s < seedData.length; s++) {
					if (seedData[s] == '>') {
						bEnd = s + 1;
						break;
					}
				}
				byte[] seedTemp = new byte[prolog.length
						+ (seedData.length - bEnd)];
				System.arraycopy(prolog, 0, seedTemp, 0, prolog.length);
				System.arraycopy(seedData, bEnd, seedTemp, prolog.length,
						(seedData.length - bEnd));
				seedData = seedTemp;
			}

			// A failing importSeed fails the provisioning, like a failure to store the result.
			if (null != callback)
				try {
					callback.importSeed(seedData);
				} catch (Exception e) {
					throw new CTKIPException();
				}

			try {
				// Only the first character counts: '1' gives status 1 and strict mode, '0' gives
				// status 0 and non-strict mode; other or empty text, or a failing lookup, leaves
				// the status at -1.
				String pinTypeStr = this.store.getXmlElement(seedXml, "PinType",
						1);
				if (pinTypeStr.length() != 0) {
					if (pinTypeStr.charAt(0) == '1') {
						pinTypeStatus = 1;
						this.store.setStrictMode(true);
					}
					if (pinTypeStr.charAt(0) == '0') {
						pinTypeStatus = 0;
						this.store.setStrictMode(false);
					}
				}
			} catch (Exception e) {

			}

			try {
				// Same first-character rule as PinType, here driving setUseEncryption.
				String addPinStr = this.store.getXmlElement(seedXml, "AddPIN",
						1);
				if (addPinStr.length() != 0) {
					if (addPinStr.charAt(0) == '1') {
						addPinStatus = 1;
						this.store.setUseEncryption(true);
					}
					if (addPinStr.charAt(0) == '0') {
						addPinStatus = 0;
						this.store.setUseEncryption(false);
					}
				}
			} catch (Exception e) {
			}

			// With a callback, setPin receives callback.formatCode("Nickname", 0); without one, it
			// receives the trimmed Nickname element. Exceptions here are swallowed.
			try {
				if (null != callback) {
					String temp = callback.formatCode("Nickname", 0);
					this.store.setPin(temp);
				} else {
					String nickTemp = this.store.getXmlElement(seedXml,
							"Nickname", 1);
					if ((nickTemp != null)
							&& (nickTemp.trim() != "")) {
						this.store.setPin(nickTemp.trim());
					} else {
						this.store.setPin("");
					}
				}
			} catch (Exception e) {

			}

			try {
				String clientDataTemp = this.store.getXmlElement(seedXml,
						"DeviceSerialNumber", 1);
				if ((clientDataTemp != null)
						&& (clientDataTemp
								.trim() != "")) {
					this.store.setClientData(clientDataTemp.trim());
				} else {
					this.store.setClientData("");
				}
			} catch (Exception e) {

			}

			// PinType 1 gives 32 whatever AddPIN is. PinType 0 gives 31 with AddPIN 0 and 33
			// otherwise. With PinType absent, AddPIN values -1, 0 and 1 give 32, 31 and 33.
			if (pinTypeStatus == -1) {
				switch (addPinStatus) {
				case -1:
					otpPeriod = 32;
					break;
				case 0:
					otpPeriod = 31;
					break;
				case 1:
					otpPeriod = 33;
					break;
				}
			} else if (pinTypeStatus == 0) {
				switch (addPinStatus) {
				case -1:
				case 1:
					otpPeriod = 33;
					break;
				case 0:
					otpPeriod = 31;
					break;
				}
			} else if (pinTypeStatus == 1) {
				otpPeriod = 32;
			}
		}

		try {
			this.store.setOtpPeriod(otpPeriod);
		} catch (Exception e) {
			throw new CTKIPException();
		}

		return otpPeriod;

	}

	/**
	 * The first request carries AuthData as text (empty if setAuthData was never called) and
	 * ProvisioningData binary-encoded from its platform-default bytes, or as an empty element.
	 */
	public String buildRequest() {
		String request;
		if (null != this.authData) {
			request = "<ClientRequest xmlns=\"http://ctkipservice.rsasecurity.com\">";
			
			request = request
					+ this.store.buildXmlElement("AuthData", "", this.authData);
		} else {
			request = "<ClientRequest xmlns=\"http://ctkipservice.rsasecurity.com\">";
			request = request
					+ this.store.buildXmlElement("AuthData", "", "");
		}

		if (null != this.provisioningData) {
			request = request
					+ this.store.buildBinaryElement("ProvisioningData", "",
							this.provisioningData.getBytes());
		} else {
			request = request
					+ this.store.buildXmlElement("ProvisioningData", "", "");
		}

		String tempString = this.store.buildClientHello();
		request = request
				+ this.store.buildBinaryElement("Request", "", tempString.getBytes());
				
		request = request + "</ClientRequest>";

		return request;
	}

	/**
	 * A missing Response element throws CTKIPException. When the handler returns null for the
	 * server message, this method returns null and builds no further request.
	 */
	public String parseResponse(String response)
			throws CTKIPException, EncryptFailException,
			InvalidParameterException {

		this.responseProvisioningData = this.store.tryGetXmlField("ProvisioningData",
				response);

		this.responseAuthData = this.store.tryGetXmlField("AuthData", response);

		String request = null;

		byte[] responseData = this.store.getXmlFieldBytes("Response", response);

		if (null == responseData) {
			throw new CTKIPException();
		} else {
			String temp = new String(responseData);
			temp = this.store.handleServerMessage(temp);

			if (temp != null) {
				if (null != this.responseAuthData) {
					request = "<ClientRequest xmlns=\"http://ctkipservice.rsasecurity.com\">";
					
					request = request
							+ this.store.buildXmlElement("AuthData", "",
									this.responseAuthData);
				} else {
					request = "<ClientRequest xmlns=\"http://ctkipservice.rsasecurity.com\">";
					request = request
							+ this.store.buildXmlElement("AuthData", "", "");
				}

				// The returned ProvisioningData is echoed here as a text element, whereas
				// buildRequest sends it through buildBinaryElement.
				if (null != this.responseProvisioningData) {
					request = request
							+ this.store.buildXmlElement("ProvisioningData", "",
									this.responseProvisioningData);
				} else {
					request = request
							+ this.store.buildXmlElement("ProvisioningData", "", "");
				}

				request = request
						+ this.store.buildBinaryElement("Request", "", temp.getBytes());

				request = request + "</ClientRequest>";
			}
		}

		return request;
	}

	public void setAuthData(String authData) {
		this.authData = authData;
	}

	public byte[] getSecret() {
		return this.store.getSessionKey();
	}

	/**
	 * Like each getter after it, this returns the handler accessor called in its body; the body,
	 * not the getter's name, tells which value comes back.
	 */
	public String getTokenSerial() 
			throws CTKIPException {
		return this.store.getKeyExpiryDate();
	}

	public void setProvisioningData(String provisioningData) {
		this.provisioningData = provisioningData;
	}

	public String getTokenGuid() 
			throws CTKIPException {
		return this.store.getKeyId();
	}

	public int getPinStatus() 
			throws CTKIPException {
		return this.store.getOtpLength();
	}

	public int getDeviceType() 
			throws CTKIPException {
		return this.store.getOtpPeriod();
	}

	public int getExpiration() 
			throws CTKIPException {
		return this.store.getOtpModeCode();
	}

	public String getNickname() 
			throws CTKIPException {
		return this.store.getPin();
	}

	public int getFlags() 
			throws CTKIPException {
		return this.store.getTimeInterval();
	}

	public String getErrorText() 
			throws CTKIPException {
		return this.store.getClientData();
	}

}
