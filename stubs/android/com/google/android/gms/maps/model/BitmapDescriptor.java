// Stand-in for Google Maps (com.google.android.gms.maps.model): names the image of a marker.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
