// Stand-in for Google Maps (com.google.android.gms.maps): a map with no renderer that keeps its markers
// and camera, and turns a tap on its SupportMapFragment's view into onMapClick(LatLng).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {

        void onMapClick(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private boolean myLocationEnabled;
    private OnMapClickListener clickListener;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
    }

    /**
     * There is no animation here; the camera moves at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /**
     * A tap at (x, y) on a width × height view. The view's centre is the camera target, and one pixel
     * spans 360 / (256 × 2^zoom) degrees both ways, as at the equator of a web map.
     */
    void tap(float x, float y, int width, int height) {
        if (clickListener == null) {
            return;
        }
        double degreesPerPixel = 360 / (256 * Math.pow(2, zoom));
        double lat = target.latitude - (y - height / 2f) * degreesPerPixel;
        double lng = target.longitude + (x - width / 2f) * degreesPerPixel;
        clickListener.onMapClick(new LatLng(Math.max(-85, Math.min(85, lat)), ((lng + 540) % 360) - 180));
    }
}
