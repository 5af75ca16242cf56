package pe.com.selnelia;

import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * Aplicacion base con multidex. Guarda el nombre y el color primario que usan los dialogos de la
 * libreria; hasta que se asignan valen la etiqueta de la aplicacion y un gris oscuro.
 */
public class SieMultiDexApplication extends SieApplication {

    public static final String COLOR_PRIMARY_DEFAULT = "#212121";

    private String nameApp;
    private String colorPrimary = COLOR_PRIMARY_DEFAULT;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public String getNameApp() {
        return nameApp != null ? nameApp : String.valueOf(getApplicationInfo().loadLabel(getPackageManager()));
    }

    public void setNameApp(String nameApp) {
        this.nameApp = nameApp;
    }

    /**
     * @return color en el formato de Color.parseColor, por ejemplo "#212121"
     */
    public String getColorPrimary() {
        return colorPrimary;
    }

    public void setColorPrimary(String colorPrimary) {
        this.colorPrimary = colorPrimary;
    }
}
