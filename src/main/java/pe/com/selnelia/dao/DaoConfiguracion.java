package pe.com.selnelia.dao;

import android.content.Context;
import android.util.Log;

import pe.com.selnelia.R;

/**
 * Prepara la base de datos local de la aplicacion (R.string.db_name) antes de su primer uso.
 */
public class DaoConfiguracion {

    private final Context ioContext;

    public DaoConfiguracion(Context poContext) {
        this.ioContext = poContext;
    }

    /**
     * Abre la base de datos, creando sus tablas si faltan.
     * @param psPackageName paquete de la aplicacion que la usa
     */
    public void subDataFramework(String psPackageName) {
        Log.v("DaoConfiguracion", "subDataFramework: " + psPackageName);
        new DAOGestor(ioContext, ioContext.getString(R.string.db_name)).subOpen();
    }
}
