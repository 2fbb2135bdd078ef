// Stand-in for Google Maps' CameraUpdate: a camera move, which the plain map has no use for.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
