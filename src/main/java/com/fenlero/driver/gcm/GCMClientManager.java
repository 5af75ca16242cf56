package com.fenlero.driver.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.BuildConfig;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import pe.com.selnelia.util.Utilitario;

/**
 * Registers the device with GCM for a sender (project number) once per app version. The id is
 * kept in the preferences with the version that got it; a stored id of the running version is
 * handed back at once as not new, otherwise a new one is asked for off the UI thread and stored.
 * The handler is called on the UI thread.
 */
public class GCMClientManager {

    public static final String PREFERENCE_KEY_GCM_REGISTRATION_ID = "key_GcmRegistrationId";
    public static final String PREFERENCE_KEY_GCM_APP_VERSION = "key_GcmAppVersion";

    private Context ioContext;
    private String isProjectNumber;

    /**
     * Told how a registration ended.
     */
    public static abstract class RegistrationCompletedHandler {
        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex) {
            Log.e(GCMClientManager.class.getSimpleName(), "Registro GCM fallido: " + ex);
        }
    }

    public GCMClientManager(Context poContext, String psProjectNumber) {
        this.ioContext = poContext;
        this.isProjectNumber = psProjectNumber;
    }

    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        String registrationId = getRegistrationId();
        if (!registrationId.isEmpty()) {
            handler.onSuccess(registrationId, false);
            return;
        }
        new AsyncTask<Void, Void, String>() {
            private String isError;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    String lsRegistrationId = GoogleCloudMessaging.getInstance(ioContext).register(isProjectNumber);
                    storeRegistrationId(lsRegistrationId);
                    return lsRegistrationId;
                } catch (Exception ex) {
                    isError = ex.getMessage() == null ? ex.toString() : ex.getMessage();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String registrationId) {
                if (registrationId != null) {
                    handler.onSuccess(registrationId, true);
                } else {
                    handler.onFailure(isError);
                }
            }
        }.execute();
    }

    /**
     * The stored id, or "" when none is stored or it was got by another app version.
     */
    private String getRegistrationId() {
        String registrationId = Utilitario.fnReadPreference(ioContext, PREFERENCE_KEY_GCM_REGISTRATION_ID, Context.MODE_MULTI_PROCESS);
        String appVersion = Utilitario.fnReadPreference(ioContext, PREFERENCE_KEY_GCM_APP_VERSION, Context.MODE_MULTI_PROCESS);
        if (!String.valueOf(BuildConfig.VERSION_CODE).equals(appVersion)) {
            return "";
        }
        return registrationId;
    }

    private void storeRegistrationId(String registrationId) {
        Utilitario.fnWritePreference(ioContext, PREFERENCE_KEY_GCM_REGISTRATION_ID, registrationId, Context.MODE_MULTI_PROCESS);
        Utilitario.fnWritePreference(ioContext, PREFERENCE_KEY_GCM_APP_VERSION, String.valueOf(BuildConfig.VERSION_CODE), Context.MODE_MULTI_PROCESS);
    }
}
