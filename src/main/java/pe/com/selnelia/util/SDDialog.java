/*
 * Support-library AlertDialog whose constructors are protected, so only subclasses or code in this
 * package build it; setPositiveButton puts a plain View listener on the existing positive button.
 */
package pe.com.selnelia.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

public class SDDialog extends AlertDialog{


    AlertDialog alertDialog;
    protected SDDialog(@NonNull Context context) {
        super(context);
    }

    protected SDDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected SDDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * getButton returns the button only once the dialog has been created, for example from an
     * OnShowListener; the listener replaces the default handler, so a click does not dismiss the
     * dialog by itself.
     */
    public void setPositiveButton(CharSequence text, final View.OnClickListener listener) {
        Button button = getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(listener);
    }

    private void setListViewAsContent() {
        super.setView(alertDialog.getListView());
    }

    @Override
    public void setOnShowListener(@Nullable OnShowListener listener) {
        super.setOnShowListener(listener);
    }
}
