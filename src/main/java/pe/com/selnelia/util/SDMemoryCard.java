/*
 * Builds file paths under external storage and does plain file operations on them: creating
 * folders and empty files, listing, searching, deleting, sizing and copying files, and reading a
 * file into a byte array. The photo folder comes from the PATH enum, whose folder name is re-read
 * from the params.properties asset on each call and stored back into the enum constant, so later
 * calls share it. fnSaveImage chains getPathPhoto, crearDirectorio and createFile to reserve an
 * empty .jpg and return its Uri. The other helpers are independent static calls that take paths as
 * strings.
 */
package pe.com.selnelia.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SDMemoryCard {
    /**
     * Pairs the external storage root with a folder name; the root is read once, when the enum
     * class is first loaded.
     */
    public enum PATH {
        DEFAULT_PATH(Environment.getExternalStorageDirectory().toString(), ""),
        PATH_PHOTO_APP(Environment.getExternalStorageDirectory().toString(), "AloApp");

        private String rootPath;
        /**
         * Not final: getFolder overwrites it, so every caller of the same constant sees the last
         * value read.
         */
        private String folder;

        PATH(String rootPath, String folder) {
            this.rootPath = rootPath;
            this.folder = folder;
        }

        public String getRootPath() {
            return this.rootPath;
        }

        /**
         * Reloads FOLDER_APP from the params.properties asset on each call. If the asset cannot be
         * read, the previous folder value is kept. If the key is absent, getProperty returns null
         * and that null is stored.
         */
        public String getFolder(Context poContext) {
            //Read properties
            try {
                Properties props = new Properties();
                InputStream inputStream = poContext.getAssets().open("params.properties");
                props.load(inputStream);
                this.folder = props.getProperty("FOLDER_APP");
            } catch (Exception ex) {
                Log.e("FOLDER_APP", "Error read properties");
                ex.printStackTrace();
            }
            return this.folder;
        }
    }

    /**
     * Joins root and folder with "/", for example root + "/" + folder; the asset is read twice,
     * once for the log and once for the result.
     */
    public static String getPathPhoto(Context poContext) throws Exception {
        Log.i("getPathPhoto", PATH.PATH_PHOTO_APP.getRootPath() + "/" + PATH.PATH_PHOTO_APP.getFolder(poContext));
        return PATH.PATH_PHOTO_APP.getRootPath() + "/" + PATH.PATH_PHOTO_APP.getFolder(poContext);
    }

    /**
     * Same as getPathPhoto plus "/" + nameFile + ".jpg"; nameFile should not carry its own
     * extension.
     */
    public static String getPathPhotoFile(String nameFile, Context poContext) {
        Log.i("getPathPhotoFile", PATH.PATH_PHOTO_APP.getRootPath() + "/" + PATH.PATH_PHOTO_APP.getFolder(poContext) + "/" + nameFile + ".jpg");
        return PATH.PATH_PHOTO_APP.getRootPath() + "/" + PATH.PATH_PHOTO_APP.getFolder(poContext) + "/" + nameFile + ".jpg";
    }

    /**
     * The directory is created first, because createFile cannot make a file whose parent folder is
     * missing. Any failure is printed and null is returned, so callers must check for null.
     */
    public static Uri fnSaveImage(String nameFile, Context poContext){
        Uri uri = null;
        try{
            crearDirectorio(getPathPhoto(poContext));
            String lsRuta = getPathPhoto(poContext)+"/"+nameFile+".jpg";
            uri = createFile(lsRuta);
            Log.v("XXX", "ruta de la foto" + lsRuta);
        }catch (Exception e){
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 10 appends "/LOG/" and 11 appends "/Foto/"; any other value adds nothing and returns just
     * the fixed base folder under external storage. The base already ends in "/", so the two
     * slashes meet, as in ".../yobelvisita//LOG/".
     */
    private static String leer_rutas(int ubicacion) {
        String linea = "";
        String archivo = Environment.getExternalStorageDirectory() + "/NextelApp/yobelvisita/";
        String s = "";
        try {
            if (ubicacion == 10) {
                linea = "/LOG/";
            }else if(ubicacion==11){
                linea="/Foto/";
            }
            s = archivo + linea;
        } catch (Exception e) {
        }
        return s;
    }

    public static String Ruta(int _ubicacion) {
        return leer_rutas(_ubicacion);
    }

    /**
     * Uses the Uri's encoded path as is, so escaped characters such as %20 are not turned back
     * into spaces before the check.
     */
    public static boolean existeFile(Uri ruta) {
        File file = new File(ruta.getEncodedPath());
        return file.exists();
    }

    public static boolean existeFile(String ruta) {
        File file = new File(ruta);
        return file.exists();
    }

    /**
     * An existing file is left untouched, not truncated; a new empty file needs its parent
     * directory to exist, or createNewFile throws IOException.
     */
    public static Uri createFile(String pathFile) throws IOException {
        File file = new File(pathFile);
        if (!existeFile(pathFile)) {
            file.createNewFile();
        }
        return Uri.fromFile(file);
    }

    /**
     * mkdirs also creates any missing parent folders; its boolean result is ignored.
     */
    public static void crearDirectorio(String ruta) {
        File directorio = new File(ruta);
        if (!directorio.exists()) {
            directorio.mkdirs();
        }
    }

    /**
     * Matches a substring anywhere in each entry name, including subfolders, and returns at the
     * first hit; a path that is not a directory yields false.
     */
    public static boolean buscarCoincidenciaFile(String ruta, String cadena) {
        File directorio = new File(ruta);
        if (directorio.isDirectory()) {
            for (int i = 0; i < directorio.list().length; i++) {
                String nameFile = directorio.list()[i];
                if (nameFile.contains(cadena)) {
                    return true; // se encontro archivo...
                }
            }
        }
        return false;
    }

    /**
     * Deletes only direct children; a subfolder that is not empty stays, since File.delete removes
     * only empty directories.
     */
    public static void eliminarFilesToDirectory(String ruta) {
        File directorio = new File(ruta);
        if (directorio.exists() && directorio.isDirectory()) {
            File[] files = getFilesDirectorio(ruta);
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                file.delete();
            }
        }
    }

    /**
     * Every name in the folder, up to its first dot, must parse as an int, or
     * NumberFormatException propagates. Example: "120.txt" and "45.log" give a minimum of 45, so
     * ruta + "45.txt" is deleted. The .txt extension is fixed regardless of the found file's
     * extension, and ruta must end with a separator.
     */
    public static void eliminarFileOld(String ruta) {
        File directorio = new File(ruta);
        // Starting ceiling: if no name is smaller, the method tries to delete "99999999.txt".
        int fechaMax = 99999999;
        if (directorio.exists() && directorio.isDirectory()) {
            File[] files = getFilesDirectorio(ruta);
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                String lsFileSinExt = file.getName().split("\\.")[0];
                if (Integer.parseInt(lsFileSinExt) < fechaMax)
                    fechaMax = Integer.parseInt(lsFileSinExt);
            }
            eliminarFile(ruta + String.valueOf(fechaMax) + ".txt");
        }
    }

    public static void eliminarFile(String ruta) {
        File file = new File(ruta);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Reports whether the file existed, not whether delete succeeded.
     */
    public static boolean eliminarFile2(String ruta) {
        boolean lbEstado = false;
        File file = new File(ruta);
        if (file.exists()){
            file.delete();
            lbEstado = true;
        }
        return lbEstado;
    }

    /**
     * Returns null when the path is not a directory, so callers must check before iterating.
     */
    public static File[] getFilesDirectorio(String ruta) {
        File directorio = new File(ruta);
        if (directorio.isDirectory())
            return directorio.listFiles();
        else
            return null;
    }

    public static File getFile(String ruta) {
        File file = new File(ruta);
        if (!file.isFile())
           file = null;
        return file;
    }

    public static Uri getFileUri(String path) {
        File file = SDMemoryCard.getFile(path);
        if (file != null)
            return Uri.fromFile(file);
        else
            return null;
    }

    /**
     * Returns the length in bytes as a double, or 0 for a missing path or a directory.
     */
    public static double getSizeFile(String ruta) {
        File file = new File(ruta);
        if (file.exists() && file.isFile())
            return java.lang.Double.parseDouble(String.valueOf(file.length()));
        else
            return 0;
    }

    public static String[] getNameFilesDirectorio(String ruta) {
        File directorio = new File(ruta);
        if (directorio.isDirectory())
            return directorio.list();
        else
            return null;
    }

    /**
     * The destination name is the source name up to its first dot plus puntoExtension; for example
     * "foto.png" with ".jpg" gives "foto.jpg". Folder and name are concatenated directly, so both
     * directory arguments must end with a separator. An existing destination is truncated by
     * FileOutputStream, and the new name is returned.
     */
    public static String generarCopiaFile(String directorioOrigen, String fileNameOrigen, String directorioDestino, String puntoExtension) throws Exception {
        String[] fileNameOrigenSinExt = fileNameOrigen.split("\\.");
        String fileNameDestino = fileNameOrigenSinExt[0] + puntoExtension;
        String outputFilename = fileNameDestino;
        SDMemoryCard.crearDirectorio(directorioDestino);
        File outputFile = new File(directorioDestino + outputFilename);

        if (!outputFile.exists())
            outputFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(outputFile);

        File inputFile = new File(directorioOrigen + fileNameOrigen);
        BufferedInputStream fis = new BufferedInputStream(new FileInputStream(inputFile));
        BufferedOutputStream bufferOut = new BufferedOutputStream(fos);

        try {
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len1 = 0;
            while ((len1 = fis.read(buffer)) != -1) {
                bufferOut.write(buffer, 0, len1);
            }
            // Flushes the buffered stream before the finally block closes the underlying fos, so
            // the last partial buffer reaches the file.
            bufferOut.flush();
            return outputFilename;
        } finally {
            fos.close();
            fis.close();
        }
    }

    /**
     * Each read is sized by available() and capped at 1 MiB (1 * 1024 * 1024). The loop stops once
     * available() reports 0, because a zero-length read returns 0.
     */
    public static byte[] leerImagen(String pathToFile) throws IOException {
        final int maxBufferSize = 1 * 1024 * 1024;
        FileInputStream fileInputStream = new FileInputStream(new File(pathToFile));

        int bytesAvailable = fileInputStream.available();

        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        byte[] buffer = new byte[bufferSize];

        int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        while (bytesRead > 0) {
            outputStream.write(buffer, 0, bufferSize);
            bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        }

        return outputStream.toByteArray();
    }

    /**
     * Copies only when both paths are non-null and the source exists; otherwise nothing happens.
     * directorioTarget is created first so the target file can be made. IOException is printed,
     * not thrown.
     */
    public static void fileCopy(String source, String target, String directorioTarget) {
        try {
            if (source != null && target != null) {
                File fileSource = new File(source);
                if (fileSource.exists()) {
                    File dirTarget = new File(directorioTarget);
                    dirTarget.mkdirs();
                    File fileTarget = new File(target);
                    fileTarget.createNewFile();

                    InputStream in = new FileInputStream(source);
                    OutputStream out = new FileOutputStream(target);

                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                }
            }
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }
}
