/*
 * Runs a voucher ride from the launcher screen to the photo sent for it and the history that lists
 * it. Two shadows shape the device: NxvaloBuild rewrites the client code in params.properties, and
 * JpegCamera returns a JPEG only while previewing. The test walks screens in the order they start
 * through next, which waits for each started activity and opens it. Along the way, tramo presses
 * the ride buttons and accept confirms each yes/no dialog; Backend is stopped after each test.
 */
package com.fenlero.driver.ride;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.Seed;
import com.fenlero.driver.activity.ActCloudSync;
import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.activity.ActFotoVale;
import com.fenlero.driver.activity.ActHistorialServicios;
import com.fenlero.driver.activity.ActResumenServicio;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.bean.BeanHistorialServicioDet;
import com.fenlero.driver.push.PushHost;
import com.fenlero.driver.service.AlertMessageService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Rides;
import pe.com.selnelia.util.SDAlertDialogYesNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voucher photo for the client that offers it (NXVALO), from the launcher: a voucher ride dispatched, given a new
 * destination and ended, then its photo taken, retaken and sent, and the history marks it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FotoValeTest.NxvaloBuild.class, FotoValeTest.JpegCamera.class})
public class FotoValeTest {

    /** What the NXVALO client's build packages: its params.properties names that client. */
    @Implements(AssetManager.class)
    public static class NxvaloBuild extends ShadowArscAssetManager14 {
        /**
         * The real AssetManager behind this shadow, used to read the packaged file unchanged.
         */
        @RealObject
        private AssetManager assets;

        @Implementation
        protected InputStream open(String fileName) throws IOException {
            // Reads through the real asset manager in streaming mode; any file other than
            // params.properties is returned untouched.
            InputStream in = assets.open(fileName, AssetManager.ACCESS_STREAMING);
            if (!"params.properties".equals(fileName)) {
                return in;
            }
            // Only a line starting with COD_NEXUS_CLIENT= is replaced, since multiline mode
            // anchors ^ and $ at each line; if the key is absent, nothing is added. ISO-8859-1
            // maps each byte to one char, so all other bytes round-trip unchanged.
            String params = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).replaceAll("(?m)^COD_NEXUS_CLIENT=.*$", "COD_NEXUS_CLIENT=NXVALO");
            return new ByteArrayInputStream(params.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /** The device's camera: it takes a picture (a plain 640x480 JPEG) only while previewing, and stops the preview, as Android does. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            // Taking a picture outside preview throws, so the test fails if the activity captures
            // twice without the preview running again.
            if (!isPreviewing()) {
                throw new RuntimeException("takePicture failed");
            }
            stopPreview();
            // A 640x480 image filled with yellow and compressed at quality 90; only the jpeg
            // callback receives data, while the shutter, raw and postview callbacks are never
            // called.
            Bitmap imagen = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            imagen.eraseColor(Color.YELLOW);
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            imagen.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
            jpeg.onPictureTaken(jpg.toByteArray(), camera);
        }
    }

    // Like the offer payload in the push tests, but with no service type or reference.
    private static final String VALE = "{\"idConductor\":\"101\",\"tipoMensaje\":2,\"tituloMensaje\":\"Nuevo servicio\",\"cuerpoMensaje\":\"Vale\","
            + "\"origen\":\"Av. Larco 345, Miraflores\",\"destino\":\"Av. Pardo 610, Miraflores\",\"latOrigen\":-12.1219,\"lngOrigen\":-77.03,"
            + "\"latDestino\":-12.1167,\"lngDestino\":-77.0395,\"idTipoPago\":1,\"tarifa\":18.5,\"cliente\":\"Ana Torres\",\"telefonoCliente\":\"999888777\"}";

    @Rule
    public final PushHost host = new PushHost();

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void voucherRideWithANewDestinationEndsThenItsPhotoIsRetakenSentAndMarkedInTheHistory() throws Exception {
        // Proves that the launcher chain reaches the activation screen by opening each started
        // screen in turn; connectedMainScreen then builds its own activation screen.
        for (Activity screen = Robolectric.buildActivity(ActCloudSync.class).setup().get(); !(screen instanceof ActCodigoActivacion); ) {
            screen = next();
        }
        // Places the device at the voucher's destination coordinates before the dispatch.
        RideSeed.fix(host.connectedMainScreen().getApplication(), -12.1167, -77.0395);
        int idServicio = Seed.operator("/operador/despachar", VALE).get("idServicio").asInt();
        waitFor(() -> card() != null);
        card().findViewById(R.id.alert_mensaje_nt_btn_aceptar).performClick();
        // Marks located, contact, start and end on the ride screen; the summary this leads to
        // offers creating a new destination.
        View crear = tramo(R.id.serv_c_btn_ubicado, R.id.serv_c_btn_contacto, R.id.serv_c_btn_inicio, R.id.serv_c_btn_termino)
                .findViewById(R.id.resumen_s_btn_crear_destino);
        waitFor(() -> crear.getVisibility() == View.VISIBLE);
        crear.performClick();
        accept();
        // Creating the destination returns to the ride screen, where start and end are pressed
        // again; the backend then records two destinations for the service.
        ActResumenServicio resumen = tramo(R.id.serv_c_btn_inicio, R.id.serv_c_btn_termino);
        assertEquals(2, Rides.current().servicio(idServicio).get("destinos").size());
        resumen.findViewById(R.id.resumen_s_btn_termino).performClick();
        // Runs posted main-looper work so the end confirmation dialog exists before its positive
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ActResumenServicioFinal resumenFinal = (ActResumenServicioFinal) next();
        waitFor(() -> resumenFinal.findViewById(R.id.res_serv_final_lyt_vale).getVisibility() == View.VISIBLE);
        ((EditText) resumenFinal.findViewById(R.id.res_serv_final_edt_nro_vale)).setText("V-2024-77");
        resumenFinal.findViewById(R.id.res_serv_final_btn_terminar).performClick();
        accept();

        ActFotoVale foto = (ActFotoVale) next();
        SurfaceView vista = (SurfaceView) foto.findViewById(R.id.camerapreview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(vista).getFakeSurfaceHolder();
        // The fake holder never calls its callbacks itself, so each one is told by hand that the
        // surface was created and sized 480 by 640.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 640);
        }
        Camera camera = ReflectionHelpers.getField(foto, "camera");
        // Take, cancel to retake, take again, then save; each button is pressed only once it is
        // shown, because the screen swaps them between states.
        for (int boton : new int[]{R.id.btnTakePhoto, R.id.btnCancelReturn, R.id.btnTakePhoto, R.id.btnSavePhoto}) {
            waitFor(() -> foto.findViewById(boton).isShown());
            foto.findViewById(boton).performClick();
        }
        assertTrue(shadowOf(camera).isPreviewing());
        accept();
        assertTrue(foto.isFinishing());
        // Reads the second byte of the photo the backend received; 0xd8 is the second byte of the
        // JPEG start-of-image marker, so the upload begins like the JPEG the camera produced.
        assertEquals(0xd8, Rides.current().foto(idServicio)[1] & 0xff);

        ActHistorialServicios historial = Robolectric.buildActivity(ActHistorialServicios.class).setup().get();
        RecyclerView lista = (RecyclerView) historial.findViewById(R.id.ahc_listHistorial);
        waitFor(() -> lista.getAdapter() != null);
        // Reads the adapter's private list directly; the ride just finished must be marked as
        // having a photo, and service 5001 as having none.
        List<BeanHistorialServicioDet> servicios = ReflectionHelpers.getField(lista.getAdapter(), "beanPlacesList");
        assertTrue(servicios.stream().anyMatch(s -> s.getIdServicio() == idServicio && s.isHaveFoto()));
        assertTrue(servicios.stream().anyMatch(s -> s.getIdServicio() == 5001 && !s.isHaveFoto()));
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        host.await(condition, 10000);
    }

    /** Accepts the dialog that asks the driver, once it shows. */
    private void accept() throws Exception {
        // Matches only a showing SDAlertDialogYesNo, so an earlier dialog or one of another type
        // does not end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SDAlertDialogYesNo && ShadowDialog.getLatestDialog().isShowing());
        ((SDAlertDialogYesNo) ShadowDialog.getLatestDialog()).getBtnAccept().performClick();
    }

    /** A leg on the ride screen that opens next, each button pressed once enabled and confirmed; the summary it leads to, once its fare shows. */
    private ActResumenServicio tramo(int... botones) throws Exception {
        Activity curso = next();
        for (int boton : botones) {
            waitFor(() -> curso.findViewById(boton).isEnabled());
            curso.findViewById(boton).performClick();
            accept();
        }
        ActResumenServicio resumen = (ActResumenServicio) next();
        // A non-empty total fare text marks the summary as loaded.
        waitFor(() -> ((TextView) resumen.findViewById(R.id.resumen_s_txv_monto_total)).length() > 0);
        return resumen;
    }

    /** The next screen the app starts, opened. */
    private Activity next() throws Exception {
        Intent[] next = new Intent[1];
        // Each call waits up to 10 seconds and consumes the started intent, so screens must be
        // opened in the order the app starts them.
        waitFor(() -> (next[0] = host.nextActivity()) != null);
        return host.open(next[0]);
    }

    /** The service's card on the overlay, or null. */
    private View card() {
        AlertMessageService overlay = host.service(AlertMessageService.class);
        ViewGroup lista = overlay == null || overlay.scrollView == null ? null
                : (ViewGroup) overlay.scrollView.findViewById(R.id.alert_mensaje_nt_lty_notification_contenedor);
        // The same lookup as OfferOverlayTest.card: the first child of the overlay's container, or
        // null.
        return lista == null || lista.getChildCount() == 0 ? null : lista.getChildAt(0);
    }
}
