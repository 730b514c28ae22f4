// Stand-in for Google Maps' MapFragment (play-services-maps). The app only declares a field of this
// type and never uses it, so the class is empty.
package com.google.android.gms.maps;

public class MapFragment extends android.app.Fragment {
}
