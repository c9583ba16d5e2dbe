/*
 * The service takes each intent on the IntentService worker thread, one at a time, so the blocking
 * Geocoder lookup stays off the main thread. It reverse-geocodes the location to at most one
 * address. It always answers through the receiver when one is given, so the caller learns of the
 * failure even when there is no location, no Geocoder or a lookup error.
 */
package com.norlevik.aquisicao.sync;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.List;
import java.util.Locale;

import unnamed.AppLogger;

/**
 * Turns the location given in LOCATION_DATA_EXTRA into an address with the Geocoder and hands it
 * back to the RECEIVER extra: result code 0 with the Address under RESULT_DATA_KEY, or 1 when no
 * address was found.
 */
public class FetchAddressIntentService extends IntentService {

	private static final String TAG = FetchAddressIntentService.class.getSimpleName();
	/**
	 * A common prefix for the extra and result keys; senders and receivers have to use the public
	 * constants built from it.
	 */
	private static final String PACKAGE = "com.google.android.gms.location.sample.locationaddress";
	public static final String RECEIVER = PACKAGE + ".RECEIVER";
	public static final String LOCATION_DATA_EXTRA = PACKAGE + ".LOCATION_DATA_EXTRA";
	public static final String RESULT_DATA_KEY = PACKAGE + ".RESULT_DATA_KEY";
	public static final int SUCCESS_RESULT = 0;
	public static final int FAILURE_RESULT = 1;

	public FetchAddressIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
		Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
		Address address = null;
		// With no location or no Geocoder backend, address stays null and the reply is
		// FAILURE_RESULT.
		if (location != null && Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(this, Locale.getDefault())
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					address = addresses.get(0);
				}
			} catch (Exception e) {
				AppLogger.error(TAG, "Geocoder: " + e.getMessage());
			}
		}
		// Without a receiver the result is dropped.
		if (receiver != null) {
			Bundle bundle = new Bundle();
			// On failure the bundle still carries the key, with a null value.
			bundle.putParcelable(RESULT_DATA_KEY, address);
			receiver.send(address != null ? SUCCESS_RESULT : FAILURE_RESULT, bundle);
		}
	}
}
