// Stand-in for Google Maps' BitmapDescriptor (play-services-maps): remembers which marker picture was
// asked for (a default marker's hue, or a drawable resource id).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;
    private final int resourceId;

    BitmapDescriptor(float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }

    public float getHue() {
        return hue;
    }

    public int getResourceId() {
        return resourceId;
    }
}
