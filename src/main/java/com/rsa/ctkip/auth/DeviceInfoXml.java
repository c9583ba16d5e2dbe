/*
 * Builds a fixed XML fragment of Version, Manufacturer and FormFactor elements from a device-info
 * provider, and toString returns it unchanged.
 */
package com.rsa.ctkip.auth;

import com.rsa.securidlib.DeviceIdProvider;

class DeviceInfoXml {
	final TokenImporter owner;
	private String deviceXml;
	private DeviceIdProvider deviceInfo;

	public DeviceInfoXml(TokenImporter owner, DeviceIdProvider deviceInfo){

		this.owner = owner;
		deviceXml="<Version></Version>";
		deviceXml = deviceXml
				+ "<Manufacturer>RSA Security Inc.</Manufacturer>";
		deviceXml = deviceXml
				+ "<FormFactor></FormFactor>";
		this.deviceInfo = deviceInfo;
		// The provider's values replace the empty Version and FormFactor defaults only when the
		// provider is non-null and both its version and form factor are non-null.
		if (this.deviceInfo != null){
			if (this.deviceInfo.getVersion() != null && this.deviceInfo.getFormFactor() != null){
				deviceXml = "<Version>" + this.deviceInfo.getVersion() + "</Version>";
				deviceXml = deviceXml
						+ "<Manufacturer>RSA Security Inc.</Manufacturer>";
				deviceXml = deviceXml
						+ "<FormFactor>" + this.deviceInfo.getFormFactor() + "</FormFactor>";
			}
		}
	}


	@Override
	public String toString() {
		return this.deviceXml;
	}
}
