/*
 * Caches one SQLiteOpenHelper per database file in a static map, created lazily under a class
 * lock, so every instance for the same file shares one connection. Reads go through getSQLQuery,
 * which streams rows to a RowListener and turns any failure into a DALException. Writes go through
 * executeSQLQuery or executeSQLBatch, which log a failure and return false instead of throwing.
 * onCreate runs only for a new file, so a statement added to TABLAS reaches an existing database
 * only when the version passed to the helper rises and onUpgrade reruns the list.
 */
package pe.com.selnelia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acceso a la base SQLite local. Una sola conexion por archivo de base en el proceso; las tablas
 * de la aplicacion y del servicio push se crean al abrirla. Las subclases arman su SQL y leen las
 * filas con un RowListener; setObject/getObject guardan un resultado entre el listener y quien
 * consulta.
 */
public class DAOGestor {

    /**
     * Recibe cada fila de una consulta, en orden, con su posicion desde 0.
     */
    public interface RowListener {
        /**
         * The cursor is already on the current row and getSQLQuery closes it after the loop, so a
         * listener must copy the values it needs instead of keeping the cursor.
         */
        void setRow(long poPosition, Cursor poCursor) throws Exception;
    }

    /**
     * Error de acceso a datos.
     */
    public static class DALException extends Exception {
        public DALException(String psMessage, Throwable poCause) {
            super(psMessage, poCause);
        }
    }

    /**
     * Every statement uses IF NOT EXISTS, so running the whole list again on an existing database
     * creates only the missing tables; onUpgrade relies on this. No table declares a key or
     * constraint, so duplicate rows are stored as they come.
     */
    private static final String[] TABLAS = {
            "CREATE TABLE IF NOT EXISTS TRTipoServicio (idTipoServicio INTEGER, descripcion TEXT)",
            "CREATE TABLE IF NOT EXISTS TRParametro (idParametro INTEGER, nombreParametro TEXT, valorParametro TEXT)",
            "CREATE TABLE IF NOT EXISTS TRLugarFavorito (idLugarFavorito INTEGER, idCliente INTEGER, latitud REAL,"
                    + " longitud REAL, direccion TEXT, numero TEXT, nombre TEXT)",
            "CREATE TABLE IF NOT EXISTS TRMotivoCancelacion (idMotivoCancel INTEGER, descripcion TEXT)",
            "CREATE TABLE IF NOT EXISTS TRComandos (idComando INTEGER, estado INTEGER)",
            "CREATE TABLE IF NOT EXISTS TRTracking (id INTEGER, idConductor TEXT, idServicio INTEGER, latitud TEXT,"
                    + " longitud TEXT, dtfecha TEXT, fechaMovil TEXT, senial INTEGER, bateria TEXT)",
            "CREATE TABLE IF NOT EXISTS TRMsgPred (idMsgPreg INTEGER, descripcion TEXT, idTipoMensaje INTEGER)",
            "CREATE TABLE IF NOT EXISTS TRMensajesPush (idMensaje INTEGER, tipoMensaje INTEGER, tituloMensaje TEXT,"
                    + " cuerpoMensaje TEXT, value TEXT, topic TEXT, idNotificacion INTEGER)",
            "CREATE TABLE IF NOT EXISTS TRMensajes (idMensaje INTEGER, tipoMensaje INTEGER, cuerpoMensaje TEXT, fechaHora TEXT)",
            "CREATE TABLE IF NOT EXISTS TROferta (idServicio INTEGER, idCliente INTEGER, idEmpresa INTEGER,"
                    + " idTipoPago INTEGER, dirDestino TEXT, dirOrigen TEXT, dirOrigenNumero TEXT, dirDestinoNumero TEXT,"
                    + " byteTipoServicio INTEGER, origenLatitud REAL, origenLongitud REAL, destinoLatitud REAL,"
                    + " destinoLongitud REAL, referencia TEXT, celular TEXT, totalServicio REAL, flagEstado INTEGER,"
                    + " servicioUOferta TEXT, nombreCompleto TEXT, tipoCliente TEXT, nomEmpresa TEXT, distancia REAL,"
                    + " tiempo INTEGER, dtfechaServicio TEXT, monto REAL, idDestino INTEGER, multidestino INTEGER,"
                    + " anticipada INTEGER, numeroVuelo TEXT, procedencia TEXT, lineaAerea TEXT, pasajero TEXT,"
                    + " obsCliente TEXT, centroCostoCodigo TEXT, refDestino TEXT, ruc TEXT, razonSocial TEXT,"
                    + " numeroContacto TEXT, clienteCargo TEXT)",
            "CREATE TABLE IF NOT EXISTS TRDestino (destinoLat REAL, destinoLong REAL, dirDestino TEXT,"
                    + " dirDestinoNumero TEXT, dirOrigen TEXT, dirOrigenNumero TEXT, idDestino INTEGER, idServicio INTEGER,"
                    + " origenLat REAL, origenLong REAL, tarifa REAL, zonaDestino INTEGER, zonaOrigen INTEGER,"
                    + " flagProcesada INTEGER, referencia TEXT, numeroDestino INTEGER)",
            "CREATE TABLE IF NOT EXISTS TRConductor (idConductor TEXT, idMovil TEXT, idEmpresaTaxi INTEGER, estrellas REAL,"
                    + " puntuacion REAL, enTurno INTEGER, nombreCompleto TEXT, telefonoMovil TEXT, activacion TEXT,"
                    + " horaInicioGps TEXT, horaFinGps TEXT, turno TEXT, idServicioEnCurso INTEGER, fecHoraIniGps TEXT,"
                    + " fecHoraFinGps TEXT, useServerBackup INTEGER, marca TEXT, color TEXT, placa TEXT)",
            "CREATE TABLE IF NOT EXISTS TRProperties (bpUrlServer TEXT, bpServer TEXT, bpMqttHost TEXT,"
                    + " bpUrlServerBackup TEXT, bpServerBackup TEXT, bpMqttHostBackup TEXT)",
            "CREATE TABLE IF NOT EXISTS TRNotification (idNotification INTEGER, bodyNotification TEXT,"
                    + " typeNotification INTEGER, statusNotification INTEGER)"
    };

    /** Una conexion por ruta de archivo, compartida por todos los DAO del proceso. */
    private static final Map<String, SQLiteOpenHelper> HELPERS = new HashMap<>();

    /**
     * The helper comes from the shared map and is not owned by this instance; nothing here closes
     * it.
     */
    private final SQLiteOpenHelper ioHelper;
    /**
     * When true, executeSQLQuery and executeSQLBatch log each statement at verbose level; queries
     * are logged only when they fail.
     */
    private final boolean ibLogWrites;
    /**
     * A per-instance result slot with no locking: a listener stores its result with setObject, and
     * the caller reads it with getObject after getSQLQuery returns.
     */
    private Object ioObject;

    public DAOGestor(Context poContext, String psDbName) {
        this(poContext, psDbName, false);
    }

    public DAOGestor(Context poContext, String psDbName, boolean pbLogWrites) {
        this.ibLogWrites = pbLogWrites;
        // The application context is passed so the cached helper, which lives as long as the
        // process, holds no activity.
        this.ioHelper = fnHelper(poContext.getApplicationContext(), psDbName);
    }

    /**
     * Synchronized so that two threads asking for the same file at the same moment get one helper,
     * not two.
     */
    private static synchronized SQLiteOpenHelper fnHelper(Context poContext, String psDbName) {
        // The cache key is the absolute file path, so any two names that resolve to the same file
        // share one helper.
        String lsPath = poContext.getDatabasePath(psDbName).getAbsolutePath();
        SQLiteOpenHelper loHelper = HELPERS.get(lsPath);
        if (loHelper == null) {
            loHelper = new SQLiteOpenHelper(poContext, psDbName, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase poDb) {
                    for (String lsTabla : TABLAS) {
                        poDb.execSQL(lsTabla);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase poDb, int piOld, int piNew) {
                    // Reruns the CREATE list, which adds missing tables but leaves existing tables
                    // and their rows as they are, so a changed column list for an existing table
                    // does not take effect.
                    onCreate(poDb);
                }
            };
            HELPERS.put(lsPath, loHelper);
        }
        return loHelper;
    }

    /**
     * Abre la base (creando sus tablas si faltan).
     */
    void subOpen() {
        // Opening has a side effect: on a new file it runs onCreate. The returned database is not
        // needed here.
        ioHelper.getWritableDatabase();
    }

    /**
     * Ejecuta la consulta y entrega cada fila al listener, en orden. El cursor se cierra siempre.
     * @throws DALException si la consulta o el listener fallan
     */
    public void getSQLQuery(String psSql, RowListener poListener) throws DALException {
        Cursor loCursor = null;
        try {
            // No bind arguments are passed, so psSql must already contain its values inline.
            loCursor = ioHelper.getWritableDatabase().rawQuery(psSql, null);
            long llPosition = 0;
            while (loCursor.moveToNext()) {
                // The position is incremented after the call, so the first row is 0, the second is
                // 1, and so on.
                poListener.setRow(llPosition++, loCursor);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "getSQLQuery [" + psSql + "]: " + e.getMessage());
            // The finally block closes the cursor before this exception reaches the caller.
            throw new DALException(e.getMessage(), e);
        } finally {
            if (loCursor != null) {
                loCursor.close();
            }
        }
    }

    /**
     * @return true si la sentencia se ejecuto, false si fallo
     */
    public boolean executeSQLQuery(String psSql) {
        try {
            if (ibLogWrites) {
                Log.v(getClass().getSimpleName(), "executeSQLQuery: " + psSql);
            }
            ioHelper.getWritableDatabase().execSQL(psSql);
            return true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "executeSQLQuery [" + psSql + "]: " + e.getMessage());
            return false;
        }
    }

    /**
     * Ejecuta las sentencias en una sola transaccion: o todas o ninguna. Una lista vacia da true.
     * @return true si todas se ejecutaron, false si alguna fallo (y nada quedo grabado)
     */
    public boolean executeSQLBatch(List<String> poSqls) {
        SQLiteDatabase loDb;
        try {
            // If the open fails, the method returns false before any transaction is started, so
            // endTransaction is never called on a database that did not open.
            loDb = ioHelper.getWritableDatabase();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "executeSQLBatch: " + e.getMessage());
            return false;
        }
        loDb.beginTransaction();
        // lsSql tracks the statement being run, so the error log names the one that failed; it
        // stays null if the failure happens before the first statement.
        String lsSql = null;
        try {
            for (String lsItem : poSqls) {
                lsSql = lsItem;
                if (ibLogWrites) {
                    Log.v(getClass().getSimpleName(), "executeSQLBatch: " + lsSql);
                }
                loDb.execSQL(lsSql);
            }
            // The transaction is marked successful only after every statement has run. For
            // example, with three statements where the second fails, the first is rolled back, the
            // third never runs, and the method returns false.
            loDb.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "executeSQLBatch [" + lsSql + "]: " + e.getMessage());
            return false;
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise it
            // rolls back.
            loDb.endTransaction();
        }
    }

    public Object getObject() {
        return ioObject;
    }

    public void setObject(Object poObject) {
        this.ioObject = poObject;
    }
}
