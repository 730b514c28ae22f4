// Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps): makes stand-in BitmapDescriptors.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
