// Replacement for the Google Maps library (not served here): a plain stand-in for the map
// fragment (no renderer can be had here). Used from a layout as
// <fragment android:name="com.google.android.gms.maps.MapFragment">; its view is a TextView
// showing the camera target (lat, lng, zoom) and each marker's title and snippet, redrawn as the
// app moves the camera or adds markers. Written from the app's calls (getMap).
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private TextView view;

    public MapFragment() {
        map.setOnChange(this::render);
    }

    /** The fragment's one map; it exists before the view and keeps its state. */
    public final GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new TextView(inflater.getContext());
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        render();
        return view;
    }

    @Override
    public void onDestroyView() {
        view = null;
        super.onDestroyView();
    }

    private void render() {
        if (view != null) {
            view.setText(map.describe());
        }
    }
}
