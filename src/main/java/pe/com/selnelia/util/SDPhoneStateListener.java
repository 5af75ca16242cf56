package pe.com.selnelia.util;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Guarda la ultima intensidad de senal recibida (ver Utilitario.fnSignalState).
 */
public class SDPhoneStateListener extends PhoneStateListener {

    private SignalStrength ioSignalStrength;

    @Override
    public void onSignalStrengthsChanged(SignalStrength poSignalStrength) {
        super.onSignalStrengthsChanged(poSignalStrength);
        ioSignalStrength = poSignalStrength;
    }

    /**
     * @return nivel de senal de 0 (sin senal) a 4; sin lectura aun, el que informa el telefono, o 0
     */
    public int getSignalLevel(Context poContext) {
        SignalStrength loSignal = ioSignalStrength;
        if (loSignal == null && Build.VERSION.SDK_INT >= 28) {
            TelephonyManager loManager = (TelephonyManager) poContext.getSystemService(Context.TELEPHONY_SERVICE);
            loSignal = loManager == null ? null : loManager.getSignalStrength();
        }
        return loSignal == null ? 0 : loSignal.getLevel();
    }
}
