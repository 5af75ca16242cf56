package com.fenlero.driver.dao;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanComando;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanLugarFavorito;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanMotivoCancelacion;
import com.fenlero.driver.bean.BeanMsgPred;
import com.fenlero.driver.bean.BeanNotificationSqllite;
import com.fenlero.driver.bean.BeanParametro;
import com.fenlero.driver.bean.BeanProperties;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTipoServicio;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util.UtilitarioPush;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.dao.DAOGestor;
import pe.com.selnelia.util.DateUtils;

/**
 * Extends DAOGestor, whose executeSQLQuery, executeSQLBatch, getSQLQuery and setObject/getObject
 * are the channels every method here uses to reach the database or to carry a result out of a row
 * listener.
 */
public class DaoMaestros extends DAOGestor {

    /**
     * Kept for three uses below: computing the IMEI topic for tracking rows, reaching
     * ApplicationClass for the cached conductor, and building a second DaoMaestros inside
     * subGuardarServicioUOferta.
     */
    private Context context;
    /**
     * Replaced with a new list on every fnVerDestinos call and handed to the caller, so a list
     * returned earlier is not touched by a later call.
     */
    List<BeanDestino> lstDestinoX = null;

    /**
     * Shared result of the three interval readers below; it starts at 30 and keeps whatever the
     * last successful read stored, so a reader that finds no row returns the value left by any
     * earlier reader.
     */
    private int intervaloGps = 30;
    /**
     * Starts at 10 and is only overwritten when fnObtnerParametroContadorServicio finds a row, so
     * that number is the fallback until a read succeeds.
     */
    private int contadorServicio = 10;

    /**
     * The database name comes from the string resource db_name and the write-logging flag from
     * Configuracion; the context is also kept for the uses noted on the field.
     */
    public DaoMaestros(Context context) {
        super(context, context.getString(R.string.db_name), Configuracion.LOG_DB_WRITE);
        this.context = context;
    }

    // single quotes are doubled so the text cannot break out of the SQL literal
    private static String fnTextoSql(Object valor) {
        // String.valueOf turns a null into the four letters null, so a null field is stored as
        // that text rather than as SQL NULL; for example the name O'Neil comes out as O''Neil
        // inside the quotes.
        return String.valueOf(valor).replace("'", "''");
    }

    /**
     * Builds one INSERT per bean and runs the whole list with a single executeSQLBatch call,
     * returning that call's result; a null list throws inside the for-each, lands in the catch and
     * yields false.
     */
    public boolean fnGrabarTipoServicio(List<BeanTipoServicio> beanTipoServicios) {
        boolean transResult;
        try {
            List<String> lstQuerys = new ArrayList<String>();
            for (BeanTipoServicio beanTipoServicio : beanTipoServicios) {
                StringBuffer sql = new StringBuffer();
                sql.append("INSERT INTO TRTipoServicio (idTipoServicio, descripcion) VALUES (");
                // The id is appended bare as a number, then a comma and the opening quote of the
                // description literal, which the next line closes.
                sql.append(beanTipoServicio.getIdTipoServicio()).append(",'");
                sql.append(fnTextoSql(beanTipoServicio.getDescripcion())).append("')");
                lstQuerys.add(sql.toString());
            }
            transResult = executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarTipoServicio>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Parameter values are always written as quoted text; the readers below turn them back into
     * types, for example fnObtnerParametroInt parses the text with Integer.parseInt and
     * fnObtnerParametroBoolean compares it with "1".
     */
    public boolean fnGrabarParametro(List<BeanParametro> beanParametros) {
        boolean transResult;
        try {
            List<String> lstQuerys = new ArrayList<String>();
            for (BeanParametro beanParametro : beanParametros) {
                StringBuffer sql = new StringBuffer();
                sql.append("INSERT INTO TRParametro (idParametro, nombreParametro,valorParametro) VALUES (");
                sql.append(beanParametro.getIdParametro()).append(",'");
                sql.append(fnTextoSql(beanParametro.getNombreParametro())).append("','");
                sql.append(fnTextoSql(beanParametro.getValorParametro())).append("')");
                lstQuerys.add(sql.toString());
                // Each statement is logged in full, including the parameter value, before the
                // batch runs.
                Log.i(getClass().getSimpleName(), "SQL <fnGrabarParametro>: " + sql.toString());
            }
            transResult = executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarParametro>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Latitude and longitude are appended bare, in Java's double text form (for example -12.0464),
     * so they reach the table as numbers, while the three text fields are quoted and escaped.
     */
    public boolean fnGrabarLugarFavorito(List<BeanLugarFavorito> beanLugarFavoritos) {
        boolean transResult;
        try {
            List<String> lstQuerys = new ArrayList<String>();
            for (BeanLugarFavorito beanLugarFavorito : beanLugarFavoritos) {
                StringBuffer sql = new StringBuffer();
                sql.append("INSERT INTO TRLugarFavorito (idLugarFavorito, idCliente, latitud, longitud, direccion, numero, nombre) VALUES (");
                sql.append(beanLugarFavorito.getIdLugarFavorito()).append(",");
                sql.append(beanLugarFavorito.getIdCliente()).append(",");
                sql.append(beanLugarFavorito.getLatitud()).append(",");
                sql.append(beanLugarFavorito.getLongitud()).append(",'");
                sql.append(fnTextoSql(beanLugarFavorito.getDireccion())).append("','");
                sql.append(fnTextoSql(beanLugarFavorito.getNumero())).append("','");
                sql.append(fnTextoSql(beanLugarFavorito.getNombre())).append("')");
                lstQuerys.add(sql.toString());
            }
            transResult = executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarLugarFavorito>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Same batch pattern as fnGrabarTipoServicio: one INSERT per reason, all run through one
     * executeSQLBatch call whose result is returned.
     */
    public boolean fnGrabarMotivoCancelacion(List<BeanMotivoCancelacion> beanMotivoCancelacions) {
        boolean transResult;
        try {
            List<String> lstQuerys = new ArrayList<String>();
            for (BeanMotivoCancelacion beanMotivoCancelacion : beanMotivoCancelacions) {
                StringBuffer sql = new StringBuffer();
                sql.append("INSERT INTO TRMotivoCancelacion (idMotivoCancel, descripcion) VALUES (");
                sql.append(beanMotivoCancelacion.getIdMotivoCancel()).append(",'");
                sql.append(fnTextoSql(beanMotivoCancelacion.getDescripcion())).append("')");
                lstQuerys.add(sql.toString());
            }
            transResult = executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarMotivoCancelacion>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Reads every favourite place; an empty table gives an empty list, and the table is emptied by
     * both fnBorrarDatosBD and fnBorrarDatosWithConductorBD.
     */
    public List<BeanLugarFavorito> fnAllLugaresFavoritos() throws DALException {
        Log.i("DalLugarFavorito", "fnAllLugaresFavoritos");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select idLugarFavorito, idCliente, latitud, longitud, direccion, numero, nombre ");
        loSbSql.append(" from TRLugarFavorito");
        final List<BeanLugarFavorito> loList = new ArrayList<BeanLugarFavorito>();
        getSQLQuery(loSbSql.toString(),new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                // The counter walks the select list left to right, so column 0 is idLugarFavorito
                // and column 6 is nombre; reordering the select without reordering these setters
                // would shift every value into the wrong field.
                int i = 0;
                BeanLugarFavorito bean = new BeanLugarFavorito();
                bean.setIdLugarFavorito(loCursor.getInt(i++));
                bean.setIdCliente(loCursor.getInt(i++));
                bean.setLatitud(loCursor.getDouble(i++));
                bean.setLongitud(loCursor.getDouble(i++));
                bean.setDireccion(loCursor.getString(i++));
                bean.setNumero(loCursor.getString(i++));
                bean.setNombre(loCursor.getString(i++));
                loList.add(bean);
            }
        });
        return loList;
    }


    /**
     * Returns every stored service type in the order SQLite delivers them, since the query has no
     * ORDER BY.
     */
    public List<BeanTipoServicio> fnAllTipoServicios() throws DALException {
        Log.i("DalTipoServicios", "fnAllTipoServicios");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select idTipoServicio, descripcion ");
        loSbSql.append(" from TRTipoServicio");
        final List<BeanTipoServicio> loList = new ArrayList<BeanTipoServicio>();
        Log.v(getClass().getSimpleName(), "fnAllTipoServicios.Sql: " + loSbSql.toString());
        getSQLQuery(loSbSql.toString(),new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                BeanTipoServicio bean = new BeanTipoServicio();
                bean.setIdTipoServicio(loCursor.getInt(i++));
                bean.setDescripcion(loCursor.getString(i++));
                loList.add(bean);
            }
        });

        return loList;
    }


    /**
     * Returns every cancel reason; the column counter maps idMotivoCancel then descripcion.
     */
    public List<BeanMotivoCancelacion> fnAllMotivoCancelacion() throws DALException {
        Log.i("DaoMotivoCancelacion", "fnAllMotivoCancelacion");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select idMotivoCancel, descripcion");
        loSbSql.append(" from TRMotivoCancelacion");
        final List<BeanMotivoCancelacion> loList = new ArrayList<BeanMotivoCancelacion>();
        getSQLQuery(loSbSql.toString(),new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                BeanMotivoCancelacion bean = new BeanMotivoCancelacion();
                bean.setIdMotivoCancel(loCursor.getInt(i++));
                bean.setDescripcion(loCursor.getString(i++));
                loList.add(bean);
            }
        });

        return loList;
    }

    /**
     * Clears the catalogues, the command flags and tracking, but only canned messages of types 1
     * and 2; TRConductor, TROferta, TRDestino and the other tables are left as they are. Errors
     * are logged and the caller gets no result.
     */
    public void fnBorrarDatosBD() {
        Log.i(getClass().getSimpleName(), "fnBorrarDatosBD");
        try {
            List<String> lstQuerys = new ArrayList<String>();
            lstQuerys.add("DELETE FROM TRTipoServicio");
            lstQuerys.add("DELETE FROM TRParametro");
            lstQuerys.add("DELETE FROM TRLugarFavorito");
            lstQuerys.add("DELETE FROM TRMotivoCancelacion");
            lstQuerys.add("DELETE FROM TRComandos");
            lstQuerys.add("DELETE FROM TRTracking");
            // Rows of any other type survive, including the type 3 rows that fnGrabarNuevoMsgPred
            // adds locally.
            lstQuerys.add("DELETE FROM TRMsgPred where idTipoMensaje=1 or idTipoMensaje=2");
            executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarDatosBD>: " + ex.getMessage());
        }
    }

    /**
     * Same clean-up as fnBorrarDatosBD, but every canned message is deleted whatever its type, and
     * the driver row in TRConductor goes too.
     */
    public void fnBorrarDatosWithConductorBD() {
        Log.i(getClass().getSimpleName(), "fnBorrarDatosWithConductorBD");
        try {
            List<String> lstQuerys = new ArrayList<String>();
            lstQuerys.add("DELETE FROM TRTipoServicio");
            lstQuerys.add("DELETE FROM TRParametro");
            lstQuerys.add("DELETE FROM TRLugarFavorito");
            lstQuerys.add("DELETE FROM TRMotivoCancelacion");
            lstQuerys.add("DELETE FROM TRComandos");
            lstQuerys.add("DELETE FROM TRTracking");
            lstQuerys.add("DELETE FROM TRMsgPred");
            lstQuerys.add("DELETE FROM TRConductor");
            executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarDatosWithConductorBD>: " + ex.getMessage());
        }
    }

    /**
     * Looks the interval up by idParametro 1 and stores it in the shared intervaloGps field; with
     * no matching row the field is returned unchanged, 30 on a fresh instance or whatever an
     * earlier interval read left there.
     */
    public int fnObtnerParametroIntervaloGps() throws DALException {
        Log.i(getClass().getSimpleName(), "subSetearParametros");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select valorParametro");
        loSbSql.append(" From TRParametro");
        loSbSql.append(" Where idParametro = 1");
        getSQLQuery(loSbSql.toString(), new RowListener() {
            public void setRow(long piPosition, Cursor poCursor) throws Exception {
                // The listener writes to the field because an anonymous class cannot assign a
                // local of the enclosing method; text that is not a whole number makes
                // Integer.parseInt throw inside the listener.
                intervaloGps = Integer.parseInt(poCursor.getString(0));
            }
        });

        return intervaloGps;
    }

    /**
     * Same lookup as fnObtnerParametroIntervaloGps but matched on nombreParametro 'IntervaloGps'
     * instead of the numeric id, writing into the same shared field.
     */
    public int fnObtnerParametroIntervaloGpsBTCTR() throws DALException {
        Log.i(getClass().getSimpleName(), "fnObtnerParametroIntervaloGpsBTC");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select valorParametro");
        loSbSql.append(" From TRParametro");
        loSbSql.append(" Where nombreParametro = 'IntervaloGps'");
        getSQLQuery(loSbSql.toString(), new RowListener() {
            public void setRow(long piPosition, Cursor poCursor) throws Exception {
                intervaloGps = Integer.parseInt(poCursor.getString(0));
            }
        });

        return intervaloGps;
    }

    /**
     * Reads the interval from a different table, GRParametros, whose columns are VALOR and
     * DESCRIPCION rather than TRParametro's valorParametro and nombreParametro; the result still
     * lands in the shared intervaloGps field.
     */
    public int fnObtnerParametroIntervaloGpsBTC() throws DALException {
        Log.i(getClass().getSimpleName(), "fnObtnerParametroIntervaloGpsBTC");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select VALOR");
        loSbSql.append(" From GRParametros");
        loSbSql.append(" Where DESCRIPCION = 'IntervaloGps'");
        getSQLQuery(loSbSql.toString(), new RowListener() {
            public void setRow(long piPosition, Cursor poCursor) throws Exception {
                intervaloGps = Integer.parseInt(poCursor.getString(0));
            }
        });
        return intervaloGps;
    }

    /**
     * Reads the CONDUCTOR_CONTADOR parameter into contadorServicio; any exception is printed and
     * swallowed, so the caller always gets a number, 10 until a read has succeeded on this
     * instance.
     */
    public int fnObtnerParametroContadorServicio() {
        Log.i(getClass().getSimpleName(), "fnObtnerParametroIntervaloContador");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select valorParametro");
        loSbSql.append(" From TRParametro");
        loSbSql.append(" Where nombreParametro = 'CONDUCTOR_CONTADOR'");
        try {
            getSQLQuery(loSbSql.toString(), new RowListener() {
                public void setRow(long piPosition, Cursor poCursor) throws Exception {
                    contadorServicio = Integer.parseInt(poCursor.getString(0));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return contadorServicio;
    }

    /**
     * Returns the named parameter parsed as an int, or defaultValue; for example key X with stored
     * text "45" gives 45, while a missing row or a failed query gives the default passed in.
     */
    public int fnObtnerParametroInt(String key, int defaultValue) {
        Log.i(getClass().getSimpleName(), "fnObtnerParametroIntervaloContador");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select valorParametro");
        loSbSql.append(" From TRParametro");
        // The key is escaped like any other text value, so a key containing a quote still forms a
        // single literal.
        loSbSql.append(" Where nombreParametro = '" + fnTextoSql(key) + "'");
        // Seeding the shared slot with the default means that, when no row reaches the listener,
        // getObject already holds the value to return.
        setObject(defaultValue);
        try {
            getSQLQuery(loSbSql.toString(), new RowListener() {
                public void setRow(long piPosition, Cursor poCursor) throws Exception {
                    setObject(Integer.parseInt(poCursor.getString(0)));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The null check only matters if the slot was cleared between the seed and this line;
        // normally it holds either the seeded default or the parsed value.
        return getObject() != null ? ((Integer) getObject()).intValue() : defaultValue;
    }

    /**
     * Returns true only when the stored text is exactly "1"; values such as "true", "0", " 1" or a
     * missing row all give false, and any exception also ends in false.
     */
    public boolean fnObtnerParametroBoolean(String key) {
        Log.i(getClass().getSimpleName(), "fnObtnerParametroBoolean");
        boolean obj = false;
        try {
            final StringBuilder loSbSql = new StringBuilder();
            loSbSql.append(" Select valorParametro");
            loSbSql.append(" From TRParametro");
            loSbSql.append(" Where nombreParametro = '" + fnTextoSql(key) + "'");
            Log.i(getClass().getSimpleName(), "QUERY:[" + loSbSql.toString() + "]");
            // The slot is seeded with false so that a missing row reads as false rather than as a
            // result left by an earlier call.
            setObject(false);
            getSQLQuery(loSbSql.toString(), new RowListener() {
                public void setRow(long piPosition, Cursor poCursor) throws Exception {
                    // Stores a Boolean in the slot, which the cast below relies on; equals is
                    // case- and whitespace-sensitive, hence the exact match on "1".
                    setObject(poCursor.getString(0).equals("1"));
                }
            });
            if (getObject() != null)
                if ((Boolean) getObject()) obj = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            obj = false;
        }
        Log.i(getClass().getSimpleName(), "------> fnObtnerParametroBoolean Key = " + key + " - Parametro = " + obj);
        return obj;
    }

    /**
     * Returns the stored text, or null when the row is missing, the text is empty or the query
     * fails; for example "" gives null and "abc" gives "abc".
     */
    public String fnObtnerParametroString(String key) {
        Log.i(getClass().getSimpleName(), "fnObtnerParametroString");
        try {
            final StringBuilder loSbSql = new StringBuilder();
            loSbSql.append(" Select valorParametro");
            loSbSql.append(" From TRParametro");
            loSbSql.append(" Where nombreParametro = '" + fnTextoSql(key) + "'");
            Log.i(getClass().getSimpleName(), "QUERY:[" + loSbSql.toString() + "]");
            // Clearing the slot first keeps a result from an earlier read on this instance from
            // being returned when no row matches.
            setObject(null);
            getSQLQuery(loSbSql.toString(), new RowListener() {
                public void setRow(long piPosition, Cursor poCursor) throws Exception {
                    setObject(poCursor.getString(0));
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Nested conditional: a null slot gives null, an empty string gives null, anything else is
        // returned as the stored String.
        return getObject() != null ? getObject().toString().length() > 0 ? (String) getObject() : null : null;
    }

    /**
     * Inserts one GPS sample with executeSQLQuery; identifiers and coordinates are written as
     * quoted text, while idServicio and senial go in bare as numbers. Exceptions are logged and
     * not rethrown.
     */
    public boolean fnGrabarTracking(BeanTracking beanTracking) {
        Log.i(getClass().getSimpleName(), "fnGrabarTracking");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("INSERT INTO TRTracking (id, idConductor, idServicio, latitud, longitud, dtfecha, fechaMovil, senial, bateria) ");
            sql.append(" VALUES (");
            // The row id is the wall-clock time in milliseconds at the moment the statement is
            // built.
            sql.append(System.currentTimeMillis()).append(",");
            sql.append("'").append(beanTracking.getIdConductor()).append("',");
            sql.append(beanTracking.getIdServicio()).append(",");
            // Latitude and longitude are stored as quoted text; fnSelPendientesTracking and
            // fnSelLastGPS turn them back into doubles with Double.parseDouble.
            sql.append("'").append(beanTracking.getLatitud()).append("',");
            sql.append("'").append(beanTracking.getLongitud()).append("',");
            sql.append("'").append(beanTracking.getDtfecha()).append("',");
            // fechaMovil is today's date in dd/MM/yyyy form taken from the device clock,
            // independent of the dtfecha carried by the bean.
            sql.append("'").append(DateUtils.fnGetFechaHoraActual("dd/MM/yyyy")).append("'").append(",");
            sql.append(beanTracking.getSenial()).append(",");
            sql.append("'").append(beanTracking.getBateria()).append("'");
            sql.append(")");
            executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarTracking>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Returns at most the three most recently inserted tracking rows, newest first by rowid, each
     * tagged with the device's IMEI topic.
     */
    public List<BeanTracking> fnSelPendientesTracking() throws DALException {
        Log.i(getClass().getSimpleName(), "fnSelPendientesTracking");
        StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select idConductor, idServicio, latitud, longitud, dtfecha, senial, bateria");
        loSbSql.append(" from TRTracking order by rowid desc limit 3");
        final List<BeanTracking> loList = new ArrayList<BeanTracking>();
        // The IMEI topic is computed once before the query and the same value is copied into every
        // bean.
        final String imeiTopic = UtilitarioPush.fnNumIMEITopicPush(context);
        getSQLQuery(loSbSql.toString(), new RowListener() {
            public void setRow(long position, Cursor poCur) throws Exception {
                int i = 0;
                BeanTracking bean = new BeanTracking();
                bean.setIdConductor(poCur.getString(i++));
                bean.setIdServicio(poCur.getInt(i++));
                // Coordinates were stored as text by fnGrabarTracking, so they are parsed here;
                // text that is not a number makes parseDouble throw inside the listener.
                bean.setLatitud(Double.parseDouble(poCur.getString(i++)));
                bean.setLongitud(Double.parseDouble(poCur.getString(i++)));
                bean.setDtfecha(poCur.getString(i++));
                bean.setSenial(poCur.getInt(i++));
                bean.setBateria(poCur.getString(i++));
                bean.imei = imeiTopic;
                loList.add(bean);
            }
        });
        return loList;
    }

    /**
     * Holds the result of fnSelLastGPS; it is never reset, so it carries over between calls on the
     * same instance.
     */
    Location lastLocation = null;

    /**
     * Returns the latest tracking row as a Location with provider "gps", using only columns 2 and
     * 3 (latitude and longitude); with an empty table it returns null on the first call, or the
     * Location from an earlier call.
     */
    public Location fnSelLastGPS() throws DALException {
        Log.i(getClass().getSimpleName(), "fnSelPendientesTracking");
        StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select idConductor, idServicio, latitud, longitud, dtfecha, senial, bateria");
        loSbSql.append(" from TRTracking order by rowid desc limit 1");
        getSQLQuery(loSbSql.toString(), new RowListener() {
            public void setRow(long position, Cursor poCur) throws Exception {
                lastLocation = new Location("gps");
                lastLocation.setLatitude(Double.parseDouble(poCur.getString(2)));
                lastLocation.setLongitude(Double.parseDouble(poCur.getString(3)));
            }
        });
        return lastLocation;
    }

    /**
     * Deletes every tracking row; the exception is logged and the method returns false on both
     * paths.
     */
    public boolean fnDelTracking() {
        Log.i(getClass().getSimpleName(), "fnDelTracking");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM TRTracking ");
            executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnDelTracking>: " + ex.getMessage());
        }
        return false;
    }


    /**
     * Writes a batch of canned messages, all stamped with the same idTipoMensaje passed in, so a
     * list mixing several types needs one call per type.
     */
    public boolean fnGrabarMsgPred(List<BeanMsgPred> beanMsgPreds, int idTipoMensaje) {
        boolean transResult;
        try {
            List<String> lstQuerys = new ArrayList<String>();

            for (BeanMsgPred beanMsgPred : beanMsgPreds) {
                StringBuffer sql = new StringBuffer();
                sql.append("INSERT INTO TRMsgPred (idMsgPreg, descripcion,idTipoMensaje) VALUES (");
                sql.append(beanMsgPred.getIdMsgPreg()).append(",'");
                sql.append(fnTextoSql(beanMsgPred.getDescripcion())).append("',");
                sql.append(idTipoMensaje).append(")");
                lstQuerys.add(sql.toString());
                Log.i(getClass().getSimpleName(), "SQL <fnGrabarMsgPred>: " + sql.toString());
            }
            transResult = executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarMsgPred>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Reads canned messages of one type in whatever order SQLite returns them, since there is no
     * ORDER BY.
     */
    public List<BeanMsgPred> fnAllMsgPred(int idTipoMensaje) throws DALException {
        Log.i("DaoMaestros", "fnAllMsgPred");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select idMsgPreg, descripcion ");
        loSbSql.append(" from TRMsgPred ");
        loSbSql.append(" where idTipoMensaje = ").append(idTipoMensaje);
        final List<BeanMsgPred> loList = new ArrayList<BeanMsgPred>();
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                BeanMsgPred bean = new BeanMsgPred();
                bean.setIdMsgPreg(loCursor.getInt(i++));
                bean.setDescripcion(loCursor.getString(i++));
                loList.add(bean);
            }
        });
        return loList;
    }

    /**
     * Reads two message types in one query; rows come back grouped by type, highest type first,
     * then newest id first within each type.
     */
    public List<BeanMsgPred> fnAllMsgPred(int idTipoMensaje, int idTipoMensaje2) throws DALException {
        Log.i("DaoMaestros", "fnAllMsgPred");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select idMsgPreg, descripcion ");
        loSbSql.append(" from TRMsgPred ");
        loSbSql.append(" where idTipoMensaje = ").append(idTipoMensaje);
        loSbSql.append(" or idTipoMensaje = ").append(idTipoMensaje2);
        // For example with types 1 and 3, every type 3 row is listed before any type 1 row, and
        // within type 3 an id of 14 comes before 12.
        loSbSql.append(" order by idTipoMensaje desc,idMsgPreg desc");
        final List<BeanMsgPred> loList = new ArrayList<BeanMsgPred>();
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                BeanMsgPred bean = new BeanMsgPred();
                bean.setIdMsgPreg(loCursor.getInt(i++));
                bean.setDescripcion(loCursor.getString(i++));
                loList.add(bean);
            }
        });
        return loList;
    }

    /**
     * Adds a driver-written canned message as type 3, which fnBorrarDatosBD keeps while it clears
     * types 1 and 2.
     */
    public boolean fnGrabarNuevoMsgPred(String cuerpoMsg) {
        boolean transResult;
        try {
            List<String> lstQuerys = new ArrayList<String>();
            StringBuffer sql = new StringBuffer();
            sql.append("INSERT INTO TRMsgPred (idMsgPreg, descripcion,idTipoMensaje) VALUES (");
            // The new id is the highest idMsgPreg across all types plus one, for example 12 gives
            // 13; on an empty table the subquery returns no row and the id column receives NULL.
            sql.append("(select  (idMsgPreg+1) from TRMsgPred ORDER BY idMsgPreg DESC LIMIT 1)").append(",'");
            // single quotes are doubled so the text cannot break out of the SQL literal
            sql.append(String.valueOf(cuerpoMsg).replace("'", "''")).append("',3)");
            lstQuerys.add(sql.toString());
            Log.i(getClass().getSimpleName(), "SQL <fnGrabarNuevoMsgPred>: " + sql.toString());
            transResult = executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarNuevoMsgPred>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Seeds the command table with five fixed rows: ids 1, 2, 3, 13 and 15, where only id 2 starts
     * with estado 1 and the rest with 0.
     */
    public boolean fnGrabarComandos() {
        boolean transResult;
        try {
            List<String> lstQuerys = new ArrayList<String>();
            // The loop runs i = 1 to 5, one branch per value, so each pass adds exactly one INSERT
            // to the batch.
            for (int i = 1, size = 6; i < size; i++) {
                StringBuffer sql = new StringBuffer();
                if (i == 1) {
                    sql.append("INSERT INTO TRComandos (idComando, estado) VALUES (1,0) ");
                } else if (i == 2) {
                    sql.append("INSERT INTO TRComandos (idComando, estado) VALUES (2,1) ");
                } else if (i == 3) {
                    sql.append("INSERT INTO TRComandos (idComando, estado) VALUES (3,0) ");
                } else if (i == 4) {
                    sql.append("INSERT INTO TRComandos (idComando, estado) VALUES (13,0) ");
                } else if (i == 5) {
                    sql.append("INSERT INTO TRComandos (idComando, estado) VALUES (15,0) ");
                }
                lstQuerys.add(sql.toString());
                Log.i(getClass().getSimpleName(), "SQL <fnGrabarComandos>: " + sql.toString());
            }
            transResult = executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarComandos>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Sets the estado of one command; an idComando with no row matches nothing, and the batch
     * result reports whatever executeSQLBatch returns for that.
     */
    public boolean fnActualizarComandos(int idComando, int estado) {
        boolean transResult;
        try {
            List<String> lstQuerys = new ArrayList<String>();
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRComandos SET estado = ");
            sql.append(estado).append(" where ");
            sql.append("idComando").append("= ");
            sql.append(idComando);
            lstQuerys.add(sql.toString());
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarComandos>: " + sql.toString());
            transResult = executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarComandos>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Returns every command with its estado, in table order.
     */
    public List<BeanComando> fnAllComandos() throws DALException {
        Log.i("DaoMotivoCancelacion", "fnAllMotivoCancelacion");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select idComando, estado");
        loSbSql.append(" from TRComandos");
        final List<BeanComando> loList = new ArrayList<BeanComando>();
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                BeanComando bean = new BeanComando();
                bean.setIdComando(loCursor.getInt(i++));
                bean.setEstado(loCursor.getInt(i++));
                loList.add(bean);
            }
        });
        return loList;
    }

    /**
     * Returns every stored push message in table order, mapping six columns in select order.
     */
    public List<BeanMensajePush> fnAllMensajePush() throws DALException {
        Log.i("DaoMaestros", "fnAllMensajePush");
        StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select idMensaje, tipoMensaje, tituloMensaje, cuerpoMensaje, value, topic ");
        loSbSql.append(" from TRMensajesPush");
        final List<BeanMensajePush> loList = new ArrayList<BeanMensajePush>();
        getSQLQuery(loSbSql.toString(), new RowListener() {
            public void setRow(long position, Cursor poCursor) throws Exception {
                int i = 0;
                BeanMensajePush bean = new BeanMensajePush();
                bean.setIdMensajePush(poCursor.getInt(i++));
                bean.setTipoMensaje(poCursor.getInt(i++));
                bean.setTituloMensaje(poCursor.getString(i++));
                bean.setCuerpoMensaje(poCursor.getString(i++));
                bean.setValue(poCursor.getString(i++));
                bean.setTopic(poCursor.getString(i++));
                loList.add(bean);
            }
        });
        return loList;
    }

    /**
     * Returns push messages of one type, newest id first; the column mapping matches
     * fnAllMensajePush.
     */
    public List<BeanMensajePush> fnAllMensajePushByIdTipoMensaje(int tipoMensaje) throws DALException {
        Log.i("DaoMaestros", "fnAllMensajePush");
        StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select idMensaje, tipoMensaje, tituloMensaje, cuerpoMensaje, value, topic ");
        loSbSql.append(" from TRMensajesPush");
        loSbSql.append(" where tipoMensaje = ").append(tipoMensaje);
        loSbSql.append(" order by idMensaje desc ");
        final List<BeanMensajePush> loList = new ArrayList<BeanMensajePush>();
        getSQLQuery(loSbSql.toString(), new RowListener() {
            public void setRow(long position, Cursor poCursor) throws Exception {
                int i = 0;
                BeanMensajePush bean = new BeanMensajePush();
                bean.setIdMensajePush(poCursor.getInt(i++));
                bean.setTipoMensaje(poCursor.getInt(i++));
                bean.setTituloMensaje(poCursor.getString(i++));
                bean.setCuerpoMensaje(poCursor.getString(i++));
                bean.setValue(poCursor.getString(i++));
                bean.setTopic(poCursor.getString(i++));
                loList.add(bean);
            }
        });
        return loList;
    }

    /**
     * Deletes one push message by id through a single-statement batch; errors are logged and not
     * reported to the caller.
     */
    public void fnBorrarMensajePush(int idMensaje) {
        Log.i(getClass().getSimpleName(), "fnBorrarDatosBD");
        try {
            List<String> lstQuerys = new ArrayList<String>();
            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TRMensajesPush ");
            sql.append(" WHERE idMensaje = ");
            sql.append(idMensaje);
            lstQuerys.add(sql.toString());
            executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarMensajePush>: " + ex.getMessage());
        }
    }

    /**
     * Inserts one incoming message with a single executeSQLQuery call; the two numeric fields go
     * in bare and the body and timestamp as quoted text.
     */
    public boolean fnGrabarMensajeEntrante(BeanMensajeEntrante beanMensajeEntrante) {
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("INSERT INTO TRMensajes ( idMensaje, tipoMensaje, cuerpoMensaje, fechaHora) VALUES (");
            sql.append(beanMensajeEntrante.getIdMensaje()).append(",");
            sql.append(beanMensajeEntrante.getTipoMensaje()).append(",'");
            // single quotes are doubled so the text cannot break out of the SQL literal
            sql.append(String.valueOf(beanMensajeEntrante.getCuerpoMensaje()).replace("'", "''")).append("','");
            sql.append(beanMensajeEntrante.getFechaHora()).append("')");
            Log.i(getClass().getSimpleName(), "SQL <fnGrabarMensajeEntrante>: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarMensajeEntrante>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Returns incoming messages newest id first; unlike the other readers it uses fixed column
     * indexes 0 to 3, which must still follow the select order.
     */
    public ArrayList<BeanMensajeEntrante> fnAllMensajeEntrante() throws DALException {
        Log.i("DaoMaestros", "fnAllMensajeEntrante");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select idMensaje, tipoMensaje, cuerpoMensaje, fechaHora");
        loSbSql.append(" from TRMensajes");
        loSbSql.append(" Order by idMensaje desc");
        final ArrayList<BeanMensajeEntrante> loList = new ArrayList<BeanMensajeEntrante>();
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                BeanMensajeEntrante bean = new BeanMensajeEntrante();
                bean.setIdMensaje(loCursor.getInt(0));
                bean.setTipoMensaje(loCursor.getInt(1));
                bean.setCuerpoMensaje(loCursor.getString(2));
                bean.setFechaHora(loCursor.getString(3));
                loList.add(bean);
            }
        });
        return loList;
    }

    /**
     * Deletes a single incoming message by id through a one-statement batch; failures are only
     * logged.
     */
    public void fnBorrarMensajeEntrante(int idMensaje) {
        Log.i(getClass().getSimpleName(), "fnBorrarMensajeEntrante");
        try {
            List<String> lstQuerys = new ArrayList<String>();
            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TRMensajes ");
            sql.append(" WHERE idMensaje = ");
            sql.append(idMensaje);
            lstQuerys.add(sql.toString());
            executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarMensajeEntrante>: " + ex.getMessage());
        }
    }

    /**
     * Empties TRMensajes and returns the executeSQLQuery result, or false on an exception.
     */
    public boolean fnAllBorrarMensajeEntrante() {
        Log.i(getClass().getSimpleName(), "fnAllBorrarMensajeEntrante");
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TRMensajes ");
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnAllBorrarMensajeEntrante>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Marks one incoming message by switching its tipoMensaje to 3; other columns are unchanged.
     */
    public boolean fnActualizarMensajeRespondido(int idMensaje) {
        boolean transResult;
        try {
            List<String> lstQuerys = new ArrayList<String>();
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRMensajes SET tipoMensaje = ");
            sql.append(3).append(" where ");
            sql.append("idMensaje").append("= ");
            sql.append(idMensaje);
            lstQuerys.add(sql.toString());
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarMensajeRespondido>: " + sql.toString());
            transResult = executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarMensajeRespondido>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Inserts a service or offer header into TROferta; the 39 names in the column list and the 39
     * appended values must stay in the same order, since a shifted value lands in the wrong column
     * without an SQL error when the types allow it.
     */
    public boolean fnGrabarServicioUOferta(BeanServicioOferta beanServicioOferta) {
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" INSERT INTO TROferta ( ");
            sql.append(" idServicio, idCliente, idEmpresa, idTipoPago, dirDestino, dirOrigen, dirOrigenNumero,dirDestinoNumero, byteTipoServicio,");
            sql.append(" origenLatitud, origenLongitud, destinoLatitud, destinoLongitud, referencia, celular, totalServicio, flagEstado, servicioUOferta, ");
            sql.append(" nombreCompleto, tipoCliente, nomEmpresa, distancia, tiempo, dtfechaServicio, monto, idDestino, multidestino, anticipada, ");
            sql.append(" numeroVuelo, procedencia, lineaAerea, pasajero, obsCliente, centroCostoCodigo, refDestino ,ruc,razonSocial,numeroContacto,clienteCargo  ) VALUES (");
            sql.append(beanServicioOferta.getIdServicio()).append(",");
            sql.append(beanServicioOferta.getIdCliente()).append(",");
            sql.append(beanServicioOferta.getIdEmpresa()).append(",");
            // Each append closes the previous literal's quote or opens the next one, so a bare
            // number is followed by ",'" and a text value by "','"; changing a field between text
            // and number means adjusting both neighbours.
            sql.append(beanServicioOferta.getIdTipoPago()).append(",'");
            // Text fields pass through Util.nullToBlack and then fnTextoSql before being placed
            // between quotes.
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getDirDestino()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getDirOrigen()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getDirOrigenNumero()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getDirDestinoNumero()))).append("',");
            // The service type is written into the byteTipoServicio column; readers turn it back
            // with Byte.parseByte.
            sql.append(beanServicioOferta.getTipoServicio()).append(",");
            sql.append(beanServicioOferta.getOrigenLatitud()).append(",");
            sql.append(beanServicioOferta.getOrigenLongitud()).append(",");
            sql.append(beanServicioOferta.getDestinoLatitud()).append(",");
            sql.append(beanServicioOferta.getDestinoLongitud()).append(",'");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getReferencia()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getCelular()))).append("',");
            sql.append(beanServicioOferta.getTotalServicio()).append(",");
            sql.append(beanServicioOferta.getFlagEstado()).append(",'");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getServicioUOferta()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getNombreCompleto()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getTipoCliente()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getNomEmpresa()))).append("',");
            sql.append(beanServicioOferta.getDistancia()).append(",");
            sql.append(beanServicioOferta.getTiempo()).append(",'");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getDtfechaServicio()))).append("',");
            sql.append(beanServicioOferta.getMonto()).append(",");
            sql.append(beanServicioOferta.getIdDestino()).append(",");
            sql.append(beanServicioOferta.getMultidestino()).append(",");
            sql.append(beanServicioOferta.getAnticipada()).append(",'");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getNumeroVuelo()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getProcedencia()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getLineaAerea()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getPasajero()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getObsCliente()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getCentroCostoCodigo()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getRefDestino()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getRuc()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getRazonSocial()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getNumeroContacto()))).append("','");
            sql.append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getClienteCargo()))).append("')");
            Log.i(getClass().getSimpleName(), "SQL <fnGrabarServicioUOferta>: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarServicioUOferta>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Counts rows of the given kind with this id whose flagEstado is not the finished state;
     * subGuardarServicioUOferta uses a count above 0 to choose update over insert.
     */
    public int fnIfExistServicioUOferta(String servicioUOferta, int idServicio) throws DALException {
        Log.i("DaoMaestros", "fnIfExistServicioUOferta PENDIENTe");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ");
        loSbSql.append(" Count(idServicio)");
        loSbSql.append(" from TROferta where servicioUOferta = '").append(fnTextoSql(servicioUOferta));
        loSbSql.append("' and flagEstado != ").append(Configuracion.SERVICIO_ESTADO_TERMINO);
        loSbSql.append(" and idServicio = ").append(idServicio);
        Log.v(getClass().getSimpleName(), "sql: " + loSbSql.toString());
        // A one-element array lets the anonymous listener hand the count back, since it cannot
        // assign a local of this method.
        final int[] cant = new int[1];
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                cant[0] = loCursor.getInt(i++);
            }
        });
        return cant[0];
    }

    /**
     * Same count as fnIfExistServicioUOferta but without filtering on servicioUOferta, so a
     * non-finished row of either kind with this id counts.
     */
    public int fnIfExistServicioUOferta2(int idServicio) throws DALException {
        Log.i("DaoMaestros", "fnIfExistServicioUOferta PENDIENTe");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ");
        loSbSql.append(" Count(idServicio)");
        loSbSql.append(" from TROferta where ");
        loSbSql.append(" flagEstado != ").append(Configuracion.SERVICIO_ESTADO_TERMINO);
        loSbSql.append(" and idServicio = ").append(idServicio);
        Log.v(getClass().getSimpleName(), "sql: " + loSbSql.toString());
        final int[] cant = new int[1];
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                cant[0] = loCursor.getInt(i++);
            }
        });
        return cant[0];
    }

    /**
     * Rewrites every column of the header except idServicio, matching only on idServicio, so rows
     * of both kinds sharing the id are updated, and servicioUOferta itself is overwritten with the
     * bean's value.
     */
    public boolean fnActualizarServicioUOferta(BeanServicioOferta beanServicioOferta) {
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE TROferta SET ");
            sql.append(" idCliente = ").append(beanServicioOferta.getIdCliente()).append(",");
            sql.append(" idEmpresa = ").append(beanServicioOferta.getIdEmpresa()).append(",");
            sql.append(" idTipoPago = ").append(beanServicioOferta.getIdTipoPago()).append(",");
            sql.append(" dirDestino = '").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getDirDestino()))).append("',");
            sql.append(" dirOrigen = '").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getDirOrigen()))).append("',");
            sql.append(" dirOrigenNumero = '").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getDirOrigenNumero()))).append("',");
            sql.append(" dirDestinoNumero = '").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getDirDestinoNumero()))).append("',");
            sql.append(" byteTipoServicio = ").append(beanServicioOferta.getTipoServicio()).append(",");
            sql.append(" origenLatitud = ").append(beanServicioOferta.getOrigenLatitud()).append(",");
            sql.append(" origenLongitud = ").append(beanServicioOferta.getOrigenLongitud()).append(",");
            sql.append(" destinoLatitud = ").append(beanServicioOferta.getDestinoLatitud()).append(",");
            sql.append(" destinoLongitud = ").append(beanServicioOferta.getDestinoLongitud()).append(",");
            sql.append(" referencia = '").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getReferencia()))).append("',");
            sql.append(" celular = '").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getCelular()))).append("',");
            sql.append(" totalServicio = ").append(beanServicioOferta.getTotalServicio()).append(",");
            sql.append(" flagEstado = ").append(beanServicioOferta.getFlagEstado()).append(",");
            sql.append(" servicioUOferta = '").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getServicioUOferta()))).append("',");
            sql.append(" nombreCompleto = '").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getNombreCompleto()))).append("',");
            sql.append(" tipoCliente = '").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getTipoCliente()))).append("',");
            sql.append(" nomEmpresa = '").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getNomEmpresa()))).append("',");
            sql.append(" distancia = ").append(beanServicioOferta.getDistancia()).append(",");
            sql.append(" tiempo = ").append(beanServicioOferta.getTiempo()).append(",");
            sql.append(" dtfechaServicio = '").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getDtfechaServicio()))).append("',");
            sql.append(" monto = ").append(beanServicioOferta.getMonto()).append(",");
            sql.append(" idDestino = ").append(beanServicioOferta.getIdDestino()).append(",");
            sql.append(" multidestino = ").append(beanServicioOferta.getMultidestino()).append(",");
            sql.append(" anticipada = ").append(beanServicioOferta.getAnticipada()).append(",");
            sql.append(" numeroVuelo ='").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getNumeroVuelo()))).append("',");
            sql.append(" procedencia ='").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getProcedencia()))).append("',");
            sql.append(" lineaAerea ='").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getLineaAerea()))).append("',");
            sql.append(" pasajero ='").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getPasajero()))).append("',");
            sql.append(" obsCliente ='").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getObsCliente()))).append("', ");
            sql.append(" centroCostoCodigo ='").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getCentroCostoCodigo()))).append("', ");
            sql.append(" refDestino ='").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getRefDestino()))).append("', ");
            sql.append(" ruc ='").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getRuc()))).append("', ");
            sql.append(" razonSocial='").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getRazonSocial()))).append("', ");
            sql.append(" clienteCargo='").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getClienteCargo()))).append("', ");
            sql.append(" numeroContacto='").append(fnTextoSql(Util.nullToBlack(beanServicioOferta.getNumeroContacto()))).append("' ");

            // The WHERE clause uses the bean's idServicio only; no kind or state filter is
            // applied.
            sql.append(" where idServicio = ").append(beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarServicioUOferta>: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarServicioUOferta>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Returns the newest non-finished service ('S') as a bean; the bean is created before the
     * query, so with no row the caller gets an empty bean rather than null, unlike
     * fnAllServicio_ex1.
     */
    @Deprecated
    public BeanServicioOferta fnAllServicio() throws DALException {
        Log.i("DaoMaestros", "fnAllServicio");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ");
        loSbSql.append(" idServicio, idCliente, idEmpresa, idTipoPago, dirDestino, dirOrigen, dirOrigenNumero,dirDestinoNumero, byteTipoServicio,");
        loSbSql.append(" origenLatitud, origenLongitud, destinoLatitud, destinoLongitud, referencia, celular, totalServicio, flagEstado, servicioUOferta, ");
        loSbSql.append(" nombreCompleto, tipoCliente, nomEmpresa, distancia, tiempo, dtfechaServicio, monto, idDestino, multidestino, anticipada, ");
        loSbSql.append(" numeroVuelo, procedencia, lineaAerea, pasajero, obsCliente,centroCostoCodigo,refDestino,ruc,razonSocial,numeroContacto,clienteCargo ");
        loSbSql.append(" from TROferta where servicioUOferta = '").append("S").append("'");
        loSbSql.append(" and flagEstado != ").append(Configuracion.SERVICIO_ESTADO_TERMINO);
        loSbSql.append(" Order by idServicio desc");
        loSbSql.append(" Limit 1");
        Log.i("DaoMaestros", "fnAllServicio : " + loSbSql.toString());
        final BeanServicioOferta bean = new BeanServicioOferta();
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                bean.setIdServicio(loCursor.getInt(i++));
                bean.setIdCliente(loCursor.getInt(i++));
                bean.setIdEmpresa(loCursor.getInt(i++));
                bean.setIdTipoPago(loCursor.getInt(i++));
                bean.setDirDestino(loCursor.getString(i++));
                bean.setDirOrigen(loCursor.getString(i++));
                bean.setDirOrigenNumero(loCursor.getString(i++));
                bean.setDirDestinoNumero(loCursor.getString(i++));
                // byteTipoServicio is read as text and parsed with Byte.parseByte, so a stored
                // value outside -128 to 127 throws inside the listener.
                bean.setTipoServicio(Byte.parseByte(loCursor.getString(i++)));
                bean.setOrigenLatitud(loCursor.getDouble(i++));
                bean.setOrigenLongitud(loCursor.getDouble(i++));
                bean.setDestinoLatitud(loCursor.getDouble(i++));
                bean.setDestinoLongitud(loCursor.getDouble(i++));
                bean.setReferencia(loCursor.getString(i++));
                bean.setCelular(loCursor.getString(i++));
                bean.setTotalServicio(loCursor.getDouble(i++));
                bean.setFlagEstado(loCursor.getInt(i++));
                bean.setServicioUOferta(loCursor.getString(i++));
                bean.setNombreCompleto(loCursor.getString(i++));
                bean.setTipoCliente(loCursor.getString(i++));
                bean.setNomEmpresa(loCursor.getString(i++));
                bean.setDistancia(loCursor.getDouble(i++));
                bean.setTiempo(loCursor.getInt(i++));
                bean.setDtfechaServicio(loCursor.getString(i++));
                bean.setMonto(loCursor.getDouble(i++));
                bean.setIdDestino(loCursor.getInt(i++));
                bean.setMultidestino(loCursor.getInt(i++));
                bean.setAnticipada(loCursor.getInt(i++));
                bean.setNumeroVuelo(loCursor.getString(i++));
                bean.setProcedencia(loCursor.getString(i++));
                bean.setLineaAerea(loCursor.getString(i++));
                bean.setPasajero(loCursor.getString(i++));
                bean.setObsCliente(loCursor.getString(i++));
                bean.setCentroCostoCodigo(loCursor.getString(i++));
                bean.setRefDestino(loCursor.getString(i++));
                bean.setRuc(loCursor.getString(i++));
                bean.setRazonSocial(loCursor.getString(i++));
                bean.setNumeroContacto(loCursor.getString(i++));
                bean.setClienteCargo(loCursor.getString(i++));
            }
        });
        return bean;
    }

    /**
     * Same query and mapping as fnAllServicio, but the bean is created inside the listener and
     * passed through the shared slot, which is cleared first, so no matching row gives null.
     */
    public BeanServicioOferta fnAllServicio_ex1() throws DALException {
        Log.i(getClass().getSimpleName(), "fnAllServicio_ex1");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ");
        loSbSql.append(" idServicio, idCliente, idEmpresa, idTipoPago, dirDestino, dirOrigen, dirOrigenNumero,dirDestinoNumero, byteTipoServicio,");
        loSbSql.append(" origenLatitud, origenLongitud, destinoLatitud, destinoLongitud, referencia, celular, totalServicio, flagEstado, servicioUOferta, ");
        loSbSql.append(" nombreCompleto, tipoCliente, nomEmpresa, distancia, tiempo, dtfechaServicio, monto, idDestino, multidestino, anticipada, ");
        loSbSql.append(" numeroVuelo, procedencia, lineaAerea, pasajero, obsCliente,centroCostoCodigo,refDestino,ruc,razonSocial,numeroContacto,clienteCargo ");
        loSbSql.append(" from TROferta where servicioUOferta = '").append("S").append("'");
        loSbSql.append(" and flagEstado != ").append(Configuracion.SERVICIO_ESTADO_TERMINO);
        loSbSql.append(" Order by idServicio desc");
        loSbSql.append(" Limit 1");
        Log.i("DaoMaestros", "fnAllServicio : " + loSbSql.toString());
        setObject(null);
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                BeanServicioOferta bean = new BeanServicioOferta();
                bean.setIdServicio(loCursor.getInt(i++));
                bean.setIdCliente(loCursor.getInt(i++));
                bean.setIdEmpresa(loCursor.getInt(i++));
                bean.setIdTipoPago(loCursor.getInt(i++));
                bean.setDirDestino(loCursor.getString(i++));
                bean.setDirOrigen(loCursor.getString(i++));
                bean.setDirOrigenNumero(loCursor.getString(i++));
                bean.setDirDestinoNumero(loCursor.getString(i++));
                bean.setTipoServicio(Byte.parseByte(loCursor.getString(i++)));
                bean.setOrigenLatitud(loCursor.getDouble(i++));
                bean.setOrigenLongitud(loCursor.getDouble(i++));
                bean.setDestinoLatitud(loCursor.getDouble(i++));
                bean.setDestinoLongitud(loCursor.getDouble(i++));
                bean.setReferencia(loCursor.getString(i++));
                bean.setCelular(loCursor.getString(i++));
                bean.setTotalServicio(loCursor.getDouble(i++));
                bean.setFlagEstado(loCursor.getInt(i++));
                bean.setServicioUOferta(loCursor.getString(i++));
                bean.setNombreCompleto(loCursor.getString(i++));
                bean.setTipoCliente(loCursor.getString(i++));
                bean.setNomEmpresa(loCursor.getString(i++));
                bean.setDistancia(loCursor.getDouble(i++));
                bean.setTiempo(loCursor.getInt(i++));
                bean.setDtfechaServicio(loCursor.getString(i++));
                bean.setMonto(loCursor.getDouble(i++));
                bean.setIdDestino(loCursor.getInt(i++));
                bean.setMultidestino(loCursor.getInt(i++));
                bean.setAnticipada(loCursor.getInt(i++));
                bean.setNumeroVuelo(loCursor.getString(i++));
                bean.setProcedencia(loCursor.getString(i++));
                bean.setLineaAerea(loCursor.getString(i++));
                bean.setPasajero(loCursor.getString(i++));
                bean.setObsCliente(loCursor.getString(i++));
                bean.setCentroCostoCodigo(loCursor.getString(i++));
                bean.setRefDestino(loCursor.getString(i++));
                bean.setRuc(loCursor.getString(i++));
                bean.setRazonSocial(loCursor.getString(i++));
                bean.setNumeroContacto(loCursor.getString(i++));
                bean.setClienteCargo(loCursor.getString(i++));
                // Storing the bean in the slot is the only way the result leaves the listener; the
                // cast on return relies on nothing else writing the slot during the query.
                setObject(bean);
            }
        });
        return (BeanServicioOferta) getObject();
    }

    /**
     * Returns every non-finished offer ('O'), newest id first; the select list omits
     * servicioUOferta, so the beans come back with that field unset.
     */
    public List<BeanServicioOferta> fnAllOfertas() throws DALException {
        Log.i("DaoMaestros", "fnAllOfertas");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ");
        loSbSql.append(" idServicio, idCliente, idEmpresa, idTipoPago, dirDestino, dirOrigen, dirOrigenNumero,dirDestinoNumero, byteTipoServicio,");
        loSbSql.append(" origenLatitud, origenLongitud, destinoLatitud, destinoLongitud, referencia, celular, totalServicio, flagEstado, ");
        loSbSql.append(" nombreCompleto, tipoCliente, nomEmpresa, distancia, tiempo, dtfechaServicio, monto, idDestino, multidestino, anticipada, ");
        loSbSql.append(" numeroVuelo, procedencia, lineaAerea, pasajero, obsCliente,centroCostoCodigo, refDestino,ruc,razonSocial,numeroContacto,clienteCargo  ");
        loSbSql.append(" from TROferta where servicioUOferta = '").append("O").append("'");
        loSbSql.append(" and flagEstado != ").append(Configuracion.SERVICIO_ESTADO_TERMINO);
        loSbSql.append(" Order by idServicio desc");
        final List<BeanServicioOferta> loList = new ArrayList<BeanServicioOferta>();
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                BeanServicioOferta bean = new BeanServicioOferta();
                bean.setIdServicio(loCursor.getInt(i++));
                bean.setIdCliente(loCursor.getInt(i++));
                bean.setIdEmpresa(loCursor.getInt(i++));
                bean.setIdTipoPago(loCursor.getInt(i++));
                bean.setDirDestino(loCursor.getString(i++));
                bean.setDirOrigen(loCursor.getString(i++));
                bean.setDirOrigenNumero(loCursor.getString(i++));
                bean.setDirDestinoNumero(loCursor.getString(i++));
                bean.setTipoServicio(Byte.parseByte(loCursor.getString(i++)));
                bean.setOrigenLatitud(loCursor.getDouble(i++));
                bean.setOrigenLongitud(loCursor.getDouble(i++));
                bean.setDestinoLatitud(loCursor.getDouble(i++));
                bean.setDestinoLongitud(loCursor.getDouble(i++));
                bean.setReferencia(loCursor.getString(i++));
                bean.setCelular(loCursor.getString(i++));
                bean.setTotalServicio(loCursor.getDouble(i++));
                bean.setFlagEstado(loCursor.getInt(i++));
                // Because servicioUOferta is not selected, column 17 here is nombreCompleto, one
                // position earlier than in fnAllServicio; the two mappings cannot be swapped.
                bean.setNombreCompleto(loCursor.getString(i++));
                bean.setTipoCliente(loCursor.getString(i++));
                bean.setNomEmpresa(loCursor.getString(i++));
                bean.setDistancia(loCursor.getDouble(i++));
                bean.setTiempo(loCursor.getInt(i++));
                bean.setDtfechaServicio(loCursor.getString(i++));
                bean.setMonto(loCursor.getDouble(i++));
                bean.setIdDestino(loCursor.getInt(i++));
                bean.setMultidestino(loCursor.getInt(i++));
                bean.setAnticipada(loCursor.getInt(i++));
                bean.setNumeroVuelo(loCursor.getString(i++));
                bean.setProcedencia(loCursor.getString(i++));
                bean.setLineaAerea(loCursor.getString(i++));
                bean.setPasajero(loCursor.getString(i++));
                bean.setObsCliente(loCursor.getString(i++));
                bean.setCentroCostoCodigo(loCursor.getString(i++));
                bean.setRefDestino(loCursor.getString(i++));
                bean.setRuc(loCursor.getString(i++));
                bean.setRazonSocial(loCursor.getString(i++));
                bean.setNumeroContacto(loCursor.getString(i++));
                bean.setClienteCargo(loCursor.getString(i++));
                loList.add(bean);
            }
        });
        return loList;
    }

    /**
     * Deletes the header row of one kind and id; its TRDestino rows are not touched and need
     * fnBorrarDestinos separately.
     */
    public boolean fnBorrarServicioUOferta(int idServicio, String servicioUOferta) {
        Log.i(getClass().getSimpleName(), "fnBorrarServicioUOferta");
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TROferta ");
            sql.append(" WHERE servicioUOferta= '").append(fnTextoSql(servicioUOferta));
            sql.append("' and idServicio = ").append(idServicio);
            Log.v(getClass().getSimpleName(), "sql: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarServicioUOferta>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Deletes every header of the given kind, whatever its state; destinations stay in TRDestino.
     */
    public boolean fnAllBorrarServicioUOfertas(String servicioUOferta) {
        Log.i(getClass().getSimpleName(), "fnAllBorrarServicioUOfertas");
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TROferta");
            sql.append(" WHERE servicioUOferta = '").append(fnTextoSql(servicioUOferta)).append("'");
            Log.v(getClass().getSimpleName(), "sql: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnAllBorrarServicioUOfertas>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Sets flagEstado for the row that matches both id and kind, leaving a row of the other kind
     * with the same id unchanged.
     */
    public boolean fnActualizarEstadoServicioUOferta(int idServicio, int idEstadoServ, String servicioUOferta) {
        Log.v(getClass().getSimpleName(), "fnActualizarEstadoServicioUOferta");
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TROferta SET ");
            sql.append("flagEstado").append(" = ");
            sql.append(idEstadoServ).append(" where ");
            sql.append("idServicio").append("= ");
            sql.append(idServicio).append(" and ");
            sql.append("servicioUOferta").append(" = '");
            sql.append(fnTextoSql(servicioUOferta)).append("'");
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarEstadoServicioUOferta>: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarEstadoServicioUOferta>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Turns any row with this id into a service by setting servicioUOferta to 'S'; its state and
     * destinations are left as they were.
     */
    public boolean fnActualizarOfertaAServicio(int idServicio) {
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TROferta SET servicioUOferta = '");
            sql.append("S").append("' where ");
            sql.append("idServicio").append("= ");
            sql.append(idServicio);
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarEstadoServicioUOferta>: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarEstadoServicioUOferta>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Marks every header with this id, of either kind, with the finished state through a
     * one-statement batch; fnEliminarOferta later removes such rows.
     */
    public boolean fnCancelarServicio(int idServicio) {
        boolean transResult;
        try {
            List<String> lstQuerys = new ArrayList<String>();
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TROferta SET flagEstado = ");
            sql.append(Configuracion.SERVICIO_ESTADO_TERMINO).append(" where ");
            sql.append("idServicio").append("= ");
            sql.append(idServicio);
            lstQuerys.add(sql.toString());
            Log.i(getClass().getSimpleName(), "SQL <fnCancelarServicio>: " + sql.toString());
            transResult = executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnCancelarServicio>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Inserts one destination; the 16 names in the column list and the 16 appended values must
     * keep the same order, with text fields quoted and the rest bare.
     */
    public boolean fnGrabarDestino(BeanDestino beanDestino) {
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" INSERT INTO TRDestino ( ");
            sql.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino,");
            sql.append(" idServicio, origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada,referencia, numeroDestino");
            sql.append(" ) VALUES ( ");
            sql.append(beanDestino.getDestinoLat()).append(",");
            sql.append(beanDestino.getDestinoLong()).append(",'");
            sql.append(fnTextoSql(beanDestino.getDirDestino())).append("','");
            sql.append(fnTextoSql(beanDestino.getDirDestinoNumero())).append("','");
            sql.append(fnTextoSql(beanDestino.getDirOrigen())).append("','");
            sql.append(fnTextoSql(beanDestino.getDirOrigenNumero())).append("',");
            sql.append(beanDestino.getIdDestino()).append(",");
            sql.append(beanDestino.getIdServicio()).append(",");
            sql.append(beanDestino.getOrigenLat()).append(",");
            sql.append(beanDestino.getOrigenLong()).append(",");
            sql.append(beanDestino.getTarifa()).append(",");
            sql.append(beanDestino.getZonaDestino()).append(",");
            sql.append(beanDestino.getZonaOrigen()).append(",");
            sql.append(beanDestino.getFlagProcesada()).append(",'");
            sql.append(fnTextoSql(beanDestino.getReferencia())).append("',");
            // numeroDestino is the 1-based position assigned by subGuardarServicioUOferta after
            // sorting, used by fnObtenerDestinoFromNumeroDestino and fnObtenerUltimoNumeroDestino.
            sql.append(beanDestino.getNumeroDestino()).append(")");
            Log.i(getClass().getSimpleName(), "SQL <fnGrabarDestino>: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarDestino>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Removes all destinations of one service; subGuardarServicioUOferta calls it before writing a
     * fresh numbered set.
     */
    public boolean fnBorrarDestinos(int idServicio) {
        Log.i(getClass().getSimpleName(), "fnBorrarOferta");
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TRDestino ");
            sql.append(" WHERE idServicio = ").append(idServicio);
            Log.i(getClass().getSimpleName(), "SQL <fnBorrarDestinos" + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarDestinos>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Marks one destination processed by idDestino alone, so the same idDestino under another
     * service is marked too.
     */
    public boolean fnActualizarDestino(int idDestino) {
        boolean transResult;
        try {
            List<String> lstQuerys = new ArrayList<String>();
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRDestino SET flagProcesada = ");
            sql.append(1).append(" where ");
            sql.append("idDestino").append("= ");
            sql.append(idDestino);
            lstQuerys.add(sql.toString());
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarDestino>: " + sql.toString());
            transResult = executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarDestino>: " + ex.getMessage());
        }
        return transResult;
    }


    /**
     * Returns the unprocessed destination of this service with the lowest idDestino; with none
     * left the caller gets an empty bean, not null.
     */
    public BeanDestino fnVerDestinoSiguiente(final int idServicio) throws DALException {
        Log.i("DaoMaestros", "fnNextDestino");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ");
        loSbSql.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino, idServicio,");
        loSbSql.append(" origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada, referencia ");
        loSbSql.append(" from TRDestino where flagProcesada = ").append(0);
        loSbSql.append(" and idServicio = ").append(idServicio);
        // Ordering by idDestino ascending with Limit 1 picks the earliest pending stop;
        // numeroDestino is not selected, so the bean's number stays unset.
        loSbSql.append(" Order by idDestino ASC Limit 1 ");
        Log.i(getClass().getSimpleName(), "SQL <fnVerDestinoSiguiente>: " + loSbSql.toString());
        final BeanDestino bean = new BeanDestino();
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                bean.setDestinoLat(loCursor.getDouble(i++));
                bean.setDestinoLong(loCursor.getDouble(i++));
                bean.setDirDestino(loCursor.getString(i++));
                bean.setDirDestinoNumero(loCursor.getString(i++));
                bean.setDirOrigen(loCursor.getString(i++));
                bean.setDirOrigenNumero(loCursor.getString(i++));
                bean.setIdDestino(loCursor.getInt(i++));
                bean.setIdServicio(loCursor.getInt(i++));
                bean.setOrigenLat(loCursor.getDouble(i++));
                bean.setOrigenLong(loCursor.getDouble(i++));
                bean.setTarifa(loCursor.getDouble(i++));
                bean.setZonaDestino(loCursor.getInt(i++));
                bean.setZonaOrigen(loCursor.getInt(i++));
                bean.setFlagProcesada(loCursor.getInt(i++));
                bean.setReferencia(loCursor.getString(i++));
            }
        });
        return bean;
    }

    /**
     * Returns all destinations of one service, processed or not, with no ORDER BY, so order is
     * whatever SQLite yields; numeroDestino is not read.
     */
    public List<BeanDestino> fnVerDestinos(final int idServicio) throws DALException {
        Log.i("DaoMaestros", "fnVerDestinos");
        // The field gets a new list before the query, so results from a previous call do not mix
        // in.
        lstDestinoX = new ArrayList<BeanDestino>();
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ");
        loSbSql.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino, idServicio,");
        loSbSql.append(" origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada, referencia ");
        loSbSql.append(" from TRDestino ");
        loSbSql.append(" wHERE idServicio = ").append(idServicio);
        loSbSql.append(" ");
        Log.i(getClass().getSimpleName(), "SQL <fnVerDestinos>: " + loSbSql.toString());
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                BeanDestino bean = new BeanDestino();
                bean.setDestinoLat(loCursor.getDouble(i++));
                bean.setDestinoLong(loCursor.getDouble(i++));
                bean.setDirDestino(loCursor.getString(i++));
                bean.setDirDestinoNumero(loCursor.getString(i++));
                bean.setDirOrigen(loCursor.getString(i++));
                bean.setDirOrigenNumero(loCursor.getString(i++));
                bean.setIdDestino(loCursor.getInt(i++));
                bean.setIdServicio(loCursor.getInt(i++));
                bean.setOrigenLat(loCursor.getDouble(i++));
                bean.setOrigenLong(loCursor.getDouble(i++));
                bean.setTarifa(loCursor.getDouble(i++));
                bean.setZonaDestino(loCursor.getInt(i++));
                bean.setZonaOrigen(loCursor.getInt(i++));
                bean.setFlagProcesada(loCursor.getInt(i++));
                bean.setReferencia(loCursor.getString(i++));
                lstDestinoX.add(bean);
            }
        });
        return lstDestinoX;
    }

    /**
     * Returns the driver row with the lowest idConductor, or null when the table is empty or the
     * query fails; the slot is cleared first so an earlier result cannot leak through.
     */
    public BeanConductor fnListarConductor() {
        Log.i("DaoMaestros", "fnListarConductor");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ");
        loSbSql.append(" idConductor, idMovil, idEmpresaTaxi, estrellas, puntuacion, enTurno, nombreCompleto, telefonoMovil, ");
        loSbSql.append(" activacion, horaInicioGps, horaFinGps, turno, idServicioEnCurso,fecHoraIniGps,fecHoraFinGps, useServerBackup, ");
        loSbSql.append(" marca, color, placa ");
        loSbSql.append(" from TRConductor ");
        loSbSql.append(" Order by idConductor ASC Limit 1 ");
        Log.i(getClass().getSimpleName(), "SQL <fnListarConductor" + loSbSql.toString());
        setObject(null);
        try {
            getSQLQuery(loSbSql.toString(), new RowListener() {
                @Override
                public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                    int i = 0;
                    BeanConductor bean = new BeanConductor();
                    bean.setIdConductor(loCursor.getString(i++));
                    bean.setIdMovil(loCursor.getString(i++));
                    bean.setIdEmpresaTaxi(loCursor.getInt(i++));
                    bean.setEstrellas(loCursor.getDouble(i++));
                    bean.setPuntuacion(loCursor.getDouble(i++));
                    // enTurno and, further down, useServerBackup are stored as integers; only the
                    // value 1 maps to true, any other value to false.
                    if (loCursor.getInt(i++) == 1)
                        bean.setEnTurno(true);
                    else
                        bean.setEnTurno(false);
                    bean.setNombreCompleto(loCursor.getString(i++));
                    bean.setTelefonoMovil(loCursor.getString(i++));
                    bean.setActivacion(loCursor.getString(i++));
                    bean.setHoraInicioGps(loCursor.getString(i++));
                    bean.setHoraFinGps(loCursor.getString(i++));
                    bean.setTurno(loCursor.getString(i++));
                    bean.setIdServicioEnCurso(loCursor.getInt(i++));
                    bean.setFecHoraIniGps(loCursor.getString(i++));
                    bean.setFecHoraFinGps(loCursor.getString(i++));
                    if (loCursor.getInt(i++) == 1)
                        bean.setUseServerBackup(true);
                    else
                        bean.setUseServerBackup(false);
                    bean.setMarca(loCursor.getString(i++));
                    bean.setColor(loCursor.getString(i++));
                    bean.setPlaca(loCursor.getString(i++));
                    setObject(bean);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (BeanConductor) getObject();
    }

    /**
     * Rewrites all driver columns for the row whose idConductor matches; booleans are written as 1
     * or 0, and puntuacion goes in quoted although estrellas goes in bare.
     */
    public boolean fnActualizarConductor(BeanConductor beanConductor) {
        boolean transResult = false;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE TRConductor SET ");
            sql.append(" idMovil = '").append(fnTextoSql(beanConductor.getIdMovil())).append("',");
            sql.append(" idEmpresaTaxi = ").append(beanConductor.getIdEmpresaTaxi()).append(",");
            sql.append(" estrellas = ").append(beanConductor.getEstrellas()).append(",");
            sql.append(" puntuacion = '").append(beanConductor.getPuntuacion()).append("',");
            // The branch only picks 1 or 0; both arms append the trailing comma the next column
            // needs.
            if (beanConductor.isEnTurno())
                sql.append(" enTurno = ").append(1).append(",");
            else
                sql.append(" enTurno = ").append(0).append(",");
            sql.append(" nombreCompleto = '").append(fnTextoSql(beanConductor.getNombreCompleto())).append("',");
            sql.append(" telefonoMovil = '").append(fnTextoSql(beanConductor.getTelefonoMovil())).append("',");
            sql.append(" activacion = '").append(fnTextoSql(beanConductor.getActivacion())).append("',");
            sql.append(" horaInicioGps = '").append(fnTextoSql(beanConductor.getHoraInicioGps())).append("',");
            sql.append(" horaFinGps = '").append(fnTextoSql(beanConductor.getHoraFinGps())).append("',");
            sql.append(" turno = '").append(fnTextoSql(beanConductor.getTurno())).append("',");
            sql.append(" idServicioEnCurso = ").append(beanConductor.getIdServicioEnCurso()).append(",");
            sql.append(" fecHoraIniGps = '").append(fnTextoSql(beanConductor.getFecHoraIniGps())).append("',");
            sql.append(" fecHoraFinGps = '").append(fnTextoSql(beanConductor.getFecHoraFinGps())).append("',");
            if (beanConductor.isUseServerBackup())
                sql.append(" useServerBackup = ").append(1).append(",");
            else
                sql.append(" useServerBackup = ").append(0).append(",");
            sql.append(" marca = '").append(fnTextoSql(beanConductor.getMarca())).append("',");
            sql.append(" color = '").append(fnTextoSql(beanConductor.getColor())).append("',");
            sql.append(" placa = '").append(fnTextoSql(beanConductor.getPlaca())).append("'");
            sql.append(" where idConductor = '").append(fnTextoSql(beanConductor.getIdConductor())).append("'");
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarServicioUOferta>: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarServicioUOferta>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Deletes every driver row; fnListarConductor then returns null.
     */
    public boolean fnBorrarConductor() {
        Log.i(getClass().getSimpleName(), "fnBorrarConductor");
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TRConductor");
            Log.i(getClass().getSimpleName(), "SQL <fnBorrarConductor" + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarConductor>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * With no WHERE clause the new service id is written to every row in TRConductor, which is
     * also what fnListarConductor reads back.
     */
    public boolean fnUpdIdSerEnCursoConductor(int idServicioEnCurso) {
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRConductor SET ");
            sql.append("idServicioEnCurso").append(" = ");
            sql.append(idServicioEnCurso);
            Log.i(getClass().getSimpleName(), "SQL <fnUpdIdSerEnCursoConductor>: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarIdServicio>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Inserts the driver; the 19 names and 19 values must stay in step, and the enTurno and
     * useServerBackup branches both append the quote that opens the following text literal.
     */
    public boolean fnGrabarConductor(BeanConductor beanConductor) {
        boolean transResult = false;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" INSERT INTO TRConductor ( ");
            sql.append(" idConductor, idMovil, idEmpresaTaxi, estrellas, puntuacion, enTurno, nombreCompleto, telefonoMovil, ");
            sql.append(" activacion, horaInicioGps, horaFinGps, turno, idServicioEnCurso,fecHoraIniGps,fecHoraFinGps,useServerBackup, ");
            sql.append(" marca, color, placa ");
            sql.append(" ) VALUES ('");
            sql.append(fnTextoSql(beanConductor.getIdConductor())).append("','");
            sql.append(fnTextoSql(beanConductor.getIdMovil())).append("',");
            sql.append(beanConductor.getIdEmpresaTaxi()).append(",");
            sql.append(beanConductor.getEstrellas()).append(",'");
            sql.append(beanConductor.getPuntuacion()).append("',");
            // Either arm writes 1 or 0 followed by ",'", the opening quote of nombreCompleto.
            if (beanConductor.isEnTurno())
                sql.append(1).append(",'");
            else
                sql.append(0).append(",'");
            sql.append(fnTextoSql(beanConductor.getNombreCompleto())).append("','");
            sql.append(fnTextoSql(beanConductor.getTelefonoMovil())).append("','");
            sql.append(fnTextoSql(beanConductor.getActivacion())).append("','");
            sql.append(fnTextoSql(beanConductor.getHoraInicioGps())).append("','");
            sql.append(fnTextoSql(beanConductor.getHoraFinGps())).append("','");
            sql.append(fnTextoSql(beanConductor.getTurno())).append("',");
            sql.append(beanConductor.getIdServicioEnCurso()).append(",'");
            sql.append(fnTextoSql(beanConductor.getFecHoraIniGps())).append("','");
            sql.append(fnTextoSql(beanConductor.getFecHoraFinGps())).append("',");
            if (beanConductor.isUseServerBackup())
                sql.append(1).append(",'");
            else
                sql.append(0).append(",'");
            sql.append(fnTextoSql(beanConductor.getMarca())).append("','");
            sql.append(fnTextoSql(beanConductor.getColor())).append("','");
            sql.append(fnTextoSql(beanConductor.getPlaca())).append("')");
            Log.i(getClass().getSimpleName(), "SQL <fnGrabarConductor>: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarConductor>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Sets the on-shift flag for every driver row as 1 or 0; the result stays false when an
     * exception is caught.
     */
    public boolean fnActualizarEnTurnoConductor(boolean enTurno) {
        boolean transResult = false;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRConductor SET ");
            sql.append("enTurno").append(" = ");
            if (enTurno)
                sql.append(1);
            else
                sql.append(0);
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarEnTurnoConductor>: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarEnTurnoConductor>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Deletes every header of either kind that carries the finished state; after
     * fnTerminarAllServicios this empties TROferta, though TRDestino rows remain.
     */
    public void fnEliminarOferta() {

        Log.v(getClass().getSimpleName(), "fnEliminarOferta");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM TROferta where ");
            sql.append("flagEstado").append(" = ");
            sql.append(Configuracion.SERVICIO_ESTADO_TERMINO);
            Log.i(getClass().getSimpleName(), "SQL <fnEliminarOferta>: " + sql.toString());
            executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnEliminarOferta>: " + ex.getMessage());
        }
    }

    /**
     * Puts every header, of both kinds, into the finished state without deleting anything.
     */
    public void fnTerminarAllServicios() {
        Log.v(getClass().getSimpleName(), "fnTerminarAllServicios");
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TROferta set ");
            sql.append("flagEstado").append(" = ");
            sql.append(Configuracion.SERVICIO_ESTADO_TERMINO);
            Log.i(getClass().getSimpleName(), "SQL <fnEliminarOferta>: " + sql.toString());
            executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnEliminarOferta>: " + ex.getMessage());
        }
    }

    /**
     * Writes the GPS start and end timestamps to every driver row and clears the conductor cached
     * on ApplicationClass.
     */
    public boolean fnActualizarFechaHoraGps(String fechaHoraInicio, String fechaHoraFin) {
        Log.v(getClass().getSimpleName(), "fnActualizarFechaHoraGps");
        boolean transResult = false;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRConductor set ");
            sql.append("fecHoraIniGps").append(" = '").append(fnTextoSql(fechaHoraInicio)).append("'");
            sql.append(" , ").append("fecHoraFinGps").append(" = '");
            sql.append(fnTextoSql(fechaHoraFin)).append("'");
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarFechaHoraGps>: " + sql.toString());
            ((ApplicationClass) context.getApplicationContext()).setCurrentConductor(null);
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarFechaHoraGps>: " + ex.getMessage());
        }
        return transResult;
    }


    /**
     * Returns the highest numeroDestino stored for the service, which equals the number of
     * destinations when they were numbered 1 to n by subGuardarServicioUOferta.
     */
    public int fnObtenerUltimoNumeroDestino(int idServicio) throws DALException {
        Log.i("DaoMaestros", " fnObtenerUltimoNumeroDestino");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ");
        loSbSql.append(" Max(numeroDestino)");
        loSbSql.append(" from TRDestino where idServicio = ").append(idServicio);
        Log.v(getClass().getSimpleName(), "sql: " + loSbSql.toString());
        final int[] cant = new int[1];
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                cant[0] = loCursor.getInt(i++);
            }
        });
        return cant[0];
    }

    /**
     * Counts the service's destinations, processed or not.
     */
    public int fnObtenerCantidadDestino(int idServicio) throws DALException {
        Log.i("DaoMaestros", " fnObtenerCantidadDestino");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ");
        loSbSql.append(" Count(idDestino)");
        loSbSql.append(" from TRDestino where idServicio = ").append(idServicio);
        Log.v(getClass().getSimpleName(), "sql: " + loSbSql.toString());
        final int[] cant = new int[1];
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                cant[0] = loCursor.getInt(i++);
            }
        });
        return cant[0];
    }

    /**
     * Returns the position number of one destination within its service, or 0 when no row reaches
     * the listener.
     */
    public int fnObtenerNumeroDestino(int idDestino, int idServicio) throws DALException {
        Log.i("DaoMaestros", " fnObtenerNumeroDestino");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ");
        loSbSql.append(" numeroDestino ");
        loSbSql.append(" from TRDestino where idDestino = ").append(idDestino);
        loSbSql.append(" and idServicio = ").append(idServicio);
        Log.v(getClass().getSimpleName(), "sql: " + loSbSql.toString());
        final int[] cant = new int[1];
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                cant[0] = loCursor.getInt(i++);
            }
        });
        return cant[0];
    }

    /**
     * Looks up the address of the destination at a given position, for example numeroDestino 2
     * gives the second stop after sorting; with no match the empty string it was seeded with is
     * returned.
     */
    public String fnObtenerDestinoFromNumeroDestino(int numeroDestino, int idServicio) throws DALException {
        Log.i("DaoMaestros", " fnObtenerDestinoFromNumeroDestino");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ");
        loSbSql.append(" dirDestino ");
        loSbSql.append(" from TRDestino where numeroDestino = ").append(numeroDestino);
        loSbSql.append(" and idServicio = ").append(idServicio);
        final String[] stringFinal = {""};
        Log.v(getClass().getSimpleName(), "sql: " + loSbSql.toString());
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                stringFinal[0] = loCursor.getString(i++);
            }
        });
        return stringFinal[0];
    }

    /**
     * Adds one row of server addresses with six quoted text columns; each call inserts another row
     * rather than replacing the existing one.
     */
    public boolean fnGrabarProperties(BeanProperties beanProperties) {
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" INSERT INTO TRProperties ( ")
                    .append(" bpUrlServer,")
                    .append(" bpServer,")
                    .append(" bpMqttHost,")
                    .append(" bpUrlServerBackup,")
                    .append(" bpServerBackup,")
                    .append(" bpMqttHostBackup");

            sql.append(" ) VALUES ('")
                    .append(fnTextoSql(beanProperties.getBpUrlServer())).append("','")
                    .append(fnTextoSql(beanProperties.getBpServer())).append("','")
                    .append(fnTextoSql(beanProperties.getBpMqttHost())).append("','")
                    .append(fnTextoSql(beanProperties.getBpUrlServerBackup())).append("','")
                    .append(fnTextoSql(beanProperties.getBpServerBackup())).append("','")
                    .append(fnTextoSql(beanProperties.getBpMqttHostBackup())).append("')");
            Log.i(getClass().getSimpleName(), "SQL <fnGrabarProperties>: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarProperties>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * With no WHERE clause every row in TRProperties receives these six values.
     */
    public boolean fnActualizarProperties(BeanProperties beanProperties) {
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE TRProperties SET ");

            sql.append(" bpUrlServer = '").append(fnTextoSql(beanProperties.getBpUrlServer())).append("',");
            sql.append(" bpServer = '").append(fnTextoSql(beanProperties.getBpServer())).append("',");
            sql.append(" bpMqttHost = '").append(fnTextoSql(beanProperties.getBpMqttHost())).append("',");
            sql.append(" bpUrlServerBackup = '").append(fnTextoSql(beanProperties.getBpUrlServerBackup())).append("',");
            sql.append(" bpServerBackup = '").append(fnTextoSql(beanProperties.getBpServerBackup())).append("',");
            sql.append(" bpMqttHostBackup = '").append(fnTextoSql(beanProperties.getBpMqttHostBackup())).append("'");

            Log.i(getClass().getSimpleName(), "SQL <fnActualizarProperties>: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarServicioUOferta>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Returns the stored server properties or null when the table is empty; if several rows exist,
     * each one overwrites the slot, so the last row delivered is returned.
     */
    public BeanProperties fnObtenerProperties() throws DALException {
        Log.i("DaoMaestros", "fnObtenerProperties");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" SELECT ")
                .append(" bpUrlServer,")
                .append(" bpServer,")
                .append(" bpMqttHost,")
                .append(" bpUrlServerBackup,")
                .append(" bpServerBackup,")
                .append(" bpMqttHostBackup");
        loSbSql.append(" FROM TRProperties ");
        Log.i(getClass().getSimpleName(), "SQL <fnObtenerProperties" + loSbSql.toString());
        setObject(null);
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                BeanProperties bean = new BeanProperties();
                bean.setBpUrlServer(loCursor.getString(i++));
                bean.setBpServer(loCursor.getString(i++));
                bean.setBpMqttHost(loCursor.getString(i++));
                bean.setBpUrlServerBackup(loCursor.getString(i++));
                bean.setBpServerBackup(loCursor.getString(i++));
                bean.setBpMqttHostBackup(loCursor.getString(i++));
                setObject(bean);
            }
        });
        return (BeanProperties) getObject();
    }

    /**
     * Inserts one notification; the id, type and status go in bare and only the body is quoted and
     * escaped.
     */
    public boolean fnSaveNotification(BeanNotificationSqllite beanNotificationSqllite) {
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" INSERT INTO TRNotification ( ")
                    .append(" idNotification,")
                    .append(" bodyNotification,")
                    .append(" typeNotification,")
                    .append(" statusNotification");

            sql.append(" ) VALUES (")
                    .append(beanNotificationSqllite.getIdNotification()).append(",'")
                    .append(fnTextoSql(beanNotificationSqllite.getBodyNotification())).append("',")
                    .append(beanNotificationSqllite.getTypeNotification()).append(",")
                    .append(beanNotificationSqllite.getStatusNotification()).append(")");
            Log.i(getClass().getSimpleName(), "SQL <fnGrabarProperties>: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarProperties>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Sets the status of one notification by id, leaving its body and type unchanged.
     */
    public boolean fnUpdateNotificationStatus(BeanNotificationSqllite beanNotificationSqllite) {
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE TRNotification SET ")
                    .append("statusNotification").append(" = ").append(beanNotificationSqllite.getStatusNotification())
                    .append(" where ")
                    .append("idNotification").append(" =").append(beanNotificationSqllite.getIdNotification());
            Log.i(getClass().getSimpleName(), "SQL <fnUpdateNotificationStatus>: " + sql.toString());
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <fnUpdateNotificationStatus>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Returns every notification with status 0, newest id first.
     */
    public List<BeanNotificationSqllite> fnSelectNoReadNotification() throws DALException {
        Log.i("DaoMaestros", "fnSelectNoReadNotification");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ")
                .append(" idNotification,")
                .append(" bodyNotification,")
                .append(" typeNotification,")
                .append(" statusNotification")
                .append(" from TRNotification where ")
                .append("statusNotification").append(" = ").append(0);
        loSbSql.append(" Order by idNotification desc");
        final List<BeanNotificationSqllite> loList = new ArrayList<BeanNotificationSqllite>();
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                BeanNotificationSqllite bean = new BeanNotificationSqllite();
                bean.setIdNotification(loCursor.getInt(i++));
                bean.setBodyNotification(loCursor.getString(i++));
                bean.setTypeNotification(loCursor.getInt(i++));
                bean.setStatusNotification(loCursor.getInt(i++));
                loList.add(bean);
            }
        });
        return loList;
    }

    /**
     * Same as fnSelectNoReadNotification but limited to one type.
     */
    public List<BeanNotificationSqllite> fnSelectNoReadNotificationForType(int typeNotification) throws DALException {
        Log.i("DaoMaestros", "fnSelectNoReadNotificationForType-> Type:" + typeNotification);
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ")
                .append(" idNotification,")
                .append(" bodyNotification,")
                .append(" typeNotification,")
                .append(" statusNotification")
                .append(" from TRNotification where ")
                .append("statusNotification").append(" = ").append(0)
                .append(" and ")
                .append("typeNotification").append(" = ").append(typeNotification);
        loSbSql.append(" Order by idNotification desc");
        final List<BeanNotificationSqllite> loList = new ArrayList<BeanNotificationSqllite>();
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                BeanNotificationSqllite bean = new BeanNotificationSqllite();
                bean.setIdNotification(loCursor.getInt(i++));
                bean.setBodyNotification(loCursor.getString(i++));
                bean.setTypeNotification(loCursor.getInt(i++));
                bean.setStatusNotification(loCursor.getInt(i++));
                loList.add(bean);
            }
        });
        return loList;
    }

    /**
     * True when a notification with this id exists and still has status 0; a row with the same id
     * and another status gives false.
     */
    public boolean fnIfExistNotification(BeanNotificationSqllite beanNotificationSqllite) throws DALException {
        Log.i("DaoMaestros", "fnIfExistNotification no leidas");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ");
        loSbSql.append(" Count(idNotification)");
        loSbSql.append(" from TRNotification where ")
                .append("idNotification").append(" = ")
                .append(beanNotificationSqllite.getIdNotification());
        loSbSql.append(" and ")
                .append("statusNotification").append(" = ").append(0);
        Log.v(getClass().getSimpleName(), "sql: " + loSbSql.toString());
        final int cant[] = new int[1];
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                // Java evaluates the array index before the argument, so with i starting at 0 this
                // writes cant[0] from column 0, and only then does i become 1.
                cant[i] = loCursor.getInt(i++);
            }
        });
        return cant[0] > 0;
    }

    /**
     * True when at least one status 0 notification of type 2 or 4 exists.
     */
    public boolean fnIfExistNotifPriorityService() throws DALException {
        Log.i("DaoMaestros", "fnIfExistNotifPriorityService Notificaciones no leidas con prioridad de solo servicio");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ");
        loSbSql.append(" Count(idNotification)");
        loSbSql.append(" from TRNotification where ")
                .append("( ").append("typeNotification").append(" = ").append(2);
        loSbSql.append(" or ").append("typeNotification").append(" = ").append(4).append(" ) ");
        loSbSql.append(" and ")
                .append("statusNotification").append(" = ").append(0);
        Log.v(getClass().getSimpleName(), "sql: " + loSbSql.toString());
        final int cant[] = new int[1];
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                cant[i] = loCursor.getInt(i++);
            }
        });
        return cant[0] > 0;
    }

    /**
     * Returns the newest status 0 notification of type 2 or 4; the bean is created before the
     * query, so with none the caller gets an empty bean rather than null.
     */
    public BeanNotificationSqllite fnSelectNoReadNotificationService() throws DALException {
        Log.i("DaoMaestros", "fnSelectNoReadNotificationService");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ")
                .append(" idNotification,")
                .append(" bodyNotification,")
                .append(" typeNotification,")
                .append(" statusNotification")
                .append(" from TRNotification where ")
                .append("statusNotification").append(" = ").append(0)
                .append(" and ( ")
                .append("typeNotification").append(" = ").append(2).append(" or ")
                .append("typeNotification").append(" = ").append(4).append(" )")
                .append(" order by idNotification desc");
        loSbSql.append(" Limit 1");
        Log.i("DaoMaestros", "fnSelectNoReadNotificationService SQL : " + loSbSql.toString());
        final BeanNotificationSqllite bean = new BeanNotificationSqllite();
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                bean.setIdNotification(loCursor.getInt(i++));
                bean.setBodyNotification(loCursor.getString(i++));
                bean.setTypeNotification(loCursor.getInt(i++));
                bean.setStatusNotification(loCursor.getInt(i++));
            }
        });
        return bean;
    }

    /**
     * Lists status 0 notifications of type 2 or 4 whose id is strictly lower than the given one,
     * newest first; the given id itself is excluded.
     */
    public List<BeanNotificationSqllite> fnSelectNoReadNotificationServiceBefore(int idNotification) throws DALException {
        Log.i("DaoMaestros", "fnSelectNoReadNotificationServiceBefore-> idNotification:" + idNotification);
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ")
                .append(" idNotification,")
                .append(" bodyNotification,")
                .append(" typeNotification,")
                .append(" statusNotification")
                .append(" from TRNotification where ")
                .append("statusNotification").append(" = ").append(0)
                .append(" and ( ")
                .append("typeNotification").append(" = ").append(2).append(" or ")
                .append("typeNotification").append(" = ").append(4).append(" )")
                .append(" and ")
                .append("idNotification").append(" < ").append(idNotification);
        loSbSql.append(" Order by idNotification desc");
        final List<BeanNotificationSqllite> loList = new ArrayList<BeanNotificationSqllite>();
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                BeanNotificationSqllite bean = new BeanNotificationSqllite();
                bean.setIdNotification(loCursor.getInt(i++));
                bean.setBodyNotification(loCursor.getString(i++));
                bean.setTypeNotification(loCursor.getInt(i++));
                bean.setStatusNotification(loCursor.getInt(i++));
                loList.add(bean);
            }
        });
        return loList;
    }

    /**
     * Mirror of the previous method with ids strictly greater than the given one, still ordered
     * newest first.
     */
    public List<BeanNotificationSqllite> fnSelectNoReadNotificationServiceAfter(int idNotification) throws DALException {
        Log.i("DaoMaestros", "fnSelectNoReadNotificationServiceBefore-> idNotification:" + idNotification);
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ")
                .append(" idNotification,")
                .append(" bodyNotification,")
                .append(" typeNotification,")
                .append(" statusNotification")
                .append(" from TRNotification where ")
                .append("statusNotification").append(" = ").append(0)
                .append(" and ( ")
                .append("typeNotification").append(" = ").append(2).append(" or ")
                .append("typeNotification").append(" = ").append(4).append(" )")
                .append(" and ")
                .append("idNotification").append(" > ").append(idNotification);
        loSbSql.append(" Order by idNotification desc");
        final List<BeanNotificationSqllite> loList = new ArrayList<BeanNotificationSqllite>();
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                BeanNotificationSqllite bean = new BeanNotificationSqllite();
                bean.setIdNotification(loCursor.getInt(i++));
                bean.setBodyNotification(loCursor.getString(i++));
                bean.setTypeNotification(loCursor.getInt(i++));
                bean.setStatusNotification(loCursor.getInt(i++));
                loList.add(bean);
            }
        });
        return loList;
    }

    /**
     * Returns the newest status 0 notification of one type, or null when there is none, since the
     * slot is cleared before the query.
     */
    public BeanNotificationSqllite fnSelectNoReadLastNotificationForType(int typeNotification) throws Exception {
        Log.i("DaoMaestros", "fnSelectNoReadLastNotificationForType");
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ")
                .append(" idNotification,")
                .append(" bodyNotification,")
                .append(" typeNotification,")
                .append(" statusNotification")
                .append(" from TRNotification where ")
                .append("statusNotification").append(" = ").append(0)
                .append(" and ")
                .append("typeNotification").append(" = ").append(typeNotification)
                .append(" order by idNotification desc");
        loSbSql.append(" Limit 1");
        Log.i("DaoMaestros", "fnSelectNoReadLastNotificationForType SQL : " + loSbSql.toString());
        setObject(null);
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                BeanNotificationSqllite bean = new BeanNotificationSqllite();
                bean.setIdNotification(loCursor.getInt(i++));
                bean.setBodyNotification(loCursor.getString(i++));
                bean.setTypeNotification(loCursor.getInt(i++));
                bean.setStatusNotification(loCursor.getInt(i++));
                setObject(bean);
            }
        });
        return getObject() != null ? (BeanNotificationSqllite) getObject() : null;
    }

    /**
     * Deletes every notification of one type, whatever its status.
     */
    public boolean fnDelNotificationForType(int typeNotification) {
        Log.i(getClass().getSimpleName(), "fnDelNotificationForType -> :" + typeNotification);
        boolean transResult;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM TRNotification ")
                    .append(" where ")
                    .append("typeNotification").append(" = ").append(typeNotification);
            transResult = executeSQLQuery(sql.toString());
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQLite <fnDelNotificationForType>: " + ex.getMessage());
        }
        return transResult;
    }

    /**
     * Counts every notification of the type regardless of status; no status filter appears in the
     * query.
     */
    public int fnGetCountNoReadNotificationForType(int typeNotification) throws DALException {
        Log.i(getClass().getSimpleName(), "fnGetCountNoReadNotificationForType :" + typeNotification);
        final StringBuilder loSbSql = new StringBuilder();
        loSbSql.append(" Select ")
                .append(" Count(idNotification)")
                .append(" from TRNotification ").append(" where ")
                .append("typeNotification").append(" = ").append(typeNotification);
        Log.v(getClass().getSimpleName(), "fnGetCountNoReadNotificationForType sql: " + loSbSql.toString());
        final int cant[] = new int[1];
        getSQLQuery(loSbSql.toString(), new RowListener() {
            @Override
            public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                int i = 0;
                cant[i] = loCursor.getInt(i++);
            }
        });
        return cant[0];

    }

    /**
     * Copies the service's next pending destination (lowest idDestino with flagProcesada 0) into
     * its TROferta header, returning the update result, or false when no pending destination is
     * left or an exception occurs.
     */
    public boolean fnActualizarCabeceraServicio(final int idServicio) {
        try {
            final boolean response;
            Log.i(getClass().getSimpleName(), "fnActualizarCabeceraServicio");

            final StringBuilder sqldestino = new StringBuilder();
            sqldestino.append(" Select ");
            sqldestino.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino, idServicio,");
            sqldestino.append(" origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada, referencia ");
            sqldestino.append(" from TRDestino ");
            sqldestino.append(" where flagProcesada").append(" = ").append(0);
            sqldestino.append(" and ");
            sqldestino.append("idServicio").append(" = ").append(idServicio);
            sqldestino.append(" Order by idDestino ASC Limit 1 ");
            Log.i(getClass().getSimpleName(), "SQL <fnActualizarCabeceraServicio> sqldestino :[" + sqldestino.toString() + "]");
            // The slot is cleared so that an empty result is seen as null below instead of a bean
            // left by an earlier read.
            setObject(null);
            getSQLQuery(sqldestino.toString(), new RowListener() {
                @Override
                public void setRow(long position, Cursor loCursor) throws java.lang.Exception {
                    int i = 0;
                    BeanDestino bean = new BeanDestino();
                    bean.setDestinoLat(loCursor.getDouble(i++));
                    bean.setDestinoLong(loCursor.getDouble(i++));
                    bean.setDirDestino(loCursor.getString(i++));
                    bean.setDirDestinoNumero(loCursor.getString(i++));
                    bean.setDirOrigen(loCursor.getString(i++));
                    bean.setDirOrigenNumero(loCursor.getString(i++));
                    bean.setIdDestino(loCursor.getInt(i++));
                    bean.setIdServicio(loCursor.getInt(i++));
                    bean.setOrigenLat(loCursor.getDouble(i++));
                    bean.setOrigenLong(loCursor.getDouble(i++));
                    bean.setTarifa(loCursor.getDouble(i++));
                    bean.setZonaDestino(loCursor.getInt(i++));
                    bean.setZonaOrigen(loCursor.getInt(i++));
                    bean.setFlagProcesada(loCursor.getInt(i++));
                    bean.setReferencia(loCursor.getString(i++));
                    setObject(bean);
                }
            });
            // The cast relies on the listener being the only writer of the slot between the reset
            // and this line.
            BeanDestino beanDestinoActual = (BeanDestino) getObject();
            if (beanDestinoActual != null) {
                StringBuffer sqlServicio = new StringBuffer();
                sqlServicio.append(" UPDATE TROferta SET ");
                sqlServicio.append(" dirDestino = '").append(fnTextoSql(beanDestinoActual.getDirDestino())).append("',");
                sqlServicio.append(" dirDestinoNumero = '").append(fnTextoSql(beanDestinoActual.getDirDestinoNumero())).append("',");
                sqlServicio.append(" destinoLatitud = ").append(beanDestinoActual.getDestinoLat()).append(",");
                sqlServicio.append(" destinoLongitud = ").append(beanDestinoActual.getDestinoLong()).append(",");
                sqlServicio.append(" idDestino = ").append(beanDestinoActual.getIdDestino()).append(",");
                sqlServicio.append(" refDestino ='").append(fnTextoSql(beanDestinoActual.getReferencia())).append("' ");
                // The header is matched on idServicio alone, so rows of both kinds with this id
                // receive the new destination.
                sqlServicio.append(" where idServicio = ").append(idServicio);
                Log.i(getClass().getSimpleName(), "SQL <fnActualizarCabeceraServicio>:[" + sqlServicio.toString() + "]");
                response = executeSQLQuery(sqlServicio.toString());
                Log.i(getClass().getSimpleName(), "Resultado : " + (response ? "continua" : "no continua :c"));
            } else {
                response = false;
            }
            return response;
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarCabeceraServicio>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Removes every service ('S') header together with its destinations; offers ('O') are kept.
     */
    public void fnDeleteAllServicioWithDestiny() {
        Log.i(getClass().getSimpleName(), "fnBorrarDatosBD");
        try {
            List<String> lstQuerys = new ArrayList<String>();
            // Destinations must go first: their subquery finds the services through TROferta, so
            // deleting the headers first would leave these destination rows behind.
            lstQuerys.add("DELETE FROM TRDestino where idServicio IN (SELECT idServicio from TROferta where servicioUOferta = 'S')");
            lstQuerys.add("DELETE FROM TROferta where servicioUOferta = 'S'");
            executeSQLBatch(lstQuerys);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarDatosBD>: " + ex.getMessage());
        }
    }

    /**
     * Sorts the list in place with a BeanDestino instance as the comparator and returns the same
     * list object.
     */
    private List<BeanDestino> subOrderLsit(List<BeanDestino> list) {
        Collections.sort(list, new BeanDestino());
        return list;
    }

    /**
     * Stores a service ('S') or offer ('O') with its destinations, numbered 1 to n in sorted
     * order, choosing update or insert by whether a matching row already exists; it returns the
     * header write's result, false when the offer is the service in progress or the kind is
     * neither value, and false on any exception.
     */
    public boolean subGuardarServicioUOferta(BeanServicioOferta beanServicioOferta,String servicioUOferta) {
        boolean transResult;
        // The sort runs before the try, so an exception from it, such as a null destination list,
        // reaches the caller instead of becoming false.
        List<BeanDestino> listaDestinosOrdenada = subOrderLsit(beanServicioOferta.getBeanDestinoList());
        try {
            Log.i(getClass().getSimpleName(), "JSON beanServicioOferta :" + BeanMapper.toJson(beanServicioOferta));
            // The kind is stamped on the bean first so that the header insert or update writes the
            // same servicioUOferta that chose the branch.
            beanServicioOferta.setServicioUOferta(servicioUOferta);
            // The service test ignores case, so "s" also counts, while the offer test below uses
            // equals and only accepts upper-case "O"; a null kind throws here and ends in the
            // catch.
            if (servicioUOferta.equalsIgnoreCase("S")) {

                DaoMaestros daoMaestros = new DaoMaestros(this.context);
                // All existing services and their destinations are removed first, so after this
                // call only one service remains stored.
                daoMaestros.fnDeleteAllServicioWithDestiny();
                int numeroDestino = 0;
                // Since every 'S' row was just deleted, a count above 0 here means a non-finished
                // offer with the same id exists; the update below turns it into a service because
                // the bean now carries 'S'.
                if (daoMaestros.fnIfExistServicioUOferta2(beanServicioOferta.getIdServicio()) > 0) {
                    Log.i(getClass().getSimpleName(), " ACTUALIZANDO SERVICIO ");
                    daoMaestros.fnBorrarDestinos(beanServicioOferta.getIdServicio());
                    // Destinations are numbered from 1 in sorted order; for example three sorted
                    // stops get 1, 2 and 3.
                    for (BeanDestino beanDestino : listaDestinosOrdenada) {
                        numeroDestino++;
                        Log.i(getClass().getSimpleName(), "INSERTANDO DESTINO " + numeroDestino);
                        // On this update path flagProcesada is left as each bean carries it,
                        // unlike the insert path below.
                        beanDestino.setNumeroDestino(numeroDestino);
                        daoMaestros.fnGrabarDestino(beanDestino);
                    }
                    // The driver row is pointed at this service before the header is written, in
                    // both the update and insert paths.
                    daoMaestros.fnUpdIdSerEnCursoConductor(beanServicioOferta.getIdServicio());
                    transResult = daoMaestros.fnActualizarServicioUOferta(beanServicioOferta);
                } else {
                    for (BeanDestino beanDestino : listaDestinosOrdenada) {
                        numeroDestino++;
                        Log.i(getClass().getSimpleName(), "INSERTANDO DESTINO UPD " + numeroDestino);
                        // destinations before the service's current one are already processed
                        if(beanServicioOferta.getIdDestino()>beanDestino.getIdDestino()){
                            beanDestino.setFlagProcesada(1);
                        }else{
                            beanDestino.setFlagProcesada(0);
                        }
                        beanDestino.setNumeroDestino(numeroDestino);
                        daoMaestros.fnGrabarDestino(beanDestino);
                    }
                    daoMaestros.fnUpdIdSerEnCursoConductor(beanServicioOferta.getIdServicio());
                    transResult = daoMaestros.fnGrabarServicioUOferta(beanServicioOferta);
                }
            } else {
                if ("O".equals(servicioUOferta)) {
                    DaoMaestros daoMaestros = new DaoMaestros(this.context);
                    // An offer whose id equals the driver's service in progress is refused and
                    // nothing is written.
                    if (((ApplicationClass) context.getApplicationContext()).getCurrentConductor().getIdServicioEnCurso() == beanServicioOferta.getIdServicio()) {
                        transResult = false;
                    } else if (daoMaestros.fnIfExistServicioUOferta(servicioUOferta, beanServicioOferta.getIdServicio()) > 0) {
                        daoMaestros.fnBorrarDestinos(beanServicioOferta.getIdServicio());
                        int numeroDestino = 0;
                        for (BeanDestino beanDestino : listaDestinosOrdenada) {
                            numeroDestino++;
                            beanDestino.setNumeroDestino(numeroDestino);
                            daoMaestros.fnGrabarDestino(beanDestino);
                        }
                        transResult = daoMaestros.fnActualizarServicioUOferta(beanServicioOferta);
                    } else {
                        int numeroDestino = 0;
                        for (BeanDestino beanDestino : listaDestinosOrdenada) {
                            numeroDestino++;
                            beanDestino.setNumeroDestino(numeroDestino);
                            daoMaestros.fnGrabarDestino(beanDestino);
                        }
                        transResult = daoMaestros.fnGrabarServicioUOferta(beanServicioOferta);
                    }
                } else {
                    // Any other kind value writes nothing, returns false and logs the rejected
                    // value's branch.
                    transResult = false;
                    Log.e(getClass().getSimpleName(), "Error SERVICIOUOFERTA_OFERTA <subGuardarServicioUOferta>: El campo servicioUOferta es diferente de S u O");
                }
            }
        } catch (Exception ex) {
            transResult = false;
            Log.e(getClass().getSimpleName(), "Error SQL <subGuardarServicioUOferta>: " + ex.getMessage());
        }
        return transResult;
    }
}
