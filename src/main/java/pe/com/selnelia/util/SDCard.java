/*
 * Static helpers for files on external storage: resolving log subfolders from a numeric code,
 * creating and clearing directories, listing files, reading sizes and packing one file into a zip
 * archive. Paths are joined by plain concatenation, so directory arguments need a trailing "/", as
 * Ruta gives for codes 0 to 7 and 10. The class keeps no state.
 */
package pe.com.selnelia.util;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SDCard {

    /**
     * Maps a location code to a folder under the log root on external storage. For example, 2
     * gives "<external>/Rennero/FenleRo/Log/SINCRO/". Codes 0 to 7 and 10 end with "/", so a
     * file name can be appended directly. Any other code leaves linea empty and returns the bare
     * root with no trailing slash.
     */
    private static String leer_rutas(int ubicacion) {
        String linea = "";
        String ruta = Environment.getExternalStorageDirectory() + "/Rennero/FenleRo/Log";
        String s = "";
        try {

            if (ubicacion == 0) linea = "/CCR_SMART/";

            if (ubicacion == 1) linea = "/My Documents/CCRSYS/BD/";

            if (ubicacion == 2) linea = "/SINCRO/";
            if (ubicacion == 3) linea = "/BACKUP/RESPALDOS/";
            if (ubicacion == 4) linea = "/BACKUP/RESULTADOS/";
            if (ubicacion == 5) linea = "/BACKUP/FOTOS_NEG/";
            if (ubicacion == 6) linea = "/BACKUP/FOTOS_SKU/";
            if (ubicacion == 7) linea = "/BACKUP/FOTOS_ENCUESTA/";
            if (ubicacion == 10) linea = "/LOG/";
            s = ruta+linea;
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Builds the path only and creates nothing, so pair it with crearDirectorio before writing
     * there.
     */
    public static String Ruta(int _ubicacion){
        return leer_rutas(_ubicacion);
    }

    /**
     * mkdirs also creates missing parent folders; its boolean result is ignored, so a failure only
     * surfaces when a later write fails.
     */
    public static void crearDirectorio(String ruta){
        File directorio = new File(ruta);

        if(!directorio.exists()) {
            directorio.mkdirs();
        }
    }

    /**
     * File.delete removes a file or an empty directory only; a directory that still holds entries
     * is left in place.
     */
    public static void eliminarDirectorioFile(String ruta)
    {
        File directorio = new File(ruta);
        if(directorio.exists()) {
            directorio.delete();
        }

    }

    /**
     * Deletes only the direct children; a subfolder that still holds files survives because delete
     * refuses non-empty directories.
     */
    public static void eliminarFilesToDirectory(String ruta)
    {
        File directorio = new File(ruta);
        if(directorio.exists() && directorio.isDirectory()) {
            File[] files = SDCard.getFilesDirectorio(ruta);
            for (File file : files) {
                file.delete();
            }

        }

    }

    public static void writeLineLog(String cadena){
    }

    /**
     * Returns null when the path is not a directory; listFiles can also return null if the listing
     * fails.
     */
    public static File[] getFilesDirectorio(String ruta){
        File directorio = new File(ruta);
        return ((directorio.isDirectory())? directorio.listFiles() : null );
    }

    public static double getSizeFile(String ruta)
    {
        double sizeFile;
        sizeFile = 0;
        File file = new File(ruta);
        if(file.exists() && file.isFile())
        {
            // file.length() gives bytes as a long, turned into a double: a 2048-byte file yields
            // 2048.0, while a missing path or a directory keeps 0.
            sizeFile = Double.parseDouble(String.valueOf(file.length()));
        }
        return sizeFile;
    }

    public static String[] getNameFilesDirectorio(String ruta){
        File directorio = new File(ruta);
        // Returns bare names without the folder, or null when the path is not a directory.
        return ((directorio.isDirectory())? directorio.list() : null );
    }

    /**
     * Packs one file into a zip archive named from the text before the first dot plus ".rar":
     * "datos.db" becomes "datos.rar" and "a.b.txt" becomes "a.rar", so files sharing a stem
     * overwrite each other's archive. Returns the archive name only, not its path.
     */
    public static String comprimirFichero(String directorioOrigen, String nombreArchivo, String directorioDestino, String extension) throws Exception{
        String nombreArchivoSinExtencion[] = nombreArchivo.split("\\.");
        String nombreArchivoRar = nombreArchivoSinExtencion[0] + ".rar";
        String outputFilename = nombreArchivoRar;
        File outputFile =  new File(directorioDestino + outputFilename);
        // Opening the output first truncates any existing archive of that name before the input is
        // read.
        FileOutputStream fos = new FileOutputStream(outputFile);
        File inputFile = new File(directorioOrigen + nombreArchivo);
        BufferedInputStream fis = new BufferedInputStream(new FileInputStream(inputFile));
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));

        try {
            int len;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            while( (len=fis.read(buffer)) != -1) {
                stream.write(buffer, 0, len);
            }

            // The whole file is held in memory before it is written to the entry.
            byte[] bytes = stream.toByteArray();
            // create a new zip entry
            ZipEntry entry = new ZipEntry(nombreArchivo);

            // place the zip entry in the ZipOutputStream object
            zos.putNextEntry(entry);
            // now write the content of the file to the ZipOutputStream
            zos.write(bytes);
            zos.closeEntry();
        }
        finally {

            // Closing the zip stream first writes the archive's central directory and flushes the
            // buffered stream into fos; closing fos before it would leave a truncated archive.
            zos.close();
            fos.close();
            fis.close();
        }
        return outputFilename;
    }

    /**
     * Reads a whole file into a byte array in chunks sized by available() and capped at 1 MiB
     * (1048576 bytes); the loop stops when a read returns 0 or -1, which also happens once
     * available() reaches 0 and the requested length becomes 0.
     */
    private byte[] leerImagen(String pathToFile) throws IOException {
        int maxBufferSize = 1024*1024;
        InputStream inputStream;
                inputStream = new FileInputStream(new File(pathToFile));
        int bytesAvailable = inputStream.available();
        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        byte [] buffer = new byte[bufferSize];
        int bytesRead = inputStream.read(buffer, 0, bufferSize);

        // acumula el contenido leido del fichero..
        ByteArrayOutputStream objByteArrayOutputStream = new ByteArrayOutputStream();

        //read file and write it into buffer-array..
        while (bytesRead > 0){
            objByteArrayOutputStream.write(buffer,0,bufferSize);
            bufferSize = Math.min(inputStream.available(),maxBufferSize);
            bytesRead = inputStream.read(buffer,0,bufferSize);
        }

        return objByteArrayOutputStream.toByteArray();
    }

}
