// Stand-in for Google Maps' Marker (play-services-maps): keeps a marker's position, title and snippet;
// it draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private String title;
    private String snippet;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }
}
