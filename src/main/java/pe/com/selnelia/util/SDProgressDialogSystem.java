/*
 * Works like SDProgressDialog, a non-cancelable transparent dialog with a message and a tinted
 * spinner. The tint comes from the sd_progress color resource, and the window is typed as a system
 * alert so it can appear outside an activity. Unlike SDProgressDialog, the owner activity is set
 * only if the caller invokes setOwner.
 */
package pe.com.selnelia.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import pe.com.selnelia.R;

public class SDProgressDialogSystem extends ProgressDialog {
    public static final int PROCESS_DEFAULT = -1;
    private String message = "";
    private Context context;
    /**
     * Never set in the constructor, so it starts at 0 rather than PROCESS_DEFAULT.
     */
    private long process;

    public SDProgressDialogSystem(Context context, CharSequence message) {
        super(context);
        this.context = context;
        this.message = message.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_progress);
        setCancelable(false);

        TextView text = (TextView) findViewById(R.id.txt_msj);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        System.out.println("111");
        text.setText(message);
        System.out.println("2222");
        System.out.println("progres > " + progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(context.getResources()
                .getColor(R.color.sd_progress), PorterDuff.Mode.MULTIPLY);
        // TYPE_SYSTEM_ALERT windows need the system alert window permission; the type is set here,
        // after setContentView.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        System.out.println("33333333");
    }

    /**
     * Contexts that are not an Activity are ignored instead of cast.
     */
    public void setOwner(Context poContext) {
        if(poContext instanceof Activity){
            this.setOwnerActivity((Activity) poContext);
        }
    }

    public long getProcess() {
        return process;
    }

    public void setProcess(long process) {
        this.process = process;
    }
}
