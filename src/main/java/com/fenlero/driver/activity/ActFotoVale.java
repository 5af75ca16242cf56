/*
 * Captures a photo of a voucher with the device camera and uploads it for one service. The surface
 * callbacks own the camera: surfaceCreated opens it, surfaceChanged configures it and starts the
 * preview, and surfaceDestroyed releases it, while camCondition records whether the preview is
 * running. Tapping take photo hands the JPEG bytes to TakePhotoTask, which builds bitmapFinal off
 * the UI thread and then switches to the save panel. Saving sends bitmapFinal with idServicio
 * through HttpSavePhotoVale, and subAccDesMensaje turns the server answer into a dialog whose
 * accept button either returns a result to the caller or opens the current-position screen.
 */
package com.fenlero.driver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanFotoVale;
import com.fenlero.driver.http.HttpSavePhotoVale;
import com.fenlero.driver.util.ImageUtil;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;

/**
 * Esta clase permite mostrar el activity para tomar la foto del vale a base de la libreria Camera de Android.
 */
@SuppressWarnings("deprecation")
public class ActFotoVale extends SDCompactActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private SurfaceView camView;
    private SurfaceHolder surfaceHolder;
    private ImageView previewPhoto;

    private Button btnTakePhoto;
    private Button btnSave;

    private Button btnCancelFinish;
    private Button btnCancelReturn;

    private View viewTake;
    private View viewSave;

    private Camera camera;
    /**
     * Set true when startPreview is called and false after takePicture, stopPreview or release; it
     * keeps takePicture from running without a preview and tells surfaceChanged whether there is a
     * preview to stop.
     */
    private boolean camCondition = false;

    /**
     * Written by TakePhotoTask on its background thread and read on the UI thread by onPostExecute
     * and the save button; it stays null until the first capture finishes.
     */
    private Bitmap bitmapFinal;

    /**
     * Process key handed to HttpSavePhotoVale; subAccDesMensaje does not check it, so any response
     * delivered there is treated as the save result.
     */
    private int PROCESS_SAVE_PHOTO = 1;
    private ProgressDialog progress;

    private BeanFotoVale beanFotoVale;
    private int idServicio;

    /**
     * flagResult comes from the isResult extra and decides how the screen closes after a save;
     * result holds the outcome of the last save response and becomes RESULT_OK or RESULT_CANCELED.
     */
    private boolean flagResult;
    private boolean result;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_foto_vale);

        getWindow().setFormat(PixelFormat.UNKNOWN);

        camView = (SurfaceView) findViewById(R.id.camerapreview);
        surfaceHolder = camView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

        previewPhoto = (ImageView) findViewById(R.id.previewPhoto);
        viewTake = findViewById(R.id.viewTake);
        viewSave = findViewById(R.id.viewSave);

        btnSave = (Button) findViewById(R.id.btnSavePhoto);

        btnCancelFinish = (Button) findViewById(R.id.btnCancelFinish);
        btnCancelReturn = (Button) findViewById(R.id.btnCancelReturn);

        btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);

        btnTakePhoto.setOnClickListener(this);
        btnCancelFinish.setOnClickListener(this);
        btnCancelReturn.setOnClickListener(this);

        btnSave.setOnClickListener(this);

        progress = new ProgressDialog(this);
        progress.setMessage("Procesando Foto...");
        progress.setCancelable(false);

        getExtra();
    }

    /**
     * Passing true restarts the preview and sets camCondition again, so it needs an open camera;
     * passing false leaves the preview stopped, as takePicture already stopped it.
     */
    private void showTakePhoto(boolean isTake) {
        if (isTake) {
            camera.startPreview();
            camCondition = true;
            viewTake.setVisibility(View.VISIBLE);
            viewSave.setVisibility(View.GONE);

            previewPhoto.setVisibility(View.GONE);
        } else {
            viewTake.setVisibility(View.GONE);
            viewSave.setVisibility(View.VISIBLE);

            previewPhoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing ActFragPosicionActual in the task and closes the
     * activities above it; finish removes this screen as well.
     */
    private void fnGoToPosicionActual() {
        Intent intent = new Intent(this, ActFragPosicionActual.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Without extras idServicio stays 0 and flagResult false, so a finished save leads to the
     * current-position screen instead of returning a result.
     */
    private void getExtra() {
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            idServicio = bd.getInt("idServicio");
            flagResult = bd.getBoolean("isResult");
        }
    }

    @Override
    protected void subAccDesMensaje(long iiProcessKey) {
        super.subAccDesMensaje(iiProcessKey);

        String mensaje = "";

        // Only these three response types set a message; any other leaves mensaje empty and result
        // at its previous value. For ERROR_MSG the text comes from the server.
        if (getIdHttpResultado(iiProcessKey) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            mensaje = getString(R.string.mp_foto_vale_dialog_ok);
            result = true;
        } else if (getIdHttpResultado(iiProcessKey) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
            mensaje = getString(R.string.mp_foto_vale_dialog_error);
            result = false;
        } else if (getIdHttpResultado(iiProcessKey) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            result = false;
            mensaje = getHttpResultado(iiProcessKey);
        }

        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(this, getString(R.string.mg_title_company_name), mensaje, ConfiguracionLib.EnumTypeDialog.INFORMATION);
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from ActHistorialServicios with isResult true, a successful save
                // returns RESULT_OK and the caller reloads its list.
                if (flagResult) {
                    fnGoToResult(result);
                } else {
                    fnGoToPosicionActual();
                }
            }
        });

    }

    private void fnGoToResult(boolean FLAG_INDICATOR) {
        Intent returnIntent = new Intent();

        if (FLAG_INDICATOR) {
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED, returnIntent);
        }

        finish();
    }

    /**
     * Inner task so it can reach progress, previewPhoto and bitmapFinal; onPostExecute runs on the
     * UI thread after doInBackground, so bitmapFinal is already assigned when it is shown.
     */
    public class TakePhotoTask extends AsyncTask<Void, Void, Void> {

        private byte[] data;

        public TakePhotoTask(byte[] dat) {
            data = dat;
        }

        @Override
        public void onPreExecute() {
            progress.show();
        }

        @Override
        public void onPostExecute(Void result) {
            progress.dismiss();
            previewPhoto.setImageBitmap(bitmapFinal);
            showTakePhoto(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Turns the image by the same 90 degrees applied to the preview display in
            // surfaceCreated, then rescales it.
            Bitmap bitmap = ImageUtil.byteTobitmap(data);
            Bitmap bitmapRoted = ImageUtil.rotateBitmap(bitmap, 90);
            Bitmap bitmapResult = ImageUtil.subReescalarBitmap(bitmapRoted);
            bitmapFinal = bitmapResult;
            return null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancelFinish:
                fnGoToPosicionActual();
                break;

            case R.id.btnTakePhoto:
                // Taps are ignored while no preview is running, since takePicture needs an active
                // preview.
                if (!camCondition) {
                    break;
                }
                Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
                    public void onPictureTaken(byte[] data, Camera camera) {

                        final TakePhotoTask task = new TakePhotoTask(data);
                        task.execute();

                    }
                };
                // Cleared before takePicture so a second tap before the callback cannot start
                // another capture.
                camCondition = false;
                camera.takePicture(null, null, null, jpegCallback);
                break;

            case R.id.btnCancelReturn:
                showTakePhoto(true);
                break;

            case R.id.btnSavePhoto:
                final byte[] fotoByte = ImageUtil.getByteFromBitmap(bitmapFinal);

                beanFotoVale = new BeanFotoVale();
                beanFotoVale.setIdServicio(idServicio);
                beanFotoVale.setPhotoVale(fotoByte);

                new HttpSavePhotoVale(this, beanFotoVale, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_SAVE_PHOTO).execute();

                // The preview restarts while the upload is still running; the bytes already placed
                // in the bean are what gets sent.
                showTakePhoto(true);

                break;
        }

    }

    /**
     * Back is swallowed, so the screen is left through the cancel button or the result dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A running preview is stopped before the camera is reconfigured for the new surface.
        if (camCondition) {
            camera.stopPreview();
            camCondition = false;
        }

        if (camera != null) {
            try {
                // If the device rejects any of these focus, scene, white balance or flash
                // settings, setParameters throws and the catch starts the preview with the
                // camera's current parameters.
                Camera.Parameters parameters = camera.getParameters();
                parameters.getSupportedPreviewSizes();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);

                camera.setParameters(parameters);
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                camCondition = true;
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), "Error 1 - " + e.getMessage());
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();
                    camCondition = true;
                } catch (Exception ex) {
                    Log.e(this.getClass().getSimpleName(), "Error 2 - " + ex.getMessage());
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera stays held until surfaceDestroyed releases it.
        camera = Camera.open();
        camera.setDisplayOrientation(90);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera for other apps and nulls it so a later surfaceChanged skips
        // configuration; clearing camCondition blocks takePicture.
        camera.stopPreview();
        camera.release();
        camera = null;
        camCondition = false;
    }

}
