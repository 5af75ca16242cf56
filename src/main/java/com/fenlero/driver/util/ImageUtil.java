package com.fenlero.driver.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for the voucher photo: decode the camera's JPEG, turn it, shrink it and encode it
 * again for the upload.
 */
public class ImageUtil {

    /**
     * Longest side, in pixels, that a photo keeps after subReescalarBitmap.
     */
    public static final int MAX_LADO_FOTO = 1024;
    /**
     * JPEG quality of the uploaded photo.
     */
    public static final int CALIDAD_JPEG = 80;

    public static Bitmap byteTobitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Turns the bitmap clockwise by the given degrees.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Shrinks the bitmap, keeping its proportions, so that its longest side is at most
     * MAX_LADO_FOTO. A smaller bitmap is returned as it is.
     */
    public static Bitmap subReescalarBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int ladoMayor = Math.max(width, height);
        if (ladoMayor <= MAX_LADO_FOTO) {
            return bitmap;
        }
        float escala = (float) MAX_LADO_FOTO / ladoMayor;
        int newWidth = Math.max(1, Math.round(width * escala));
        int newHeight = Math.max(1, Math.round(height * escala));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Encodes the bitmap as JPEG.
     */
    public static byte[] getByteFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, CALIDAD_JPEG, stream);
        return stream.toByteArray();
    }
}
