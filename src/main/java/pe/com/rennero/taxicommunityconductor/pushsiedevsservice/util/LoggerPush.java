package pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilitario de log.
 * Replica log.* y escribe mensajes en la tarjeta SD.
 *
 */
public class LoggerPush {
    /**
     * All state is static, so one configuration and one open file serve the whole process. Until
     * initialize runs, writeMode is MODE_NONE and every call is dropped.
     */
    private static String rootPath = "SieLog/";
    /**
     * Default tag for the overloads that take no tag. initialize never changes it, because its
     * parameter of the same name shadows this field.
     */
    private static String folderName = "AloApp";
    private static String absolutePath;
    private static String fullPath;
    /**
     * Opened by the first file write and null until then. It is shared by every caller, so it is
     * only touched inside the synchronized println.
     */
    private static Writer logWriter;
    /**
     * When set, this listener is called synchronously for every message that passes the filters,
     * while the logger's lock is held.
     */
    private static LoggerListenerPush logListener;

    /**
     * No se escribe ningun mensaje.
     */
    static final public int MODE_NONE = 0;

    /**
     * Los mensajes se escribiran mediante el Logger nativo.
     */
    static final public int MODE_NATIVE = 1;

    /**
     * Los mensajes se escribiran hacia la SD.
     */
    static final public int MODE_SDCARD = 2;

    /**
     * Los mensajes se escribiran hacia la SD y mediante el Logger nativo.
     */
    static final public int MODE_BOTH = 3;

    /**
     * MODE_BOTH equals MODE_NATIVE | MODE_SDCARD (1 | 2 = 3), but println compares exact values,
     * not bits.
     */
    private static int writeMode = MODE_NONE;

    /**
     * Indica que se registraran solo mensajes de error.
     */
    static final public int LEVEL_ERROR = 0;

    /**
     * Indica que se registraran mensajes de error y de advertencia.
     */
    static final public int LEVEL_WARNING = 1;

    /**
     * Indica que se registraran mensajes de error, advertencia e informativos.
     */
    static final public int LEVEL_INFORMATION = 2;

    /**
     * Indica que se registraran mensajes de error, advertencia e informativos, incluye depuracion.
     */
    static final public int LEVEL_DEBUG = 3;

    /**
     * Indica que se registraran mensajes de error, advertencia, informativos y detallados, incluye depuracion.
     */
    static final public int LEVEL_VERBOSE = 4;

    /**
     * A message is kept when its level number is not above this one, so smaller numbers are more
     * severe. With LEVEL_INFORMATION (2), ERROR, WARNING and INFORMATION pass, while DEBUG (3) and
     * VERBOSE (4) are dropped. Unlike Android's own priorities, DEBUG ranks below INFORMATION
     * here.
     */
    private static int level = LEVEL_ERROR;

    /**
     * "kk" counts hours 1 to 24, so five past midnight prints as "24:05:09". SimpleDateFormat is
     * not thread-safe, so these shared instances are used only under println's lock.
     */
    private static final SimpleDateFormat FORMATO_HHMMSS = new SimpleDateFormat("kk:mm:ss");
    /**
     * The day stamp is part of the file name, so each calendar day writes to its own file.
     */
    private static final SimpleDateFormat FORMATO_YYYYMMDD = new SimpleDateFormat("yyyyMMdd");

    /**
     * Inicializa el logger con un nombre de carpeta que se debera colocar bajo la ruta raiz y
     * con el modo de escritura de mensajes.
     *
     * @param folderName     Nombre de la carpeta.
     * @param modeOfProgram  Modo de escritura de los mensajes.
     * @param logLevelOrment Nivel maximo de los mensajes que se registraran.
     * @see #MODE_BOTH
     * @see #MODE_NATIVE
     * @see #MODE_SDCARD
     */
    public static void initialize(String folderName, int modeOfProgram, int logLevelOrment) {
        // This goes straight to Logcat, with the parameter as tag, whatever the current mode and
        // level are.
        Log.v(folderName, "Inicializando logger.");
        try {
            // If the folder cannot be made, absolutePath keeps its previous value, and the mode
            // and level below are still applied.
            absolutePath = mkdir(folderName);
            Log.v(folderName, "Absolute path: " + absolutePath);
        } catch (Exception e) {
            Log.e(folderName, "Logger.initialize(): folderName incorrecto.", e);
        }
        try {
            writeMode = modeOfProgram;
        } catch (Exception e) {
            Log.e(folderName, "Logger.initialize(): writeMode incorrecto.", e);
        }
        try {
            level = logLevelOrment;
        } catch (Exception e) {
            Log.e(folderName, "Logger.initialize(): logLevel incorrecto.", e);
        }
    }

    /**
     * Inicializa el logger con un nombre de carpeta que se debera colocar bajo la ruta raiz y
     * con el modo de escritura de mensajes.
     *
     * @param folderName     Nombre de la carpeta.
     * @param modeOfProgram  Modo de escritura de los mensajes.
     * @param logLevelOrment Nivel maximo de los mensajes que se registraran.
     * @see #MODE_BOTH
     * @see #MODE_NATIVE
     * @see #MODE_SDCARD
     * @see #LEVEL_ERROR
     * @see #LEVEL_WARNING
     * @see #LEVEL_INFORMATION
     * @see #LEVEL_DEBUG
     */
    public static void initialize(String folderName, String modeOfProgram, String logLevelOrment) {
        // Integer.parseInt throws NumberFormatException on non-numeric text. That happens before
        // any field changes and before the folder is created.
        initialize(folderName, Integer.parseInt(modeOfProgram), Integer.parseInt(logLevelOrment));
    }

    /**
     * @param folderpath Nombre del directorio de trabajo deseado, que se creara bajo la ruta raiz "SieLog/" del almacenamiento externo.
     * @return {@link String} Ruta absoluta del directorio.
     * @throws Exception Se producira una excepcion si no se puede acceder a la SD o la permiso para
     *                   crear directorios no esta habilitado.
     */
    protected static String mkdir(String folderpath) throws Exception {
        File sdcard = Environment.getExternalStorageDirectory();
        // For folder "Push" this gives <external storage>/SieLog/Push.
        File log = new File(sdcard, rootPath + folderpath + "/");
        // ".nomedia" tells the media scanner to skip the folder. It is only created together with
        // a new folder, and an existing folder is left as it is.
        if (!log.exists()) {
            log.mkdirs();
            new File(log, ".nomedia").createNewFile();
        }
        return log.getAbsolutePath();
    }

    /**
     * Abre el archivo si no existe o si aun no hay escritor abierto.
     *
     * @param filepath Ruta del archivo con extension que se abrira.
     * @throws Exception Se producira una excepcion si no se puede escribir el archivo.
     */
    protected static void open(String filepath) throws Exception {
        File logFile = new File(filepath);
        // A new day yields a file name that does not exist yet, so a fresh writer is opened for
        // it. Otherwise the current writer is reused. fullPath changes only when a writer is
        // opened.
        if (!logFile.exists() || logWriter == null) {
            fullPath = logFile.getAbsolutePath();
            logWriter = new PrintWriter(new FileWriter(fullPath, true));
        }
    }

    /**
     * Envia un mensaje detallado al Logcat. Escribe un mensaje de nivel {@link #LEVEL_VERBOSE}.
     *
     * @param message Mensaje que se enviara.
     */
    public static void v(String message) {
        println(message, folderName, LEVEL_VERBOSE);
    }

    /**
     * Envia un mensaje detallado al Logcat. Escribe un mensaje de nivel {@link #LEVEL_VERBOSE}.
     *
     * @param tag     Etiqueta identificadora de este mensaje.
     * @param message Mensaje que se enviara.
     */
    public static void v(String tag, String message) {
        println(message, tag, LEVEL_VERBOSE);
    }

    /**
     * Envia una excepcion al Logcat. Escribe un mensaje de nivel {@link #LEVEL_VERBOSE}.
     *
     * @param message Excepcion lanzada.
     */
    public static void v(Throwable message) {
        println(Log.getStackTraceString(message), folderName, LEVEL_VERBOSE);
    }

    /**
     * Envia una excepcion al Logcat. Escribe un mensaje de nivel {@link #LEVEL_VERBOSE}.
     *
     * @param tag     Etiqueta identificadora de este mensaje.
     * @param message Excepcion lanzada.
     */
    public static void v(String tag, Throwable message) {
        println(Log.getStackTraceString(message), tag, LEVEL_VERBOSE);
    }

    /**
     * Envia un mensaje informativo al Logcat. Escribe un mensaje de nivel {@link #LEVEL_INFORMATION}.
     *
     * @param message Mensaje que se enviara.
     */
    public static void i(String message) {
        println(message, folderName, LEVEL_INFORMATION);
    }

    /**
     * Envia un mensaje informativo al Logcat. Escribe un mensaje de nivel {@link #LEVEL_INFORMATION}.
     *
     * @param tag     Etiqueta identificadora de este mensaje.
     * @param message Mensaje que se enviara.
     */
    public static void i(String tag, String message) {
        println(message, tag, LEVEL_INFORMATION);
    }

    /**
     * Envia una excepcion al Logcat. Escribe un mensaje de nivel {@link #LEVEL_INFORMATION}.
     *
     * @param message Excepcion lanzada.
     */
    public static void i(Throwable message) {
        println(Log.getStackTraceString(message), folderName, LEVEL_INFORMATION);
    }

    /**
     * Envia una excepcion al Logcat. Escribe un mensaje de nivel {@link #LEVEL_INFORMATION}.
     *
     * @param tag     Etiqueta identificadora de este mensaje.
     * @param message Excepcion lanzada.
     */
    public static void i(String tag, Throwable message) {
        println(Log.getStackTraceString(message), tag, LEVEL_INFORMATION);
    }

    /**
     * Envia un mensaje de depuracion al Logcat. Escribe un mensaje de nivel {@link #LEVEL_DEBUG}.
     *
     * @param message Mensaje que se enviara.
     */
    public static void d(String message) {
        println(message, folderName, LEVEL_DEBUG);
    }

    /**
     * Envia un mensaje de depuracion al Logcat. Escribe un mensaje de nivel {@link #LEVEL_DEBUG}.
     *
     * @param tag     Etiqueta identificadora de este mensaje.
     * @param message Mensaje que se enviara.
     */
    public static void d(String tag, String message) {
        println(message, tag, LEVEL_DEBUG);
    }

    /**
     * Envia una excepcion al Logcat. Escribe un mensaje de nivel {@link #LEVEL_DEBUG}.
     *
     * @param message Excepcion lanzada.
     */
    public static void d(Throwable message) {
        println(Log.getStackTraceString(message), folderName, LEVEL_DEBUG);
    }

    /**
     * Envia una excepcion al Logcat. Escribe un mensaje de nivel {@link #LEVEL_DEBUG}.
     *
     * @param tag     Etiqueta identificadora de este mensaje.
     * @param message Excepcion lanzada.
     */
    public static void d(String tag, Throwable message) {
        println(Log.getStackTraceString(message), tag, LEVEL_DEBUG);
    }

    /**
     * Envia una advertencia al Logcat. Escribe un mensaje de nivel {@link #LEVEL_WARNING}.
     *
     * @param message Mensaje que se enviara.
     */
    public static void w(String message) {
        println(message, folderName, LEVEL_WARNING);
    }

    /**
     * Envia una advertencia al Logcat. Escribe un mensaje de nivel {@link #LEVEL_WARNING}.
     *
     * @param tag     Etiqueta identificadora de este mensaje.
     * @param message Mensaje que se enviara.
     */
    public static void w(String tag, String message) {
        println(message, tag, LEVEL_WARNING);
    }

    /**
     * Envia una excepcion al Logcat. Escribe un mensaje de nivel {@link #LEVEL_WARNING}.
     *
     * @param message Excepcion lanzada.
     */
    public static void w(Throwable message) {
        println(Log.getStackTraceString(message), folderName, LEVEL_WARNING);
    }

    /**
     * Envia una excepcion al Logcat. Escribe un mensaje de nivel {@link #LEVEL_WARNING}.
     *
     * @param tag     Etiqueta identificadora de este mensaje.
     * @param message Excepcion lanzada.
     */
    public static void w(String tag, Throwable message) {
        println(Log.getStackTraceString(message), tag, LEVEL_WARNING);
    }

    /**
     * Envia un mensaje de error al Logcat. Escribe un mensaje de nivel {@link #LEVEL_ERROR}.
     *
     * @param message Mensaje que se enviara.
     */
    public static void e(String message) {
        println(message, folderName, LEVEL_ERROR);
    }

    /**
     * Envia un mensaje de error al Logcat. Escribe un mensaje de nivel {@link #LEVEL_ERROR}.
     *
     * @param tag     Etiqueta identificadora de este mensaje.
     * @param message Mensaje que se enviara.
     */
    public static void e(String tag, String message) {
        println(message, tag, LEVEL_ERROR);
    }

    /**
     * Envia una excepcion al Logcat. Escribe un mensaje de nivel {@link #LEVEL_ERROR}.
     *
     * @param message Excepcion lanzada.
     */
    public static void e(Throwable message) {
        println(Log.getStackTraceString(message), folderName, LEVEL_ERROR);
    }

    /**
     * Envia una excepcion al Logcat. Escribe un mensaje de nivel {@link #LEVEL_ERROR}.
     *
     * @param tag     Etiqueta identificadora de este mensaje.
     * @param message Excepcion lanzada.
     */
    public static void e(String tag, Throwable message) {
        println(Log.getStackTraceString(message), tag, LEVEL_ERROR);
    }

    /**
     * Envia un mensaje detallado al Logcat. Escribe un mensaje de nivel {@link #LEVEL_VERBOSE}.
     *
     * @param message Mensaje que se enviara.
     */
    public static void log(String message) {
        println(message, folderName, LEVEL_VERBOSE);
    }

    /**
     * Envia un mensaje al Logcat con un nivel definido.
     *
     * @param message  Mensaje que se enviara.
     * @param logLevel Nivel del mensaje.
     * @see #LEVEL_DEBUG
     * @see #LEVEL_ERROR
     * @see #LEVEL_INFORMATION
     * @see #LEVEL_VERBOSE
     * @see #LEVEL_WARNING
     */
    public static void log(String message, int logLevel) {
        println(message, folderName, logLevel);
    }

    /**
     * Envia un mensaje al Logcat con un nivel definido.
     *
     * @param message  Mensaje que se enviara.
     * @param tag      Etiqueta identificadora de este mensaje.
     * @param logLevel Nivel del mensaje.
     * @see #LEVEL_DEBUG
     * @see #LEVEL_ERROR
     * @see #LEVEL_INFORMATION
     * @see #LEVEL_VERBOSE
     * @see #LEVEL_WARNING
     */
    public static void log(String message, String tag, int logLevel) {
        println(message, tag, logLevel);
    }

    /**
     * Envia un mensaje al Logcat. Escribe un mensaje de nivel {@link #LEVEL_VERBOSE}.
     *
     * @param message Mensaje que se enviara.
     * @param tag     Etiqueta identificadora de este mensaje.
     */
    public static void log(String message, String tag) {
        println(message, tag, LEVEL_VERBOSE);
    }

    /**
     * Envia una excepcion al Logcat. Escribe un mensaje de nivel {@link #LEVEL_ERROR}.
     *
     * @param e Excepcion lanzada.
     */
    public static void log(Throwable e) {
        println(Log.getStackTraceString(e), folderName, LEVEL_ERROR);
    }

    /**
     * Envia una excepcion al Logcat. Escribe un mensaje de nivel {@link #LEVEL_ERROR}.
     *
     * @param e   Excepcion lanzada.
     * @param tag Etiqueta identificadora de este mensaje.
     */
    public static void log(Throwable e, String tag) {
        println(Log.getStackTraceString(e), tag, LEVEL_ERROR);
    }

    /**
     * Envia una excepcion al Logcat con un nivel definido.
     *
     * @param e        Excepcion lanzada.
     * @param tag      Etiqueta identificadora de este mensaje.
     * @param logLevel Nivel del mensaje.
     * @see #LEVEL_DEBUG
     * @see #LEVEL_ERROR
     * @see #LEVEL_INFORMATION
     * @see #LEVEL_VERBOSE
     * @see #LEVEL_WARNING
     */
    public static void log(Throwable e, String tag, int logLevel) {
        println(Log.getStackTraceString(e), tag, logLevel);
    }

    /**
     * Envia una excepcion al Logcat con un nivel definido.
     *
     * @param e        Excepcion lanzada.
     * @param logLevel Nivel del mensaje.
     * @see #LEVEL_DEBUG
     * @see #LEVEL_ERROR
     * @see #LEVEL_INFORMATION
     * @see #LEVEL_VERBOSE
     * @see #LEVEL_WARNING
     */
    public static void log(Throwable e, int logLevel) {
        println(Log.getStackTraceString(e), folderName, logLevel);
    }

    /**
     * Imprime un mensaje al Logcat con un nivel definido.
     *
     * @param message  Mensaje que se enviara.
     * @param tag      Etiqueta identificadora de este mensaje.
     * @param logLevel Nivel del mensaje.
     * @see #LEVEL_DEBUG
     * @see #LEVEL_ERROR
     * @see #LEVEL_INFORMATION
     * @see #LEVEL_VERBOSE
     * @see #LEVEL_WARNING
     */
    private synchronized static void println(String message, String tag, int logLevel) {
        // Both the mode and the level must admit the message before the listener or any output
        // sees it.
        if (writeMode != MODE_NONE && level >= logLevel) {
            // The listener gets only the text, not the tag or level. It runs before, and apart
            // from, the outputs. Because it sits outside the try, its exceptions reach the caller.
            if (logListener != null) {
                logListener.notifyMessage(message);
            }
            // The synchronized lock serializes use of the shared writer and the two
            // SimpleDateFormat instances.
            try {
                // Mode values outside 0 to 3 pass the check above but match no case, so only the
                // listener sees the message.
                switch (writeMode) {
                    case MODE_BOTH:
                        logMessage(message, tag, logLevel);
                        writeMessage(message, tag, logLevel);
                        break;
                    case MODE_NATIVE:
                        logMessage(message, tag, logLevel);
                        break;
                    case MODE_SDCARD:
                        writeMessage(message, tag, logLevel);
                        break;
                }
            } catch (Exception e) {
                // Any failure from either output, Logcat included, is reduced to this fixed line.
                // The exception itself is not logged.
                Log.e(folderName, "Error al acceder a la tarjeta SD.");
            }
        }
    }

    /**
     * Escribe un mensaje con un nivel definido hacia el Logcat.
     *
     * @param message  Mensaje que se enviara.
     * @param tag      Etiqueta identificadora de este mensaje.
     * @param logLevel Nivel del mensaje.
     * @see #LEVEL_DEBUG
     * @see #LEVEL_ERROR
     * @see #LEVEL_INFORMATION
     * @see #LEVEL_VERBOSE
     * @see #LEVEL_WARNING
     */
    private static void logMessage(String message, String tag, int logLevel) {
        // Levels outside the defined range go to Logcat as verbose, matching the "V" marker used
        // in the file.
        switch (logLevel) {
            case LEVEL_VERBOSE:
                Log.v(tag, message);
                break;
            case LEVEL_INFORMATION:
                Log.i(tag, message);
                break;
            case LEVEL_DEBUG:
                Log.d(tag, message);
                break;
            case LEVEL_WARNING:
                Log.w(tag, message);
                break;
            case LEVEL_ERROR:
                Log.e(tag, message);
                break;
            default:
                Log.v(tag, message);
        }
    }

    /**
     * Escribe un mensaje con un nivel definido hacia un archivo, solo si la SD esta montada.
     *
     * @param message  Mensaje que se enviara.
     * @param tag      Etiqueta identificadora de este mensaje.
     * @param logLevel Nivel del mensaje.
     * @throws Exception Se producira una excepcion si no se puede escribir el archivo.
     * @see #LEVEL_DEBUG
     * @see #LEVEL_ERROR
     * @see #LEVEL_INFORMATION
     * @see #LEVEL_VERBOSE
     * @see #LEVEL_WARNING
     */
    private static void writeMessage(String message, String tag, int logLevel) throws Exception {
        // When external storage is not mounted, the message is dropped silently and no file is
        // opened.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            open(absolutePath + "/" + FORMATO_YYYYMMDD.format(new Date()) + "Log.txt");
            // Each line reads time|level letter|tag|message, e.g. "13:04:59|W|Net|timeout".
            logWriter.write(FORMATO_HHMMSS.format(new Date()));
            logWriter.write("|");

            switch (logLevel) {
                case LEVEL_VERBOSE:
                    logWriter.write("V");
                    break;
                case LEVEL_INFORMATION:
                    logWriter.write("I");
                    break;
                case LEVEL_DEBUG:
                    logWriter.write("D");
                    break;
                case LEVEL_WARNING:
                    logWriter.write("W");
                    break;
                case LEVEL_ERROR:
                    logWriter.write("E");
                    break;
                default:
                    logWriter.write("V");
            }

            logWriter.write("|");
            logWriter.write(tag);
            logWriter.write("|");
            logWriter.write(message);
            logWriter.write('\n');
            // Flushing after every line makes each entry reach the file as soon as it is logged.
            logWriter.flush();
        }
    }

    /**
     * Cierra el archivo.
     *
     * @throws Exception Se producira una excepcion si ocurre algun fallo al cerrar el archivo.
     */
    public static void close() throws Exception {
        // Throws NullPointerException if no message has been written to a file since the process
        // started.
        logWriter.close();
    }

    /**
     * Obtiene la ruta absoluta del archivo
     *
     * @return del archivo
     */
    static public String getPath() {
        // Null until the first file write. After a day change it names that day's file.
        return fullPath;
    }

    /**
     * Obtiene el manejador temporal que genera eventos por cada mensaje escrito
     *
     * @return {@link LoggerListenerPush}
     */
    static public LoggerListenerPush getListener() {
        return logListener;
    }

    /**
     * Establece el manejador temporal que genera eventos por cada mensaje escrito
     *
     * @param listener {@link LoggerListenerPush}
     */
    static public void setListener(LoggerListenerPush listener) {
        // Passing null stops notifications.
        logListener = listener;
    }

}
