/*
 * Lets the user view and edit the primary and backup web-service settings and the MQTT connection
 * settings. On setup each value is read from shared preferences in multi-process mode, and a
 * bundled properties file supplies any value that is stored empty. The update button writes every
 * field back to preferences, stores the connection-parameter marker and moves to
 * ActCodigoActivacion. Pressing back moves to the same screen without saving. The flagClick field
 * stops a second tap from saving twice.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenlero.driver.R;

import java.util.Properties;

import pe.com.selnelia.actividad.SDActivity;
import pe.com.selnelia.util.Utilitario;

public class ActPreferences extends SDActivity {
    private Button buttonActualizar;
    private EditText edtService;
    private EditText edtServiceBackup;
    private EditText edtUrl;
    private EditText edtUrlBackup;
    private EditText edtServer;
    private EditText edtServerBackup;
    private EditText edtMqttHost;
    private EditText edtMqttHostBackup;
    private EditText edtMqttPort;
    private EditText edtMqttTopic;
    private EditText edtMqttUsuario;
    private EditText edtMqttPassword;
    private CheckBox chkMqttBroadcast;
    private CheckBox chkMqttAutenticar;


    /**
     * Set on the first tap of the update button and never cleared, because that tap also finishes
     * the activity.
     */
    private boolean flagClick = false;

    /**
     * Supplies the company name string as the dialog title the base activity asks for.
     */
    @Override
    public String getTitleDialog() {
        return getResources().getString(R.string.mg_title_company_name);
    }

    /**
     * Controls must be bound before subConfigureFields and the load methods run, because those
     * methods use the fields directly; loading service data before MQTT data has no dependency
     * between them.
     */
    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_preferences);
        subSetControlService();
        subSetControlMqtt();
        subConfigureFields();
        subLoadDataService();
        subLoadDataMqtt();
        buttonActualizar = (Button) findViewById(R.id.preferences_actualizar_button);
        buttonActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save and navigation run at most once, even if taps arrive before the activity
                // finishes.
                if(!flagClick){
                    flagClick = true;
                    subSaveDataService();
                    subSaveDataMqtt();
                    subGoToCodigoActivacion();
                }
            }
        });
    }

    private void subSetControlService(){
        edtService = (EditText) findViewById(R.id.preferences_service_server);
        edtUrl = (EditText) findViewById(R.id.preferences_url_server);
        edtServer = (EditText) findViewById(R.id.preferences_server);
        edtServiceBackup = (EditText) findViewById(R.id.preferences_service_server_backup);
        edtUrlBackup = (EditText) findViewById(R.id.preferences_url_server_backup);
        edtServerBackup = (EditText) findViewById(R.id.preferences_server_backup);
    }

    private void subSetControlMqtt(){
        edtMqttHost = (EditText) findViewById(R.id.preferences_mqtt_host);
        edtMqttHostBackup = (EditText) findViewById(R.id.preferences_mqtt_host_backup);
        edtMqttPort = (EditText) findViewById(R.id.preferences_mqtt_host_port);
        edtMqttTopic = (EditText) findViewById(R.id.preferences_mqtt_host_topic);
        edtMqttUsuario = (EditText) findViewById(R.id.preferences_mqtt_host_usuario);
        edtMqttPassword = (EditText) findViewById(R.id.preferences_mqtt_host_password);
        chkMqttBroadcast = (CheckBox) findViewById(R.id.preferences_mqtt_host_broadcast);
        chkMqttAutenticar = (CheckBox) findViewById(R.id.preferences_mqtt_host_autenticar);

    }

    /**
     * Turning off horizontal scrolling and allowing unlimited lines makes long service names, URLs
     * and server addresses wrap onto several lines instead of scrolling sideways on one line.
     */
    private void subConfigureFields(){
        edtService.setHorizontallyScrolling(false);
        edtService.setMaxLines(Integer.MAX_VALUE);
        edtServiceBackup.setHorizontallyScrolling(false);
        edtServiceBackup.setMaxLines(Integer.MAX_VALUE);

        edtUrl.setHorizontallyScrolling(false);
        edtUrl.setMaxLines(Integer.MAX_VALUE);
        edtServer.setHorizontallyScrolling(false);
        edtServer.setMaxLines(Integer.MAX_VALUE);


        edtServerBackup.setHorizontallyScrolling(false);
        edtServerBackup.setMaxLines(Integer.MAX_VALUE);
        edtServerBackup.setHorizontallyScrolling(false);
        edtServerBackup.setMaxLines(Integer.MAX_VALUE);
    }


    /**
     * A non-empty saved preference always wins; for example, if key_Server was never saved
     * (empty), the server field shows the SERVER property, and after a save it shows the typed
     * value.
     */
    private void subLoadDataService() {
        String strServiceServer = Utilitario.fnReadPreference(this,"key_ServiceName", Context.MODE_MULTI_PROCESS)   ;
        String strUrlServer = Utilitario.fnReadPreference(this,"key_UrlName", Context.MODE_MULTI_PROCESS);
        String strServerName = Utilitario.fnReadPreference(this,"key_Server", Context.MODE_MULTI_PROCESS);
        //backup
        String strServiceServerBackup = Utilitario.fnReadPreference(this,"key_ServiceNameBackup", Context.MODE_MULTI_PROCESS)   ;
        String strUrlServerBackup = Utilitario.fnReadPreference(this,"key_UrlNameBackup", Context.MODE_MULTI_PROCESS);
        String strServerNameBackup = Utilitario.fnReadPreference(this,"key_ServerBackup", Context.MODE_MULTI_PROCESS);



        // The properties are read once and used for every key whose preference is empty.
        Properties loProperties = Utilitario.readProperties(this);
        if (strServiceServer.isEmpty()) {
            strServiceServer = loProperties.getProperty("SERVICE_NAME");
        }
        if (strUrlServer.isEmpty()) {
            strUrlServer = loProperties.getProperty("URL_SERVER");
        }
        if (strServerName.isEmpty()) {
            strServerName = loProperties.getProperty("SERVER");
        }
        //backup
        if (strServiceServerBackup.isEmpty()) {
            strServiceServerBackup = loProperties.getProperty("SERVICE_NAME_BACKUP");
        }
        if (strUrlServerBackup.isEmpty()) {
            strUrlServerBackup = loProperties.getProperty("URL_SERVER_BACKUP");
        }
        if (strServerNameBackup.isEmpty()) {
            strServerNameBackup = loProperties.getProperty("SERVER_BACKUP");
        }


        edtService.setText(strServiceServer);
        edtServiceBackup.setText(strServiceServerBackup);
        edtUrl.setText(strUrlServer);
        edtUrlBackup.setText(strUrlServerBackup);
        edtServer.setText(strServerName);
        edtServerBackup.setText(strServerNameBackup);
    }

    /**
     * Follows the same preference-then-properties rule; the topic falls back to
     * MQTT_TOPIC_PREFIX_GRUPO1, and the two flags are stored as "T" or "F" text.
     */
    private void subLoadDataMqtt() {
        String strMqttHost = Utilitario.fnReadPreference(this,"key_MqttHost", Context.MODE_MULTI_PROCESS)   ;
        String strMqttHostBackup = Utilitario.fnReadPreference(this,"key_MqttHostBackup", Context.MODE_MULTI_PROCESS);
        String strMqttPort = Utilitario.fnReadPreference(this,"key_MqttPort", Context.MODE_MULTI_PROCESS);
        String strMqttTopic = Utilitario.fnReadPreference(this,"key_MqttTopic", Context.MODE_MULTI_PROCESS)   ;
        String strMqttUsuario = Utilitario.fnReadPreference(this,"key_MqttUsuario", Context.MODE_MULTI_PROCESS);
        String strMqttPassword = Utilitario.fnReadPreference(this,"key_MqttPassword", Context.MODE_MULTI_PROCESS);
        String strMqttBroadcast = Utilitario.fnReadPreference(this,"key_MqttBroadcast", Context.MODE_MULTI_PROCESS)   ;
        String strMqttAutenticar = Utilitario.fnReadPreference(this,"key_MqttAutenticar", Context.MODE_MULTI_PROCESS);


        Properties loProperties = Utilitario.readProperties(this);
        if (strMqttHost.isEmpty()) {
            strMqttHost = loProperties.getProperty("MQTT_HOST");
        }
        if (strMqttHostBackup.isEmpty()) {
            strMqttHostBackup = loProperties.getProperty("MQTT_HOST_BACKUP");
        }
        if (strMqttPort.isEmpty()) {
            strMqttPort = loProperties.getProperty("MQTT_PORT");
        }
        if (strMqttTopic.isEmpty()) {
            strMqttTopic = loProperties.getProperty("MQTT_TOPIC_PREFIX_GRUPO1");
        }
        if (strMqttUsuario.isEmpty()) {
            strMqttUsuario = loProperties.getProperty("MQTT_USUARIO");
        }
        if (strMqttPassword.isEmpty()) {
            strMqttPassword = loProperties.getProperty("MQTT_PASSWORD");
        }
        if (strMqttBroadcast.isEmpty()) {
            strMqttBroadcast = loProperties.getProperty("MQTT_BROADCAST");
        }
        if (strMqttAutenticar.isEmpty()) {
            strMqttAutenticar = loProperties.getProperty("MQTT_AUTENTICAR");
        }

        edtMqttHost.setText(strMqttHost);
        edtMqttHostBackup.setText(strMqttHostBackup);
        edtMqttPort.setText(strMqttPort);
        edtMqttTopic.setText(strMqttTopic);
        edtMqttUsuario.setText(strMqttUsuario);
        edtMqttPassword.setText(strMqttPassword);
        // Matching ignores case, so "t" also checks the box; any other value leaves the box in the
        // state set by the layout.
        if(strMqttBroadcast.equalsIgnoreCase("T")){
            chkMqttBroadcast.setChecked(true);
        }
        if(strMqttAutenticar.equalsIgnoreCase("T")){
            chkMqttAutenticar.setChecked(true);
        }
    }


    /**
     * Leaves without saving, so all edits are discarded; super is not called because
     * subGoToCodigoActivacion starts the next screen and finishes this one.
     */
    @Override
    public void onBackPressed() {
        subGoToCodigoActivacion();
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing ActCodigoActivacion in the
     * task, and finish() removes this screen in every case.
     */
    private void subGoToCodigoActivacion() {
        Intent intent = new Intent(this, ActCodigoActivacion.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Stores the field text exactly as typed, empty strings included; an empty value falls back to
     * the bundled property the next time the screen loads.
     */
    private void subSaveDataService() {
        String strServiceName = edtService.getText().toString();
        String strUrlServer = edtUrl.getText().toString();
        String strServer = edtServer.getText().toString();



        String strServiceNameBackup = edtServiceBackup.getText().toString();
        String strUrlServerBackup = edtUrlBackup.getText().toString();
        String strServerBackup = edtServerBackup.getText().toString();

        Utilitario.fnWritePreference(getApplicationContext(),"key_ServiceName",strServiceName, Context.MODE_MULTI_PROCESS);
        Utilitario.fnWritePreference(getApplicationContext(),"key_UrlName",strUrlServer, Context.MODE_MULTI_PROCESS);
        Utilitario.fnWritePreference(getApplicationContext(),"key_Server",strServer, Context.MODE_MULTI_PROCESS);

        //BackUp

        Utilitario.fnWritePreference(getApplicationContext(),"key_ServiceNameBackup",strServiceNameBackup, Context.MODE_MULTI_PROCESS);
        Utilitario.fnWritePreference(getApplicationContext(),"key_UrlNameBackup",strUrlServerBackup, Context.MODE_MULTI_PROCESS);
        Utilitario.fnWritePreference(getApplicationContext(),"key_ServerBackup",strServerBackup, Context.MODE_MULTI_PROCESS);
        // The stored settings are read only in this mode.
        Utilitario.fnWritePreference(getApplicationContext(),"key_ParameterConnection","key_pcCompany", Context.MODE_MULTI_PROCESS);
    }
    /**
     * The checkboxes are stored as "T" or "F", matching the check in subLoadDataMqtt; the other
     * fields are written as typed, port included, with no validation.
     */
    private void subSaveDataMqtt() {
        String strMqttHost = edtMqttHost.getText().toString();
        String strMqttHostBackup = edtMqttHostBackup.getText().toString();
        String strMqttPort = edtMqttPort.getText().toString();
        String strMqttTopic = edtMqttTopic.getText().toString();
        String strMqttUsuario = edtMqttUsuario.getText().toString();
        String strMqttPassword = edtMqttPassword.getText().toString();
        // Both branches below assign a value, so the initial null is always replaced before the
        // write.
        String strMqttBroadcast = null;
        if(chkMqttBroadcast.isChecked()){
            strMqttBroadcast = "T";
        }else{
            strMqttBroadcast = "F";
        }
        String strMqttAutenticar = null;
        if(chkMqttAutenticar.isChecked()){
            strMqttAutenticar = "T";
        }else{
            strMqttAutenticar = "F";
        }
        Utilitario.fnWritePreference(getApplicationContext(),"key_MqttHost",strMqttHost, Context.MODE_MULTI_PROCESS);
        Utilitario.fnWritePreference(getApplicationContext(),"key_MqttHostBackup",strMqttHostBackup, Context.MODE_MULTI_PROCESS);
        Utilitario.fnWritePreference(getApplicationContext(),"key_MqttPort",strMqttPort, Context.MODE_MULTI_PROCESS);
        Utilitario.fnWritePreference(getApplicationContext(),"key_MqttTopic",strMqttTopic, Context.MODE_MULTI_PROCESS);
        Utilitario.fnWritePreference(getApplicationContext(),"key_MqttUsuario",strMqttUsuario, Context.MODE_MULTI_PROCESS);
        Utilitario.fnWritePreference(getApplicationContext(),"key_MqttPassword",strMqttPassword, Context.MODE_MULTI_PROCESS);
        Utilitario.fnWritePreference(getApplicationContext(),"key_MqttBroadcast",strMqttBroadcast, Context.MODE_MULTI_PROCESS);
        Utilitario.fnWritePreference(getApplicationContext(),"key_MqttAutenticar",strMqttAutenticar, Context.MODE_MULTI_PROCESS);
    }

}
