// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps), which needs Google Play services
// and cannot run here. Written for this app's callers only.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
