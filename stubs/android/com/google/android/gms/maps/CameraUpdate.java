// Stand-in for Google Maps (com.google.android.gms.maps): a camera move; a null target or NaN zoom keeps
// the map's current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
