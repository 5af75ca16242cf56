/*
 * Shows a non-cancelable progress dialog on a transparent window, with a custom layout whose text
 * is the given message. The spinner is tinted with the application's primary color. In onCreate
 * the view lookups, the text and the tint all depend on setContentView running first. The process
 * value is a caller-held tag kept with the dialog.
 */
package pe.com.selnelia.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import pe.com.selnelia.R;
import pe.com.selnelia.SieMultiDexApplication;

public class SDProgressDialog extends ProgressDialog {

    /**
     * Initial process value given by the constructor.
     */
    public static final int PROCESS_DEFAULT = -1;
    private String message = "";
    private Context context;
    /**
     * Stored only; set through setProcess and read through getProcess by callers.
     */
    private long process;
    TextView text;

    public SDProgressDialog(Context context, CharSequence message) {
        super(context);
        this.context = context;
        this.message = message.toString();
        process = PROCESS_DEFAULT;
    }

    /**
     * The application context must be a SieMultiDexApplication. getColorPrimary must return a
     * string that Color.parseColor accepts, such as "#RRGGBB", or IllegalArgumentException is
     * thrown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_progress);
        setCancelable(false);

        text = (TextView) findViewById(R.id.txt_msj);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        System.out.println("111");
        text.setText(message);
        System.out.println("2222");
        System.out.println("progres > " + progressBar);

        SieMultiDexApplication appState = ((SieMultiDexApplication) getContext().getApplicationContext());
        String colorPrimary = appState.getColorPrimary();
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(colorPrimary), PorterDuff.Mode.MULTIPLY );

        System.out.println("33333333");
        // The constructor's context must be an Activity, or the cast in setOwner throws
        // ClassCastException.
        setOwner(context);
    }

    /**
     * Only works after onCreate has set the layout; before that, findViewById finds no txt_msj
     * view to update.
     */
    @Override
    public void setMessage(CharSequence message) {
        text = (TextView) findViewById(R.id.txt_msj);
        text.setText(message);
        this.message = message.toString();
        super.setMessage(message);
    }

    public void setOwner(Context poContext) {
        this.setOwnerActivity((Activity) poContext);
    }

    public long getProcess() {
        return process;
    }

    public void setProcess(long process) {
        this.process = process;
    }
}
