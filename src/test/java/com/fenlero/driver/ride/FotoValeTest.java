package com.fenlero.driver.ride;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActFotoVale;
import com.fenlero.driver.activity.ActHistorialServicios;
import com.fenlero.driver.bean.BeanHistorialServicioDet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.List;

import backend.Backend;
import backend.Rides;
import pe.com.selnelia.util.SDAlertDialogYesNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voucher photo, opened as the history screen opens it: camera preview, photo, upload, and the history marks it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FotoValeTest.JpegCamera.class)
public class FotoValeTest {

    /** The device's camera: Robolectric's, whose picture is a real JPEG (a plain 640x480 image). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            Bitmap imagen = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            imagen.eraseColor(Color.YELLOW);
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            imagen.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
            jpeg.onPictureTaken(jpg.toByteArray(), camera);
        }
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void photoPreviewTakeUploadAndHistoryShowsIt() throws Exception {
        Application app = RideSeed.start();
        Intent intent = new Intent(app, ActFotoVale.class).putExtra("idServicio", 5002).putExtra("isResult", true);
        ActFotoVale foto = Robolectric.buildActivity(ActFotoVale.class, intent).setup().get();
        SurfaceView vista = (SurfaceView) foto.findViewById(R.id.camerapreview);
        SurfaceHolder holder = shadowOf(vista).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(vista).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 640);
        }
        Camera camera = ReflectionHelpers.getField(foto, "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        foto.findViewById(R.id.btnTakePhoto).performClick();
        Seed.waitFor(() -> foto.findViewById(R.id.viewSave).getVisibility() == View.VISIBLE);
        foto.findViewById(R.id.btnSavePhoto).performClick();
        Seed.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SDAlertDialogYesNo);
        ((SDAlertDialogYesNo) ShadowDialog.getLatestDialog()).getBtnAccept().performClick();
        assertTrue(foto.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(foto).getResultCode());
        byte[] subida = Rides.current().foto(5002);
        assertEquals(0xd8, subida[1] & 0xff);

        ActHistorialServicios historial = Robolectric.buildActivity(ActHistorialServicios.class).setup().get();
        RecyclerView lista = (RecyclerView) historial.findViewById(R.id.ahc_listHistorial);
        Seed.waitFor(() -> lista.getAdapter() != null);
        List<BeanHistorialServicioDet> servicios = ReflectionHelpers.getField(lista.getAdapter(), "beanPlacesList");
        assertTrue(servicios.stream().anyMatch(s -> s.getIdServicio() == 5002 && s.isHaveFoto()));
        assertTrue(servicios.stream().anyMatch(s -> s.getIdServicio() == 5001 && !s.isHaveFoto()));
    }
}
