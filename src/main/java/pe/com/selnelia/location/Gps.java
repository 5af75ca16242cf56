/*
 * Registers one process-wide LocationListener on whichever of the GPS and network providers are
 * on, using the interval and distance set in ConfiguracionGps. Each fix overwrites the current
 * location stored in ConfiguracionGps, which getLocation reads back. Every call to startListening
 * refreshes the two provider flags, even when the listener already exists.
 */
package pe.com.selnelia.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import pe.com.selnelia.R;
import pe.com.selnelia.util.ConfiguracionGps;
import pe.com.selnelia.util.SDAlertDialogYesNo;

/**
 * Escucha la ubicacion del GPS y de la red; cada lectura queda en ConfiguracionGps.
 */
public class Gps {

    /**
     * Set only after every enabled provider is registered; it stays null after a SecurityException
     * or when both providers are off, so a later call tries again.
     */
    private static LocationListener ioListener;

    private Gps() {
    }

    /**
     * Empieza a escuchar los proveedores activos (una sola vez por proceso).
     * @return true si el GPS del telefono esta activo
     */
    public static synchronized boolean startListening(Context poContext) {
        LocationManager loManager = (LocationManager) poContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean lbGps = loManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean lbNetwork = loManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        ConfiguracionGps.setGpsEnabled(lbGps);
        ConfiguracionGps.setTowerEnabled(lbNetwork);
        // The listener is built only once per process. Later calls update the flags above but do
        // not pick up a provider that has been turned on since.
        if (ioListener == null && (lbGps || lbNetwork)) {
            LocationListener loListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location poLocation) {
                    ConfiguracionGps.setCurrentLocation(poLocation);
                }

                @Override
                public void onStatusChanged(String psProvider, int piStatus, Bundle poExtras) {
                }

                @Override
                public void onProviderEnabled(String psProvider) {
                }

                @Override
                public void onProviderDisabled(String psProvider) {
                }
            };
            try {
                for (String lsProvider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (loManager.isProviderEnabled(lsProvider)) {
                        loManager.requestLocationUpdates(lsProvider, ConfiguracionGps.CAPTURA_UPDATE_TIME,
                                ConfiguracionGps.TOLERANCIA_DISTANCIA_GPS, loListener, Looper.getMainLooper());
                        Location loLast = loManager.getLastKnownLocation(lsProvider);
                        // A cached fix only seeds the location when nothing is stored yet. GPS is
                        // checked first, so its last fix wins over the network's when both exist.
                        if (loLast != null && ConfiguracionGps.getCurrentLocation() == null) {
                            ConfiguracionGps.setCurrentLocation(loLast);
                        }
                    }
                }
                ioListener = loListener;
            } catch (SecurityException e) {
                Log.e("Gps", "startListening sin permiso de ubicacion: " + e.getMessage());
            }
        }
        // Only the GPS flag is returned, so a network-only device returns false even though
        // listening has started.
        return lbGps;
    }

    /**
     * Ofrece abrir la configuracion de ubicacion del telefono.
     */
    public static void showSettingsAlert(final Context poContext) {
        final SDAlertDialogYesNo loDialog = new SDAlertDialogYesNo(poContext, poContext.getString(R.string.sd_gps_mensaje));
        loDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loDialog.dismiss();
                Intent loIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // NEW_TASK is required when poContext is not an activity, for example the
                // application or a service.
                loIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                poContext.startActivity(loIntent);
            }
        });
    }

    /**
     * @return la ultima ubicacion leida; latitud y longitud 0 si aun no hay ninguna
     */
    public static Location getLocation() {
        Location loLocation = ConfiguracionGps.getCurrentLocation();
        // The empty Location is not stored, so each call made before the first fix returns a new
        // object.
        return loLocation != null ? loLocation : new Location(LocationManager.GPS_PROVIDER);
    }
}
