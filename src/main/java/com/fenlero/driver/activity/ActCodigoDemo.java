/*
 * Asks the user for a client code and sends it, with a product code and operation 20, as JSON
 * through HttpGetParameters. When the server answers OK, it turns the returned parameter list into
 * four connection preferences, stores them with the client code, and opens ActSplash. A button
 * click starts the request in subHttpObtenerIp, and the outcome is examined in subAccDesMensaje by
 * result kind and by the process key PROCESS_OBTENER_IP. codigoCliente is shared between both
 * steps: it is set when a request is sent, then used in error dialogs and saved on success, so it
 * always reflects the last submitted code.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanEnvio;
import com.fenlero.driver.bean.BeanRespuesta;
import com.fenlero.driver.bean.GrParametro;
import com.fenlero.driver.http.HttpGetParameters;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Util;

import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;

public class ActCodigoDemo extends SDCompactActivity {

    private EditText edtCodCliente;
    private Button btnGuardarCodigo;

    /**
     * Process key passed to HttpGetParameters and compared with getIiProcessKey() in
     * subAccDesMensaje, so that only this request's response drives the configuration step.
     */
    private int PROCESS_OBTENER_IP = 1;
    private Context thisContext = this;
    /**
     * Trimmed code from the last submission; read again when the response arrives and written to
     * preferences on success.
     */
    private String codigoCliente = "";

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_codigo_demo);
        setStatusBarDark(true);
        edtCodCliente = (EditText) findViewById(R.id.acd_edt_codigo_cliente);
        btnGuardarCodigo = (Button) findViewById(R.id.acd_btn_guardar);
        btnGuardarCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subHttpObtenerIp();
            }
        });
    }

    /**
     * The empty body does not call super, so the back key does nothing and this screen cannot be
     * left that way.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void subHttpObtenerIp() {
        try {
            // A null or blank entry becomes "", which shows an information dialog and sends
            // nothing; surrounding spaces are trimmed, so "  A1 " is sent as "A1".
            this.codigoCliente = edtCodCliente.getText() != null ? edtCodCliente.getText().toString().trim() : "";
            if (codigoCliente.isEmpty()){
                Util.showToastDialog(this, "Por favor, ingrese el codigo de cliente", ConfiguracionLib.EnumTypeDialog.INFORMATION);
            } else {
                BeanEnvio beanEnvio = new BeanEnvio();
                GrParametro grParametro = new GrParametro();
                grParametro.setCodCliente(this.codigoCliente);
                grParametro.setCodProducto(Enums.ParamProperties.COD_NEXUS_PRODUCT.getProperty(thisContext));
                // Operation 20 is set both on the parameter object and on the envelope that wraps
                // it.
                grParametro.setOperacion(20);

                beanEnvio.setObjeto(grParametro);
                beanEnvio.setOperacion(20);

                String json = BeanMapper.toJson(beanEnvio);
                Log.i(getClass().getSimpleName(), "json" + json);
                HttpGetParameters httpGetParameters = new HttpGetParameters(thisContext, json,
                        ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_OBTENER_IP);
                // The response is not read here; it is handled in subAccDesMensaje under process
                // key PROCESS_OBTENER_IP.
                httpGetParameters.execute();
            }
        } catch (Exception ex) {
            // Any exception while building or starting the request is only logged, and the user
            // gets no dialog.
            Log.e(getClass().getSimpleName(), "ERROR" + ex.getMessage());
        }
    }

    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + process);
        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(process));
        // OK_MSG and OK_NOMSG both count as success, and only a success for PROCESS_OBTENER_IP
        // leads to subConfigurarAmazon.
        if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG)
        {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
               subConfigurarAmazon(process);
            }
        }
        else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            // Each of the four error kinds below logs the same message and shows the same retry
            // dialog naming the submitted code.
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                Util.showToastDialog(this, "Lo sentimos, no se pudo obtener configuraciones del cliente con el codigo "+this.codigoCliente+", volver a intentar.", ConfiguracionLib.EnumTypeDialog.ERROR);
            }
        }
        else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                Util.showToastDialog(this, "Lo sentimos, no se pudo obtener configuraciones del cliente con el codigo "+this.codigoCliente+", volver a intentar.", ConfiguracionLib.EnumTypeDialog.ERROR);
            }
        }
        else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                Util.showToastDialog(this, "Lo sentimos, no se pudo obtener configuraciones del cliente con el codigo "+this.codigoCliente+", volver a intentar.", ConfiguracionLib.EnumTypeDialog.ERROR);
            }
        }
        else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ALGUNERROR) {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                Util.showToastDialog(this, "Lo sentimos, no se pudo obtener configuraciones del cliente con el codigo "+this.codigoCliente+", volver a intentar.", ConfiguracionLib.EnumTypeDialog.ERROR);
            }
        }
    }

    /**
     * Writes each non-empty value of the map to the multi-process preference of the same key, so a
     * key whose new value is "" keeps whatever is already stored.
     */
    private void subValidateAndwritePreference(HashMap<String, String> hmPcCompany) {
        for (String keyMap : hmPcCompany.keySet()) {
            String value = Utilitario.fnReadPreference(getApplicationContext(),keyMap,Context.MODE_MULTI_PROCESS);
            // an empty value never overwrites the stored preference
            if(hmPcCompany.get(keyMap).equals("")){
                if(value.equals("")){

                }
            }else{
                Utilitario.fnWritePreference(getApplicationContext(), keyMap, hmPcCompany.get(keyMap), Context.MODE_MULTI_PROCESS);
            }
        }
    }

    /**
     * Returns false at the first key where both the new value and the stored preference are "";
     * otherwise true. For example, key_Server with a new value of "" and a stored value of "abc"
     * passes, but "" with nothing stored fails.
     */
    private boolean subValidateErrorProperties(HashMap<String, String> hmPcCompany) {
        Boolean flag = true;
        for (String keyMap : hmPcCompany.keySet()) {
            String codPropiedad = Utilitario.fnReadPreference(getApplicationContext(),keyMap,Context.MODE_MULTI_PROCESS);
            if(hmPcCompany.get(keyMap).equals("") && (codPropiedad.equals(""))){
                flag = false;
                break;
            }
        }
        return flag;
    }

    @SuppressWarnings("unchecked")
    private void subConfigurarAmazon(long process) {
        try {
            // Each list item is serialised to JSON and read back as a GrParametro, and its
            // codParametro maps to its valor; if a code appears twice, the later item's value
            // wins.
            BeanRespuesta beanRespuesta = (BeanRespuesta) getHttpConexion(process).getHttpResponseObject();
            List<Object> list = beanRespuesta.getLista();
            GrParametro beanParameter;
            HashMap<String, String> hmParameter = new HashMap<>();
            if(list!=null){
                if(list.size()>0){
                    for(Object item : list){
                        String jsonList = BeanMapper.toJson(item);
                        Log.i(getClass().getSimpleName(), "jsonList:" + jsonList);
                        beanParameter = BeanMapper.fromJson(jsonList, GrParametro.class);
                        hmParameter.put(beanParameter.getCodParametro(), beanParameter.getValor());
                    }

                    // This marker is written before validation, so it is stored even when the
                    // check below fails.
                    Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcCompany", Context.MODE_MULTI_PROCESS);

                    HashMap hmPcCompany = new HashMap();
                    // If a parameter is absent from the response, get returns null and trim
                    // throws. The catch at the end then shows the save-error dialog and writes
                    // nothing further.
                    hmPcCompany.put("key_ServiceName",hmParameter.get("SERVICE_NAME").trim());
                    hmPcCompany.put("key_UrlName",hmParameter.get("URL_SERVER").trim());
                    hmPcCompany.put("key_Server",hmParameter.get("SERVER").trim());
                    hmPcCompany.put("key_MqttHost",hmParameter.get("MQTT_HOST").trim());
                    // The values are written, the client code saved and the splash opened only
                    // when every key has either a new or an already stored value.
                    if (subValidateErrorProperties(hmPcCompany)) {
                        subValidateAndwritePreference(hmPcCompany);
                        Log.i(getClass().getSimpleName(), "ACTUALIZADO CORRECTAMENTE");

                        Utilitario.fnWritePreference(getApplicationContext(), "key_ParameterConnection", "key_pcCompany", Context.MODE_MULTI_PROCESS);
                        // Saves the submitted code under the demo-client key, alongside the
                        // connection values written just above.
                        Utilitario.fnWritePreference(getApplicationContext(), "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO", codigoCliente, Context.MODE_MULTI_PROCESS);

                        fnGoToCodigoSplash();
                    }else {
                        Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                        Util.showToastDialog(this, "Lo sentimos, no se pudo guardar configuraciones del cliente con el codigo "+this.codigoCliente+", volver a intentar.", ConfiguracionLib.EnumTypeDialog.ERROR);
                    }
                }else {
                    // A response whose list is empty gets the same log and dialog as one with no
                    // list at all.
                    Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                    Util.showToastDialog(this, "Lo sentimos, no se pudo guardar configuraciones del cliente con el codigo "+this.codigoCliente+", volver a intentar.", ConfiguracionLib.EnumTypeDialog.ERROR);
                }
            }else {
                Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                Util.showToastDialog(this, "Lo sentimos, no se pudo guardar configuraciones del cliente con el codigo "+this.codigoCliente+", volver a intentar.", ConfiguracionLib.EnumTypeDialog.ERROR);
            }
        } catch (Exception ex) {
            // Any failure while parsing or storing, including a missing parameter, ends here with
            // the same dialog, so the user can retry with the same or another code.
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR <subConfigurarAmazon> " + ex.getMessage());
            Util.showToastDialog(this, "Lo sentimos, no se pudo guardar configuraciones del cliente con el codigo "+this.codigoCliente+", volver a intentar.", ConfiguracionLib.EnumTypeDialog.ERROR);
        }
    }

    private void fnGoToCodigoSplash() {
        Intent intent = new Intent(thisContext, ActSplash.class);
        // FLAG_ACTIVITY_NO_HISTORY keeps ActSplash out of the back stack once it is left, and
        // finish() closes this screen so it is not returned to.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }
}
