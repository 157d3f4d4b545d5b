// Replacement for the Google Maps library (not served here): a plain stand-in for the map (no
// renderer can be had here). It keeps the camera target, zoom, my-location flag and markers, and
// tells its MapFragment to redraw its text. Written from the app's calls (setMyLocationEnabled,
// moveCamera, addMarker).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {

    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private boolean myLocationEnabled;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private Runnable onChange;

    GoogleMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        changed();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        zoom = update.zoom;
        changed();
    }

    /** Keeps the marker; the stand-in shows its title and snippet as text. */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        changed();
    }

    void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    private void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }

    /** What the stand-in view shows: camera, my-location flag, then one line per marker. */
    String describe() {
        StringBuilder text = new StringBuilder();
        text.append(String.format(Locale.US, "Map camera: %.7f, %.7f, zoom %.1f",
                target.latitude, target.longitude, zoom));
        text.append("\nMy location: ").append(myLocationEnabled ? "on" : "off");
        for (MarkerOptions marker : markers) {
            text.append("\nMarker: ").append(marker.getTitle() == null ? "" : marker.getTitle());
            if (marker.getSnippet() != null) {
                text.append(" - ").append(marker.getSnippet());
            }
            LatLng at = marker.getPosition();
            if (at != null) {
                text.append(String.format(Locale.US, " (%.7f, %.7f)", at.latitude, at.longitude));
            }
        }
        return text.toString();
    }
}
