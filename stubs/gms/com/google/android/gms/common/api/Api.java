// Stand-in for Google Play services' Api: a marker type passed to GoogleApiClient.Builder.addApi
// (the app passes LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
}
