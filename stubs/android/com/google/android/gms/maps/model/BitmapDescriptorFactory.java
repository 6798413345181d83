// Stand-in for Google Maps (com.google.android.gms.maps.model): makes marker images from drawables.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
