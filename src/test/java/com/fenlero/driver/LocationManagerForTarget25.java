package com.fenlero.driver;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The system's part for an app that targets SDK 25 (the manifest's targetSdkVersion): Android blocks
 * the GpsStatus listener calls (BLOCK_GPS_STATUS_USAGE) only for apps that target above SDK 30, while
 * Robolectric's LocationManager throws for them at every API level above 30. Registered for all tests
 * in robolectric.properties.
 */
@Implements(LocationManager.class)
public class LocationManagerForTarget25 extends ShadowLocationManager {

    /** The app adds no GpsStatus listener, so removing one leaves nothing to drop. */
    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
