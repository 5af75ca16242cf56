package pe.com.selnelia;

import android.app.Application;

/**
 * Aplicacion base.
 *
 */
public class SieApplication extends Application{
}
