/*
 * Supplies the device identity for Android: getDeviceId asks the telephony system service for the
 * hardware id. It turns a missing context, a missing service, a null id or a runtime failure into
 * DeviceIDInaccessibleException. The alternate id, form factor and version are fixed strings.
 */
package com.rsa.securidlib.android.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.rsa.securidlib.DeviceIdProvider;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;

public class TelephonyDeviceId implements DeviceIdProvider {

	private Context context = null;
	
	public TelephonyDeviceId(Context context) {
		this.context = context;
	}
	
	@Override
	public String getDeviceId() throws DeviceIDInaccessibleException {

		if (null == this.context) {
			throw new DeviceIDInaccessibleException();
		}
		
		String deviceId = null;
		
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A null manager leaves deviceId null, so the null check below rejects it.
		if (null != telephonyManager) {
			// getDeviceId() can throw at runtime; report that as an inaccessible device id
			try {
				deviceId = telephonyManager.getDeviceId();
			} catch (RuntimeException ex) {
				throw new DeviceIDInaccessibleException();
			}
		}
		
		if (null == deviceId) {
			throw new DeviceIDInaccessibleException();
		}
		
		return deviceId;
	}

	@Override
	public String getAlternateDeviceId() {
		return "a01c4380-fc01-4df0-b113-7fb98ec74694";
	}

	@Override
	public String getFormFactor() {
		return "Android";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

}
