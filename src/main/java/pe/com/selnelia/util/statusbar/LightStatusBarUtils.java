/*
 * Sets or clears only the light-status-bar bit in the window's system UI flags, keeping every
 * other bit, and does nothing below API 23.
 */
package pe.com.selnelia.util.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Iconos oscuros (barra clara) o claros en la barra de estado, desde Android 6.0.
 */
public class LightStatusBarUtils {

    private LightStatusBarUtils() {
    }

    public static void setLightStatusBar(Activity poActivity, boolean pbLight) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View loDecor = poActivity.getWindow().getDecorView();
        // The current flags are read and changed, not replaced, so flags set elsewhere survive the
        // update.
        int liFlags = loDecor.getSystemUiVisibility();
        if (pbLight) {
            liFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            liFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        loDecor.setSystemUiVisibility(liFlags);
    }
}
