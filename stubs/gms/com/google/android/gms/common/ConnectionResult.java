// Stand-in for Google Play services' ConnectionResult: a plain value the app only receives in
// GoogleApiClient.OnConnectionFailedListener.onConnectionFailed.
package com.google.android.gms.common;

public class ConnectionResult {
}
