/*
 * Shows a confirmation dialog as a system alert window and blocks the caller until a button is
 * pressed. The constructor shows the dialog, installs the layout, styles it by dialog type and
 * routes both buttons to endDialog. showDialog creates a Handler and runs a nested Looper.loop().
 * endDialog dismisses the dialog, stores the result and posts a message whose handler quits the
 * main looper and throws, which unwinds back into showDialog. showDialog must run before any
 * button press, because endDialog uses the Handler it creates.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import pe.com.selnelia.R;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeDialog;

public class SDAlertDialogYesNoSystem extends AlertDialog {

	public static final int CANCEL = 0;
	public static final int ACCEPTED = 1;
	
	private Button btnAccept, btnCancel;
	private int	iiDialogResult;
	private Handler ioHandler;
	
	public SDAlertDialogYesNoSystem(Context context, CharSequence poTitulo, CharSequence message, EnumTypeDialog enumTypeDialog){
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		// show() comes before setContentView so the custom layout replaces the content AlertDialog
		// installs when first shown, and the findViewById calls below find its views.
		show();
		setContentView(R.layout.dialog_confirmation_system);
		// With cancel disabled, the back key and outside touches cannot close it, so endDialog
		// stays the only way out of the modal loop.
		setCancelable(false);
		
		ImageView icon = findViewById(R.id.dlgconfirmation_icon);
		TextView tvMessage = findViewById(R.id.dlgConfirmation_textmessage);
		TextView txtTitulo = findViewById(R.id.dlgconfirmation_txvtitulo);
		btnAccept = findViewById(R.id.dlgconfirmation_buttonaccept);
		btnCancel = findViewById(R.id.dlgconfirmation_buttoncancel);

		// Each of these three types hides the cancel button and leaves a single accept button; any
		// other type, null included, keeps both buttons with the layout's own icon and
		// backgrounds.
		if (enumTypeDialog == EnumTypeDialog.ERROR) {
			btnCancel.setVisibility(View.GONE);
			btnAccept.setBackgroundResource(R.drawable.sd_selector_btn_corner_resources_bottom_red);
			icon.setImageResource(R.drawable.ic_error_black_48);
		} else if (enumTypeDialog == EnumTypeDialog.WARNING) {
			btnCancel.setVisibility(View.GONE);
			btnAccept.setBackgroundResource(R.drawable.sd_selector_btn_corner_resources_bottom_green);
			icon.setImageResource(R.drawable.ic_error_black_48);
		} else if (enumTypeDialog == EnumTypeDialog.INFORMATION) {
			btnCancel.setVisibility(View.GONE);
			btnAccept.setBackgroundResource(R.drawable.sd_selector_btn_corner_resources_bottom_blue);
			icon.setImageResource(R.drawable.ic_done_white_48dp);
		}

		tvMessage.setText(message);
		txtTitulo.setText(poTitulo);

		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endDialog(ACCEPTED);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endDialog(CANCEL);
			}
		});
	}
	
	/**
	 * The result is stored before the message is sent, so showDialog reads it once the nested loop
	 * unwinds.
	 */
	public void endDialog(int piResult){
		Log.v(this.getClass().getSimpleName(), "endDialog: (" + piResult + ")");
		dismiss();
		iiDialogResult	= piResult;
		Message m = ioHandler.obtainMessage();
		ioHandler.sendMessage(m);
	}

	public int showDialog(){		
	      Log.v("AlertDialogYesNo", "<showDialog>");         
		// A Handler built without a looper binds to the calling thread's looper, so its message is
		// handled inside the Looper.loop() below.
		ioHandler = new Handler() {
			 @Override
	          public void handleMessage(Message mesg) {
	 		    Looper.getMainLooper().quit();
	            throw new RuntimeException();
	         }
		};

	    // el bucle modal termina con la excepcion lanzada por el handler
	    try {
	       Looper.getMainLooper();          
	       // Blocks here while dispatching the thread's messages, button clicks included; it
	       // leaves only through the RuntimeException the handler throws.
	       Looper.loop();
	    } 
	    catch (RuntimeException e2) {
	    }
	    return iiDialogResult;
	}
	
	
	public void setOwner(Context poContext){
		// The context must be an Activity, otherwise the cast throws ClassCastException.
		this.setOwnerActivity((Activity)poContext);
	}
}
