/*
 * Plain stand-in for Google Maps' OnMapReadyCallback (Google Play services are not served as
 * jars): the callback that SupportMapFragment.getMapAsync answers.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
