/*
 * Builds and shows a non-cancelable dialog from the dialog_confirmation layout, titled with the
 * app name, whose Cancel button only dismisses it. All three constructors run subSDAlertDialog,
 * which shows the dialog, inflates the layout, hides Cancel for ERROR, WARNING and INFORMATION,
 * and caches the views. Callers attach their own Accept listener via getBtnAccept() and can
 * replace the content area with setViewDialog.
 */
package pe.com.selnelia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pe.com.selnelia.R;
import pe.com.selnelia.SieMultiDexApplication;

/**
 * Modifica como, se debe de mostrar el dialog
 *
 */
public class SDAlertDialogYesNo extends AlertDialog {

	private Button btnAccept ;
	private Button btnCancel ;
	private LinearLayout lytView ;
	private TextView txtMessage ;

	/**
	 * El titulo recibido no se usa.
	 * @param poContext
	 * @param poTitulo
	 * @param poMessage
	 * @param enumTypeDialog
     */
	@Deprecated
    public SDAlertDialogYesNo(Context poContext, CharSequence poTitulo, CharSequence poMessage, ConfiguracionLib.EnumTypeDialog enumTypeDialog ) {
        super(poContext);
		subSDAlertDialog(poContext, poMessage, enumTypeDialog);
    }

	public SDAlertDialogYesNo(Context poContext, CharSequence poMessage ) {
		super(poContext);
		// A null type keeps the Cancel button visible, as CONFIRMATION does.
		subSDAlertDialog(poContext, poMessage, null);
	}

	public SDAlertDialogYesNo(Context poContext, CharSequence poMessage, ConfiguracionLib.EnumTypeDialog enumTypeDialog ) {
		super(poContext);
		subSDAlertDialog(poContext, poMessage, enumTypeDialog);
	}


	private void subSDAlertDialog(Context poContext, CharSequence poMessage, ConfiguracionLib.EnumTypeDialog enumTypeDialog ) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// show dialog
		try {
			// A failure here is only logged, and setup continues with the layout below.
			this.show() ;
		}
		catch(Exception e) {
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), "Exception["+e.getMessage()+"]");
		}

		// Set after show() so the custom layout replaces the AlertDialog's default content.
		setContentView(R.layout.dialog_confirmation);
		setCancelable(false);
		ImageView view = (ImageView) findViewById(R.id.dlgconfirmation_icon);
		txtMessage = (TextView) findViewById(R.id.dlgConfirmation_textmessage) ;
		lytView = (LinearLayout) findViewById(R.id.dlgconfirmation_lytview) ;
		TextView loTxtTitulo = (TextView) findViewById(R.id.dlgconfirmation_txvtitulo) ;
		setBtnAccept( (Button) findViewById(R.id.dlgconfirmation_buttonaccept) );
		setBtnCancel( (Button) findViewById(R.id.dlgconfirmation_buttoncancel) );

		txtMessage.setMovementMethod(new ScrollingMovementMethod());

		// Si es un mensaje - no se muestra el boton a cancelar
		if (enumTypeDialog != null) {
			if(enumTypeDialog == ConfiguracionLib.EnumTypeDialog.ERROR || enumTypeDialog == ConfiguracionLib.EnumTypeDialog.WARNING || enumTypeDialog == ConfiguracionLib.EnumTypeDialog.INFORMATION)
				btnCancel.setVisibility(View.GONE);
		}

		// The application context must be a SieMultiDexApplication for this cast.
		loTxtTitulo.setText( ((SieMultiDexApplication)poContext.getApplicationContext()).getNameApp()) ;
		txtMessage.setText(poMessage);

		// Boton cancelar
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	/**
	 * Replaces every child of the dlgconfirmation_lytview container; the view must not already
	 * have a parent, or addView throws IllegalStateException.
	 */
	public void setViewDialog ( View view ) {
		lytView.removeAllViews();
		lytView.addView( view ) ;
	}

	public Button getBtnAccept() {
		return btnAccept;
	}

	/**
	 * Only replaces the stored reference; the Cancel listener from subSDAlertDialog stays on the
	 * original button.
	 */
	public void setBtnAccept(Button btnAccept) {
		this.btnAccept = btnAccept;
	}

	public Button getBtnCancel() {
		return btnCancel;
	}

	public void setBtnCancel(Button btnCancel) {
		this.btnCancel = btnCancel;
	}

	public TextView getTxtMessage() {
		return txtMessage;
	}

	public void setTxtMessage(TextView txtMessage) {
		this.txtMessage = txtMessage;
	}
}
