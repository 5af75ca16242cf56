/*
 * Builds and immediately shows a non-cancelable dialog from the dialog_confirmation_system layout
 * in a system-alert window, with a caller-given title and message. ERROR, WARNING and INFORMATION
 * hide Cancel and set an error or done icon. Accept is tinted with the app's primary color but
 * gets no listener here, so callers attach one through getBtnAccept(). Cancel only dismisses.
 */
package pe.com.selnelia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import pe.com.selnelia.R;
import pe.com.selnelia.SieMultiDexApplication;

/**
 * Esta clase se creo para el uso de los alert como mensaje a todas al aplicaciones.
 *
 */
public class SDAlertDialogSystem extends AlertDialog {

	private TextView txtMessage ;
	private Button btnAccept ;
	private Button btnCancel ;

	public SDAlertDialogSystem(Context poContext, CharSequence poTitulo, CharSequence poMessage, ConfiguracionLib.EnumTypeDialog enumTypeDialog ) {
        super(poContext);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// TYPE_SYSTEM_ALERT places the dialog above other apps, which Android allows only with the
		// system-alert-window permission.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) ;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // show() runs before setContentView so the custom layout is what appears and the lookups
        // below find its views.
        this.show() ;
        this.setContentView(R.layout.dialog_confirmation_system);
        this.setCancelable(false);
        ImageView view = (ImageView) findViewById(R.id.dlgconfirmation_icon);
        setTxtMessage( (TextView) findViewById(R.id.dlgConfirmation_textmessage) );
		TextView loTxtTitulo = (TextView) findViewById(R.id.dlgconfirmation_txvtitulo) ;

		setBtnAccept( (Button) findViewById(R.id.dlgconfirmation_buttonaccept) );
		setBtnCancel( (Button) findViewById(R.id.dlgconfirmation_buttoncancel) );

		// CONFIRMATION or null leaves Cancel visible and the layout's default icon in place.
		if (enumTypeDialog==ConfiguracionLib.EnumTypeDialog.ERROR) {
            getBtnCancel().setVisibility( View.GONE );
            view.setImageResource( R.drawable.ic_error_black_48 );
		}
		else
		if (enumTypeDialog==ConfiguracionLib.EnumTypeDialog.WARNING) {
            getBtnCancel().setVisibility( View.GONE );
            view.setImageResource( R.drawable.ic_error_black_48 );
		}
		else
		if (enumTypeDialog==ConfiguracionLib.EnumTypeDialog.INFORMATION) {
            getBtnCancel().setVisibility( View.GONE );
            view.setImageResource( R.drawable.ic_done_white_48dp );
		}

        getTxtMessage().setText( poMessage );
        loTxtTitulo.setText( poTitulo );

		// Seteando el color del texto
		String lcColor = ((SieMultiDexApplication)getContext().getApplicationContext()).getColorPrimary() ;
		// Color.parseColor throws IllegalArgumentException for a string that is not a color such
		// as "#RRGGBB".
		btnAccept.setTextColor( Color.parseColor(lcColor) );

        // Boton cancelar
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

	/**
	 * The setters only replace the stored reference; the listener and color set in the constructor
	 * stay on the original buttons.
	 */
	public Button getBtnAccept() {
		return btnAccept;
	}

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
