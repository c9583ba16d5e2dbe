// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services). The outcome of a
// failed GoogleApiClient connection; the stand-in client never fails, so none is made.
package com.google.android.gms.common;

public class ConnectionResult {
}
