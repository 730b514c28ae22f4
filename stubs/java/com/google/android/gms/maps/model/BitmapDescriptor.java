// Stand-in for Google Maps' BitmapDescriptor (play-services-maps): a marker picture. Markers are not
// drawn here, so it holds nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
