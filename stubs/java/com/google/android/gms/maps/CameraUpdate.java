// Stand-in for Google Maps' CameraUpdate (play-services-maps): a new target and/or zoom for the camera
// (null target / NaN zoom keep the current value).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition from) {
        return new CameraPosition(target != null ? target : from.target,
                Float.isNaN(zoom) ? from.zoom : zoom);
    }
}
