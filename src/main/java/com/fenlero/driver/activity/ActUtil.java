/*
 * Shows a full-screen alert built from the JSON push message in the "MensajeAlerta" extra, then
 * acts on the message type when the user taps continue. subSetControles finds the views, then
 * obtenerPutExtras parses the JSON into beanMensajePush and fills the title and body; the
 * text-to-speech step, the continue button and onDestroy all read that same bean afterwards. Type
 * 1 opens location settings, type 2 restarts the app, type 3 opens the data-usage settings screen,
 * and any other type just closes. For type 2 the push service is stopped while the alert is open
 * and started again in onDestroy. Back is disabled, and flagClick lets only one tap through.
 */
package com.fenlero.driver.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.Utilitario;

public class  ActUtil extends SDCompactActivity {

    private Context thisContext=this;
    /**
     * Placeholder until obtenerPutExtras replaces it with the parsed message or an error bean of
     * type 404.
     */
    private BeanMensajePush beanMensajePush=new BeanMensajePush();

    private TextView txvTitle;
    private TextView txvCuerpo;
    private Button btnAceptar;
    private ImageView imbSilenciar;
    private Intent intent;

    private int PROCESS_ACTUALIZAR_ESTADO = 1;
    /**
     * Given to the error bean when parsing fails; it is not 1, 2 or 3, so continue only closes the
     * screen and onDestroy does not start the push service.
     */
    private int TIPO_MENSAJE_ERROR = 404;

    /**
     * Set on the first continue tap so repeated taps do not repeat the action; subAccDesMensaje
     * clears it.
     */
    private boolean flagClick = false;

    private BeanServicioOferta beanServicioOferta;

    /**
     * Left empty so the back key does nothing; the screen is left through the continue button.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_act_util);

        setStatusBarDark(true);

        txvTitle= (TextView) this.findViewById(R.id.util_title);
        txvCuerpo= (TextView) this.findViewById(R.id.util_txv_cuerpo);

        btnAceptar= (Button) this.findViewById(R.id.util_btn_continuar);
        imbSilenciar = (ImageView) findViewById(R.id.util_imb_silenciar);

        //Config Strings
        subConfigStrings();

        // Must come after the view lookups because it writes into txvTitle and txvCuerpo, and
        // before the speech step, which reads the parsed body.
        obtenerPutExtras();
        Util.fnStreamVolume(getApplicationContext());

        // Read the text-to-speech preference; speak the message when it is set
        if(!Utilitario.fnReadPreference(getApplicationContext(), "key_TTSEnable", 4).isEmpty()){

            Util.fnSpeakText(getApplicationContext(), beanMensajePush.getCuerpoMensaje());
        }


        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flagClick) {
                    flagClick = true;
                    subValidarTipoMensajePush(beanMensajePush.getTipoMensaje(), beanMensajePush.getValue());
                }
            }
        });

        imbSilenciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    private void subConfigStrings() {
        btnAceptar.setText(getString(R.string.mg_alert_mensaje_continuar));
    }

    @Override
    protected void onDestroy() {
        // Any speech still in progress is stopped before the screen is torn down.
        Util.fnDetenerNotificacionSpeak();

        // Restart-type message: resume the push service stopped in obtenerPutExtras
        if(beanMensajePush.getTipoMensaje() == 2){
            HttpController.subIniciarServicioPush(getApplicationContext());
        }

        super.onDestroy();
    }

    private void obtenerPutExtras() {
        // The message arrives as a JSON string under the "MensajeAlerta" extra.
        String jsonMensajeAlerta = getIntent().getExtras().getString("MensajeAlerta");
        Log.i(getClass().getSimpleName(), "Json jsonMensajeAlerta : " + jsonMensajeAlerta);

        try {
            beanMensajePush = BeanMapper.fromJson(jsonMensajeAlerta, BeanMensajePush.class);

            // Every type shows the same body and title; type 2 differs only in stopping the push
            // service, which onDestroy later restarts.
            if (beanMensajePush.getTipoMensaje() == 1) {
                txvCuerpo.setText(beanMensajePush.getCuerpoMensaje());
                txvTitle.setText(beanMensajePush.getTituloMensaje());
            }else if (beanMensajePush.getTipoMensaje() == 2) {

                txvCuerpo.setText(beanMensajePush.getCuerpoMensaje());
                txvTitle.setText(beanMensajePush.getTituloMensaje());

                //STOP SERVICIO PUSH
                HttpController.subDetenerServicioPush(getApplicationContext());
            }
            else if (beanMensajePush.getTipoMensaje() == 3) {
                txvCuerpo.setText(beanMensajePush.getCuerpoMensaje());
                txvTitle.setText(beanMensajePush.getTituloMensaje());
            }
            else {

                txvCuerpo.setText(beanMensajePush.getCuerpoMensaje());
                txvTitle.setText(beanMensajePush.getTituloMensaje());
            }


        } catch (Exception e) {
            // An unparsable message is replaced by an error bean of type 404, and fixed error
            // strings are shown in place of its empty text.
            BeanMensajePush beanMensajePushError = new BeanMensajePush();
            beanMensajePushError.setTipoMensaje(TIPO_MENSAJE_ERROR);
            beanMensajePush = beanMensajePushError;

            txvCuerpo.setText(getString(R.string.mg_alert_mensaje_exception_body));
            txvTitle.setText(getString(R.string.mg_alert_mensaje_exception_title));
        }

    }

    private void subReiniciarApp(){
        SDActivityGestor sdActivityGestor = new SDActivityGestor();
        sdActivityGestor.restartApplication(getApplicationContext());
    }


    /**
     * Each branch opens a system settings screen and then finishes the alert;
     * FLAG_ACTIVITY_CLEAR_TOP comes along with the launch intent.
     */
    private void subValideAndGotoActiviy(int iiTipoMensajePush){
        if(iiTipoMensajePush == 1){

            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

            flagClick = true;

        }else if(iiTipoMensajePush == 3){

            Intent intent = new Intent(Intent.ACTION_MAIN);
            // An explicit component inside the system settings package; startActivity throws
            // ActivityNotFoundException on a device that has no such activity.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

            flagClick = true;
        }
    }

    /**
     * Dispatches on the type: 1 and 3 open settings, 2 restarts, and everything else, including
     * the 404 error type, finishes.
     */
    private void subValidarTipoMensajePush(int iiTipoMensajePush,String beanMensajePushvalue){

        if(iiTipoMensajePush == 1){
            subValideAndGotoActiviy(iiTipoMensajePush);

        }else if(iiTipoMensajePush == 2){
            subReiniciarApp();
        }else if(iiTipoMensajePush == 3){
            subValideAndGotoActiviy(iiTipoMensajePush);
        }else{
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void subAccDesMensaje(long HttpKey) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        flagClick = false;

    }
}
