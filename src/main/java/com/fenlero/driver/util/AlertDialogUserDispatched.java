/*
 * Shows a dialog for building a list of people, each entry a BeanGeneric whose values map holds an
 * eight-character DNI and an optional name under KEY_DNI and KEY_NOMBRES. The list ioResultado and
 * the rows in containerUser are kept in step: addViewItem adds a row and its entry, and each row's
 * remove button drops both. Accept dismisses the dialog and hands the list to the listener, while
 * cancel only dismisses. showDialog can block its caller by running a nested message loop until
 * endDialog posts a message that unwinds it.
 */
package com.fenlero.driver.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.SieMultiDexApplication;
import pe.com.selnelia.util.ConfiguracionLib;

public class AlertDialogUserDispatched extends AlertDialog {


    /**
     * Receives the current entry list when the accept button is pressed; cancel never calls it.
     */
    public interface IAlerDialogUserDispatched{

        void sendResultDialog(List<BeanGeneric> poIoResultado);

    }

    public static String KEY_DNI = "KEY_DNI";
    public static String KEY_NOMBRES = "KEY_NOMBRES";

    public static final int CANCEL = 0;
    public static final int ACCEPTED = 1;
    /**
     * Written by endDialog and returned by showDialog; it starts at 0, which equals CANCEL.
     */
    private int iiDialogResult;
    /**
     * Null until showDialog creates it; endDialog posts to it only when it is set.
     */
    private Handler ioHandler;
    /**
     * Holds one entry per row shown. When the constructor is given a list it uses that same list,
     * so adds and removes also change the caller's list.
     */
    private List<BeanGeneric> ioResultado = new ArrayList<>();

    private Button btnAccept;
    private Button btnCancel;
    private ImageButton btnAdd;
    private LinearLayout containerUser;
    private EditText edtNombres;
    private EditText edtDni;

    private IAlerDialogUserDispatched listener;

    public AlertDialogUserDispatched(final Context context, ConfiguracionLib.EnumTypeDialog enumTypeDialog, IAlerDialogUserDispatched listener, List<BeanGeneric> poCurrentItems) {
        super(context);
        this.listener = listener;

        // The title feature is dropped before show() because window features must be requested
        // before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if(poCurrentItems != null)
            this.ioResultado = poCurrentItems;

        // setContentView follows show() so the custom layout replaces what the dialog installs
        // when first shown; every view lookup below depends on it.
        show();

        setContentView(R.layout.dialog_user_dispatched);
        setCancelable(false); // if true, pressing anywhere outside the dialog causes it to disappear

        // allow the soft keyboard to show for the dialog's inputs
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        ImageView image = (ImageView) findViewById(R.id.dlgconfirmation_icon);
        TextView txtTitulo = (TextView) findViewById(R.id.dlgconfirmation_txvtitulo);
        btnAccept = (Button) findViewById(R.id.dlgconfirmation_buttonaccept);
        btnCancel = (Button) findViewById(R.id.dlgconfirmation_buttoncancel);
        btnAdd = (ImageButton) findViewById(R.id.dialog_user_dispatched_add);
        containerUser = (LinearLayout) findViewById(R.id.dialog_user_dispatched_container);
        edtNombres = (EditText) findViewById(R.id.dialog_user_dispatched_nombre);
        edtDni = (EditText) findViewById(R.id.dialog_user_dispatched_dni);
        // The application object must be a SieMultiDexApplication or this cast throws; its app
        // name becomes the title.
        SieMultiDexApplication app = (SieMultiDexApplication) context.getApplicationContext();
        txtTitulo.setText(app.getNameApp());

        btnAccept.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v){
                // The dialog is dismissed before the listener runs, and the listener receives the
                // live list, not a copy.
                endDialog(ACCEPTED);
                if(AlertDialogUserDispatched.this.listener != null)
                    AlertDialogUserDispatched.this.listener.sendResultDialog(ioResultado);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v){
                endDialog(CANCEL);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(AlertDialogUserDispatched.this.getClass().getSimpleName(), "Agregando vista");
                // The trimmed DNI must be exactly eight characters: "1234567" shows the length
                // message and adds nothing.
                if(edtDni.getText().toString().trim().length() == 8){
                    // Duplicates are rejected by a case-insensitive match against every stored
                    // DNI; the name may be empty.
                    if(!verifyExistDni(edtDni.getText().toString().trim())){
                        BeanGeneric item = new BeanGeneric();
                        HashMap<String, String> ioMap = new HashMap<>();
                        ioMap.put(AlertDialogUserDispatched.KEY_DNI, edtDni.getText().toString().trim());
                        ioMap.put(AlertDialogUserDispatched.KEY_NOMBRES, edtNombres.getText().toString().trim());
                        item.setValues(ioMap);
                        addViewItem(item);
                        // Fields are cleared and focus returns to the DNI field only after a
                        // successful add, so a rejected entry stays editable.
                        edtDni.setText("");
                        edtNombres.setText("");
                        edtDni.requestFocus();
                    }else{
                        Util.showToastCustom(AlertDialogUserDispatched.this.getContext(), AlertDialogUserDispatched.this.getContext().getString(R.string.dialog_user_dispatched_message_dni_exist));
                    }
                }else{
                    Util.showToastCustom(AlertDialogUserDispatched.this.getContext(), AlertDialogUserDispatched.this.getContext().getString(R.string.dialog_user_dispatched_message_dni_length));
                }
            }
        });

        // Rows are built for the entries passed in; addViewItem's contains check stops it from
        // adding these items to the list being iterated, which would otherwise throw
        // ConcurrentModificationException.
        for (BeanGeneric item : ioResultado){
            addViewItem(item);
        }
    }

    public boolean verifyExistDni(String poDni){
        Log.e(this.getClass().getSimpleName(), "Verificando dni :3");
        for (BeanGeneric item: ioResultado){
            Log.e(this.getClass().getSimpleName(), "C d:" + item.getValues().get(KEY_DNI) + " - " + poDni);
            // Every stored entry must have a DNI value, since equalsIgnoreCase is called on it.
            if (item.getValues().get(KEY_DNI).equalsIgnoreCase(poDni))
                return true;
        }

        return false;
    }

    public void removeViewItem(BeanGeneric poItem) {
        for (int i = 0; i < containerUser.getChildCount(); i++){
            View view = containerUser.getChildAt(i);
            BeanGeneric bean = (BeanGeneric) view.getTag();
            Log.e(this.getClass().getSimpleName(), "S D: " +bean.getValues().get(KEY_DNI) + " - N: " + bean.getValues().get(KEY_NOMBRES) );
            Log.e(this.getClass().getSimpleName(), "C D: " + poItem.getValues().get(KEY_DNI) + " - N: " + poItem.getValues().get(KEY_NOMBRES) );


            // Rows are matched by identity with the tag set in addViewItem, so an equal but
            // distinct BeanGeneric removes nothing.
            if(view.getTag() == poItem){
                Log.e(this.getClass().getSimpleName(), "Found :3");
                containerUser.removeView(view);
            }
        }

    }



    public void addViewItem(BeanGeneric poItem) {
        View viewItem = getLayoutInflater().inflate(R.layout.dialog_user_dispatched_item, null);
        viewItem.setTag(poItem);
        containerUser.addView(viewItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView txtDni = (TextView) viewItem.findViewById(R.id.dialog_user_dispatched_item_item_dni);
        txtDni.setText(poItem.getValues().get(KEY_DNI));

        // The name must not be null because trim is called on it; a blank name hides the whole
        // name row instead of showing an empty label.
        if(poItem.getValues().get(KEY_NOMBRES).trim().length() == 0){
            LinearLayout layout = (LinearLayout) viewItem.findViewById(R.id.dialog_user_dispatched_item_item_ly_nombres);
            layout.setVisibility(View.GONE);
        }else{
            TextView txtNombres = (TextView) viewItem.findViewById(R.id.dialog_user_dispatched_item_item_nombres);
            txtNombres.setText(poItem.getValues().get(KEY_NOMBRES));
        }

        final ImageButton btnRemove = (ImageButton) viewItem.findViewById(R.id.dialog_user_dispatched_item_item_remove);
        btnRemove.setTag(poItem);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e(AlertDialogUserDispatched.this.getClass().getSimpleName(), "Eliminando");
                // The entry leaves the list first through List.remove, which matches by equals,
                // and then its row leaves the container by identity.
                AlertDialogUserDispatched.this.ioResultado.remove(btnRemove.getTag());
                removeViewItem((BeanGeneric) btnRemove.getTag());
            }
        });

        if(!ioResultado.contains(poItem))
            ioResultado.add(poItem);
    }

    /**
     * piResult is logged and kept as the result of showDialog; the dialog is dismissed for either value.
     */
    public void endDialog(int piResult) {
        Log.v(getClass().getSimpleName(), "endDialog: ("+piResult+")");
        iiDialogResult = piResult;
        dismiss();
        // The message goes only to a handler that showDialog created; without one the result is
        // stored and nothing else happens.
        if (ioHandler != null)
            ioHandler.sendMessage(ioHandler.obtainMessage());
    }

    public int showDialog() {
        Log.v("AlertDialogYesNo", "<showDialog>");
        // The no-argument Handler binds to the calling thread's Looper, so showDialog must run on
        // a thread that has one.
        ioHandler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {
                // Handling endDialog's message raises a RuntimeException out of Looper.loop(),
                // which is what ends the blocking call.
                Looper.getMainLooper().quit();
                throw new RuntimeException();
            }
        };
        try
        {
            Looper.getMainLooper();
            // Looper.loop() keeps dispatching events on this thread, so the dialog stays usable
            // while showDialog waits. The empty catch absorbs the exception that ends the loop,
            // and the stored result, CANCEL (0) or ACCEPTED (1), is returned.
            Looper.loop();
        }
        catch (RuntimeException e2)
        {
        }
        return iiDialogResult;
    }

    public void setOwner(Context foOwner)
    {
        // The argument must be an Activity; any other Context fails the cast with
        // ClassCastException.
        setOwnerActivity((Activity) foOwner);
    }
}
