/*
 * Plain stand-in for Google Maps' CameraUpdateFactory: builds the camera moves that the app
 * calls. A move to bounds centres the camera on them and keeps the zoom (no screen to fit).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current) {
                return cameraPosition;
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current) {
                return CameraPosition.builder(current).target(bounds.getCenter()).build();
            }
        });
    }
}
