/*
 * Receives location fixes, provider status changes and GPS status events, and hands each non-null
 * fix to the logging service together with the latest provider status text, a satellite count and
 * the time to first fix. onStatusChanged and onGpsStatusChanged only cache state in static fields,
 * and onLocationChanged reads that cache, so the extra values reflect whatever events arrived
 * before the fix. setManager has to be called before GPS status events arrive, because
 * onGpsStatusChanged queries the manager.
 */
package com.fenlero.driver.service;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import pe.com.selnelia.util.SDCard;

class GeneralLocationListener implements LocationListener, GpsStatus.Listener {

    /**
     * These fields are static, so every instance shares them, and each constructor call replaces
     * the service that receives fixes.
     */
    private static GpsLoggingService ioService;
    private static LocationManager ioManager;
    private static String isProviderStatus;
    private static GpsStatus ioGpsStatus;

    GeneralLocationListener(GpsLoggingService poService){
        ioService = poService;
    }

    public void setManager(LocationManager poManager){
        ioManager = poManager;
    }

    @Override
    public void onLocationChanged(Location poLocation) {

        SDCard.writeLineLog(this.getClass().getSimpleName() + "onLocationChanged/ [poLocation.getProvider():" + poLocation.getProvider() + "] [Latitude:" + poLocation.getLatitude() + "] [Longitude:" + poLocation.getLongitude() + "]");
        Log.e(this.getClass().getSimpleName(), "onLocationChanged/poLocation.getProvider():" + poLocation.getProvider() + " Latitude:" + poLocation.getLatitude() + " Longitude:" + poLocation.getLongitude());
        Log.v(this.getClass().getSimpleName(), "listener.onLocationChanged");

        try {
            if (poLocation != null) {
                int liNumSatelites = 0;
                int liTiempoPrimerFix = 0;

                // Without a cached GPS status both values stay 0, and the fix is still forwarded.
                if (ioManager != null && ioGpsStatus != null) {
                    // count the satellites reported by the last GPS status
                    for (GpsSatellite olGpsSatellite : ioGpsStatus.getSatellites()) {
                        ++liNumSatelites;
                    }

                    liTiempoPrimerFix = ioGpsStatus.getTimeToFirstFix();
                }

                // isProviderStatus stays null until the first onStatusChanged call.
                ioService.onLocationChanged(poLocation, isProviderStatus, liNumSatelites, liTiempoPrimerFix);
            } else {
                SDCard.writeLineLog(this.getClass().getSimpleName() + "ERROR onLocationChanged: NULL" );
                Log.i(this.getClass().getSimpleName(), "<onLocationChanged>: location null");
            }
        } catch (Exception ex) {
            SDCard.writeLineLog(this.getClass().getSimpleName() + "ERROR EXCEPTION onLocationChanged: " + ex.getMessage() );
            Log.e(this.getClass().getSimpleName(), "Error onLocationChanged");
            Log.e(this.getClass().getSimpleName(), ex.toString());
        }

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        SDCard.writeLineLog(this.getClass().getSimpleName() + "onStatusChanged/ [provider:" + provider + "], [status:"+ status + "]");
        Log.i(this.getClass().getSimpleName(), "onStatusChanged/ provider:" + provider + ", status:"+ status);

        // Only the two unavailable states produce text, while AVAILABLE and any other code reset
        // it to an empty string.
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                isProviderStatus = "OUT_OF_SERVICE";
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                isProviderStatus = "TEMPORARILY_UNAVAILABLE";
                break;
            case LocationProvider.AVAILABLE:
                isProviderStatus = "";
                break;
            default:
                isProviderStatus = "";
                break;
        }
    }

    @Override
    public void onGpsStatusChanged(int piEvent) {
        SDCard.writeLineLog(this.getClass().getSimpleName() + "onGpsStatusChanged/ [piEvent:" + piEvent + "]" );
        Log.i(this.getClass().getSimpleName(), "onGpsStatusChanged/ piEvent:" + piEvent );
        // Passing the previous status lets the manager refill that object rather than allocate a
        // new one, and the result is what onLocationChanged reads on the next fix.
        ioGpsStatus = ioManager.getGpsStatus(ioGpsStatus);
    }
}
