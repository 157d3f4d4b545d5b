// Replacement for the Google Maps library (not served here): a marker icon, kept as the drawable
// resource id it names. Written from the app's calls (BitmapDescriptorFactory.fromResource).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
