// Stand-in for the Google Maps SDK, which can't run here (see README): only what the app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
