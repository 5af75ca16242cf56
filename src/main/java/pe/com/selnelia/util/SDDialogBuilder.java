/*
 * Builds non-cancelable dialogs whose content is an inflated layout, with a title that falls back
 * to the application name. The three button setters keep each View.OnClickListener and register
 * the button with a null listener so the dialog still creates it. getAlertDialog creates the
 * dialog and, when it is shown, attaches the stored listeners straight to the buttons and styles
 * the title and button text. Those listeners replace the default click handling, so a click
 * dismisses nothing unless the listener does. create returns the dialog without the stored
 * listeners.
 */
package pe.com.selnelia.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pe.com.selnelia.R;
import pe.com.selnelia.SieMultiDexApplication;

public class SDDialogBuilder extends AlertDialog.Builder {
    /**
     * Inflated content; findViewById searches it so callers can reach its controls before the
     * dialog exists.
     */
    private View view;
    private AlertDialog alertD;
    private View.OnClickListener onPositiveButton;
    private View.OnClickListener onNegativeButton;
    private View.OnClickListener onNeutralButton;
    private boolean titleEmpty = false;


    public SDDialogBuilder(Context context, int resource){
        super(context);
        view = LayoutInflater.from(context).inflate(resource, null);
        this.setCancelable(false);
        this.setView(view);
        // With titleEmpty false, the overriding setTitle turns "" into the application name.
        this.setTitle("");
        this.setCancelable(false);
    }

    public SDDialogBuilder(Context context, int resource, int title){
        super(context);
        view =  LayoutInflater.from(context).inflate(resource, null);
        this.setCancelable(false);
        this.setView(view);
        this.setTitle(context.getString(title));
        this.setCancelable(false);
    }

    public SDDialogBuilder(Context context, int resource, String title){
        super(context);
        view =  LayoutInflater.from(context).inflate(resource, null);
        this.setCancelable(false);
        this.setView(view);
        this.setTitle(title);
        this.setCancelable(false);
    }

    /**
     * Passing true makes the title empty and ignores every later setTitle value; passing false
     * calls setTitle("") and so sets the application name.
     */
    public void setTitleEmpty(boolean titleEmpty) {
        this.titleEmpty = titleEmpty;
        setTitle("");
    }

    public View findViewById(int id){
        return view.findViewById(id);
    }

    public void setPositiveButton(CharSequence text, final View.OnClickListener onPositiveButton) {
        this.onPositiveButton = onPositiveButton;
        super.setPositiveButton(text, null);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener onNegativeButton) {
        this.onNegativeButton = onNegativeButton;
        super.setNegativeButton(text, null);
    }

    public void setNeutralButton(CharSequence text, View.OnClickListener onNeutralButton) {
        this.onNeutralButton = onNeutralButton;
        super.setNeutralButton(text, null);
    }

    private void setControls(final AlertDialog alertD) {

    }

    @Override
    public AlertDialog create() {
        return super.create();
    }

    /**
     * Each call creates a new dialog and replaces alertD.
     */
    public AlertDialog getAlertDialog(){
        alertD = super.create();
        alertD.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView txvTitle = (TextView) alertD.findViewById(R.id.alertTitle);
                txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

                // All three buttons get their stored listener and styling, even ones whose setter
                // was never called; their listener is then null.
                Button button = alertD.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(onPositiveButton);
                // The application context must be a SieMultiDexApplication; its color string goes
                // through Color.parseColor, which accepts forms like "#3F51B5" and throws
                // IllegalArgumentException on others.
                String color = ((SieMultiDexApplication)getContext().getApplicationContext()).getColorPrimary();
                button.setTextColor(Color.parseColor(color));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                button = alertD.getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setOnClickListener(onNegativeButton);
                button.setTextColor(getContext().getResources().getColor(R.color.primary_text));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                button = alertD.getButton(DialogInterface.BUTTON_NEUTRAL);
                button.setOnClickListener(onNeutralButton);
                button.setTextColor(getContext().getResources().getColor(R.color.primary_text));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            }
        });

        return alertD;
    }

    @Override
    public android.support.v7.app.AlertDialog.Builder setTitle(CharSequence title) {
        // Precedence: titleEmpty forces "", a non-empty title is kept, and an empty one becomes
        // the application name; title must not be null here because its length is read.
        if (titleEmpty) {
            return super.setTitle("");
        } else if (title.length() > 0) {
            return super.setTitle(title);
        } else {
            return super.setTitle(((SieMultiDexApplication)getContext().getApplicationContext()).getNameApp());
        }
    }

    @Override
    public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        Log.v("XXX", "123");
        return null;
    }
}
