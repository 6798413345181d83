// Stand-in for Google Maps (com.google.android.gms.maps.model): a marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

public class Marker {

    final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }
}
