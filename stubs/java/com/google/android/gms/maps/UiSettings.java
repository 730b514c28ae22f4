// Stand-in for Google Maps' UiSettings (play-services-maps): the map draws no controls, so the compass
// switch changes nothing.
package com.google.android.gms.maps;

public class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }
}
