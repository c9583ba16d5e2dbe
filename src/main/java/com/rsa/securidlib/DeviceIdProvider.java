package com.rsa.securidlib;

import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;

/**
 * Where the library reads the identity of the device it runs on: the id that device-bound tokens
 * and the local storage key are tied to, and the description sent when provisioning.
 */
public interface DeviceIdProvider
{
	String getDeviceId() throws DeviceIDInaccessibleException;

	/** Tried when a device-bound token does not match getDeviceId. */
	String getAlternateDeviceId();

	String getVersion();

	String getFormFactor();
}
