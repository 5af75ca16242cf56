/*
 * Maps numeric service-type and payment-type codes to display text and drawable resource ids. The
 * name methods resolve strings through the given Context, while the icon methods return resource
 * ids directly; each falls back to a fixed value for codes it does not list.
 */
package com.fenlero.driver.util;

import android.content.Context;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;

public class UtilResource {
    public static String subTipoServicioNombre(Context ioContext, int tipoServicio) {
        String lsServicioNombre = "";

        // Codes 1 to 12 each pick their own string; any other code, such as 0 or 13, yields the "
        // - " placeholder.
        if (tipoServicio == 1) {
            lsServicioNombre = ioContext.getString(R.string.mg_text_serv_zonas);
        } else if (tipoServicio == 2) {
            lsServicioNombre = ioContext.getString(R.string.mg_text_serv_recojo_aeropuerto);
        } else if (tipoServicio == 3) {
            lsServicioNombre = ioContext.getString(R.string.mg_text_serv_courier);
        } else if (tipoServicio == 4) {
            lsServicioNombre = ioContext.getString(R.string.mg_text_serv_carga);
        } else if (tipoServicio == 5) {
            lsServicioNombre = ioContext.getString(R.string.mg_text_serv_tiempo);
        } else if (tipoServicio == 6) {
            lsServicioNombre = ioContext.getString(R.string.mg_text_serv_recojo_playas);
        } else if (tipoServicio == 7) {
            lsServicioNombre = ioContext.getString(R.string.mg_text_serv_taximetro);
        } else if (tipoServicio == 8) {
            lsServicioNombre = ioContext.getString(R.string.mg_text_serv_tarifa_plana);
        } else if (tipoServicio == 10) {
            lsServicioNombre = ioContext.getString(R.string.mg_text_serv_moto);
        } else if (tipoServicio == 9) {
            lsServicioNombre = ioContext.getString(R.string.mg_text_serv_linea_rosa);
        } else if (tipoServicio == 11) {
            lsServicioNombre = ioContext.getString(R.string.mg_text_serv_estandar);
        } else if (tipoServicio == 12) {
            lsServicioNombre = ioContext.getString(R.string.mg_text_serv_premium);
        } else {
            lsServicioNombre = " - ";
        }

        return lsServicioNombre;
    }

    public static int subTipoServicioIcon(int tipoServicio) {
        // Starts with the taxi icon, so codes 1, 3 and 4 and every unlisted code, such as 6 or 12,
        // end with it.
        int liServicioIcon = R.drawable.vector_ic_local_taxi;

        if (tipoServicio == 1) {
            liServicioIcon = R.drawable.vector_ic_local_taxi;
        } else if (tipoServicio == 2) {
            liServicioIcon = R.drawable.vector_ic_flight;
        } else if (tipoServicio == 3) {
            liServicioIcon = R.drawable.vector_ic_local_taxi;
        } else if (tipoServicio == 4) {
            liServicioIcon = R.drawable.vector_ic_local_taxi;
        } else if (tipoServicio == 5) {
            liServicioIcon = R.drawable.vector_ic_timer;
        } else if (tipoServicio == 10) {
            // Zero is never a valid Android resource id, so for codes 10 and 9 the caller gets no
            // drawable to load.
            liServicioIcon = 0;
        } else if (tipoServicio == 9) {
            liServicioIcon = 0;
        }

        return liServicioIcon;
    }

    public static int subMetodoPagoIcon(int tipoPago) {
        // Defaults to 0, so any unlisted code, such as 4 or 5, returns no valid drawable; codes 1
        // and 6 share one icon, as do 3 and 7.
        int liPagoIcon = 0;

        if (tipoPago == 1) {
            liPagoIcon = R.drawable.vector_ic_description;
        } else if (tipoPago == 2) {
            liPagoIcon = R.drawable.vector_ic_banknotes;
        } else if (tipoPago == 3) {
            liPagoIcon = R.drawable.vector_ic_visa;
        } else if (tipoPago == 6) {
            liPagoIcon = R.drawable.vector_ic_description;
        } else if (tipoPago == 7) {
            liPagoIcon = R.drawable.vector_ic_visa;
        }

        return liPagoIcon;
    }

    public static String subMetodoPagoName(Context ioContext, int tipoPago) {
        String lsPagoName = "";

        // Switch cases need the Configuracion values to be distinct compile-time constants; a code
        // that matches no case leaves the empty string.
        switch (tipoPago) {
            case Configuracion.TIPO_PAGO_VALE:
                lsPagoName = ioContext.getString(R.string.mg_text_vale);
                break;
            case Configuracion.TIPO_PAGO_EFECTIVO:
                lsPagoName = ioContext.getString(R.string.mg_text_efectivo);
                break;
            case Configuracion.TIPO_PAGO_TARJETA_DE_CREDITO:
                lsPagoName = ioContext.getString(R.string.mg_text_tarjeta_credito);
                break;
            // PAYU shares the credit-card label, so the two payment types read the same to the
            // user.
            case Configuracion.TIPO_PAGO_PAYU:
                lsPagoName = ioContext.getString(R.string.mg_text_tarjeta_credito);
                break;
            case Configuracion.TIPO_PAGO_POS:
                lsPagoName = ioContext.getString(R.string.mg_text_pos);
                break;
            case Configuracion.TIPO_PAGO_ABONO:
                lsPagoName = ioContext.getString(R.string.mg_text_abono);
                break;
            case Configuracion.TIPO_PAGO_VALE_ELECTRONICO:
                lsPagoName = ioContext.getString(R.string.mg_text_vale_electronico);
                break;
        }

        return lsPagoName;
    }
}
