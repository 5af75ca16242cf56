/*
 * Shows a non-cancelable dialog built from the dialog_confirmation layout, with the app name as
 * title, and lets a caller block until Accept or Cancel is tapped. The constructor already shows
 * the dialog. showDialog then runs a nested Looper.loop() on the calling thread. The buttons call
 * endDialog, which stores 1 or 0 and sends a message whose handler throws to break out of that
 * loop. showDialog must run before a tap, because endDialog sends through the handler it creates.
 */
package pe.com.selnelia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import pe.com.selnelia.R;
import pe.com.selnelia.SieMultiDexApplication;

/**
 * Modifica como, se debe de mostrar el dialog
 *
 */
public class SDAlertDialog extends AlertDialog {

    private Handler ioHandler;
    /**
     * Starts at 0, the CANCEL value, until endDialog stores the tapped result.
     */
    private int iiDialogResult;

    private Button btnAccept ;
    private Button btnCancel ;

    public static final int ACCEPTED = 1;
    public static final int CANCEL = 0;

    /**
     * The application context must be a SieMultiDexApplication, since the title comes from its
     * getNameApp().
     */
    public SDAlertDialog(Context poContext, CharSequence poMessage, ConfiguracionLib.EnumTypeDialog enumTypeDialog) {
        super(poContext);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // show() precedes setContentView so the custom layout replaces the AlertDialog's default
        // content and the views below can be found.
        show() ;
        setContentView(R.layout.dialog_confirmation);
        setCancelable(false);
        ImageView view = (ImageView) findViewById(R.id.dlgconfirmation_icon);
        TextView loTxtMsje = (TextView) findViewById(R.id.dlgConfirmation_textmessage) ;
        TextView loTxtTitulo = (TextView) findViewById(R.id.dlgconfirmation_txvtitulo) ;

        btnAccept = (Button) findViewById(R.id.dlgconfirmation_buttonaccept);
        btnCancel = (Button) findViewById(R.id.dlgconfirmation_buttoncancel);

        loTxtMsje.setMovementMethod(new ScrollingMovementMethod());

        // No mostrar el boton cancelar
        if(enumTypeDialog == ConfiguracionLib.EnumTypeDialog.ERROR || enumTypeDialog == ConfiguracionLib.EnumTypeDialog.WARNING || enumTypeDialog == ConfiguracionLib.EnumTypeDialog.INFORMATION){
            // Reached for ERROR, WARNING and INFORMATION; CONFIRMATION or null keeps Cancel, so
            // only those dialogs can return CANCEL.
            btnCancel.setVisibility(View.GONE);
        }

        // Seteando el titulo
        loTxtTitulo.setText( ((SieMultiDexApplication)poContext.getApplicationContext()).getNameApp()) ;

        // seteando el mensaje
        loTxtMsje.setText(poMessage);

        // Boton aceptar
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDialog(ACCEPTED) ;
            }
        });

        // Boton cancelar
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDialog(CANCEL) ;
            }
        });
    }

    /**
     *
     * @param piResult ACCEPTED = 1; CANCEL = 0;
     */
    public void endDialog(int piResult) {
        // The result is stored before the message is sent, so it is in place when showDialog
        // returns.
        Log.v( getClass().getSimpleName(), "endDialog: ("+piResult+")" );
        dismiss();
        iiDialogResult = piResult;
        Message m = ioHandler.obtainMessage();
        ioHandler.sendMessage(m);
    }

    public int showDialog() {
        Log.v("AlertDialogYesNo","<showDialog>");
        // Bound to the calling thread's looper, so the message from endDialog is delivered inside
        // the Looper.loop() below.
        ioHandler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {
                Looper.getMainLooper().quit();
                throw new RuntimeException();
            }
        };

        // Pauses the running thread and displays the dialog until
        // ioHandler.handleMessage() executes the quit() command.
        try{
            Looper.getMainLooper();
            // Processes the thread's queue, including button taps, until handleMessage throws; the
            // empty catch absorbs that exception so execution reaches the return.
            Looper.loop();
        }catch(RuntimeException e2){}

        return iiDialogResult;
    }

    public void setOwner(Context poContext) {
        // The context must be an Activity, or the cast throws ClassCastException.
        setOwnerActivity( (Activity) poContext );
    }
}
