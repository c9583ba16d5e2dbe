// Stand-in for com.google.android.gms.location.LocationServices (Google Play services location): the
// location API name and its fused provider, answered from the platform LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

	public static final Api API = new Api("LocationServices.API");

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
