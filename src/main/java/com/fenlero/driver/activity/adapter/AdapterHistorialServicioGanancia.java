/*
 * Binds a list of service-history beans to RecyclerView cards showing the service date, time,
 * route, payment type and total. A parallel Boolean list holds a per-row compact/full flag: the
 * constructor sizes it from the items, setIsCollapseList and isCollapseListItem read and write it
 * by position, and onBindViewHolder copies it into the holder to choose text sizes, visibility and
 * backgrounds. Two helpers parse each bean's date string and return an empty string when parsing
 * fails. Taps on a card's content layout reach the OnItemClickListener together with the holder
 * and its bean.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioHistorial;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pe.com.selnelia.util.SDDate;
import pe.com.selnelia.util.Utilitario;

public class AdapterHistorialServicioGanancia extends RecyclerView.Adapter<AdapterHistorialServicioGanancia.HistorialServicioViewHolder> {

    //region ATTRIBUTTES
    private List<BeanServicioHistorial> items;

    private Context ioContext;
    /**
     * Index i matches items index i. False gives the compact card (details hidden, total strip
     * shown) and true the full card. Its size is fixed from items at construction, so bound
     * positions must stay below that size.
     */
    private List<Boolean> listIsCollapseItems;
    /**
     * Called by the holder on every tap of a card's content layout.
     */
    private OnItemClickListener escucha;

    //endregion

    //region STATIC CLASS
    public interface OnItemClickListener {
        /**
         * The holder passed here carries the bound position and flag, so the receiver can toggle
         * the row without a lookup.
         */
        void onClick(View view, HistorialServicioViewHolder ohVieHolder, BeanServicioHistorial ohBean);
    }
    //endregion


    //region CONSTRUCTOR

    public AdapterHistorialServicioGanancia(Context poContext, List<BeanServicioHistorial> items, OnItemClickListener poEscucha) {

        this.items = items;
        ioContext = poContext;
        this.escucha = poEscucha;
        // Arrays.asList over a new Boolean[n] yields n null entries, copied into an ArrayList; for
        // 3 items this is [null, null, null].
        List<Boolean> ooList = new ArrayList<Boolean>(Arrays.asList(new Boolean[items.size()]));

        // Turns [null, null, null] into [false, false, false]; without this, unboxing in
        // isCollapseListItem or onBindViewHolder would throw NullPointerException.
        Collections.fill(ooList, Boolean.FALSE);
        this.listIsCollapseItems = ooList;
    }

    //endregion

    //region METHODS

    public void setIsCollapseList(int positionIsCollapse, boolean isPressed) {
        // Only stores the flag; the card changes on its next bind, so the caller must trigger a
        // rebind (for example notifyItemChanged) for it to show.
        listIsCollapseItems.set(positionIsCollapse, isPressed);
    }

    public boolean isCollapseListItem(int positionIsCollapse) {
        // Unboxes the stored flag; a position outside the list throws IndexOutOfBoundsException.
        return listIsCollapseItems.get(positionIsCollapse);
    }

    @Override
    public HistorialServicioViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        View poView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_historial_servicio, viewGroup, false);
        return new HistorialServicioViewHolder(poView);
    }

    @Override
    public void onBindViewHolder(HistorialServicioViewHolder viewHolder, int i) {
        //Asignando los valores obtenidos por fila
        viewHolder.actualBeanServicioHistorial = items.get(i);
        // The flag and position are copied into the holder so its click handler and the listener
        // see the state of this bind.
        viewHolder.isCollapse = listIsCollapseItems.get(i);
        viewHolder.iiPosition = i;

        //region ATRIBUTOS CONTENIDO DE LA CARD
        viewHolder.txvHoraServicio.setText(subGetHourDate(items.get(i).getFecha()));
        // "yyyy" gives the year, "MMM" the default-locale short month name and "dd" a two-digit
        // day, each upper-cased by subGetFecha.
        viewHolder.txvAnio.setText(subGetFecha(items.get(i).getFecha(), "yyyy"));
        viewHolder.txvMes.setText(subGetFecha(items.get(i).getFecha(), "MMM"));
        viewHolder.txvDia.setText(subGetFecha(items.get(i).getFecha(), "dd"));

        //endregion

        //Pintar     Cajitas
        if (i == 0) {
            // The first row gets a transparent top segment and the last row a transparent bottom
            // segment; with a single item only the first-row branch runs, so its bottom segment
            // stays coloured.
            viewHolder.lytLineTop.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_top_transparent));
            // The two-argument theme-aware getDrawable exists only from API 21, hence the version
            // check. The collapse block below sets lytLineCenter again, so that later choice is
            // what shows.
            viewHolder.lytLineCenter.setBackground( (android.os.Build.VERSION.SDK_INT >=21)? ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full, ioContext.getTheme()) :ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full));
            viewHolder.lytLineBottom.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_bottom  ));
        } else if (i == items.size() - 1) {
            // Reached only when i is the last index and not 0.
            viewHolder.lytLineTop.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_top));
            viewHolder.lytLineCenter.setBackground((android.os.Build.VERSION.SDK_INT >=21)? ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full, ioContext.getTheme()) :ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full));
            viewHolder.lytLineBottom.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_bottom_transparent));
        } else {
            viewHolder.lytLineTop.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_top));
            viewHolder.lytLineCenter.setBackground((android.os.Build.VERSION.SDK_INT >=21)? ioContext.getResources().getDrawable(R.drawable.shape_hs_items, ioContext.getTheme()) :ioContext.getResources().getDrawable(R.drawable.shape_hs_items));
            viewHolder.lytLineBottom.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_bottom));
        }
        viewHolder.txvIdServicio.setText(String.valueOf(items.get(i).getIdServicio()));
        viewHolder.txvOrigen.setText(items.get(i).getOrigen());
        viewHolder.txvDestino.setText(items.get(i).getDestino());

        // Payment-type ids are compared with the Configuracion constants; any other id shows
        // "OTRO".
        if (items.get(i).getIdTipoPago() == Configuracion.TIPO_PAGO_EFECTIVO) {
            viewHolder.txvTipoPago.setText("EFECTIVO");
        } else if (items.get(i).getIdTipoPago() == Configuracion.TIPO_PAGO_VALE) {
            viewHolder.txvTipoPago.setText("VALE");
        } else if (items.get(i).getIdTipoPago() == Configuracion.TIPO_PAGO_TARJETA_DE_CREDITO) {
            viewHolder.txvTipoPago.setText("TARJETA DE CREDITO");
        } else if (items.get(i).getIdTipoPago() == Configuracion.TIPO_PAGO_VALE_ELECTRONICO) {
            viewHolder.txvTipoPago.setText("VALE ELECTRONICO");
        } else {
            viewHolder.txvTipoPago.setText("OTRO");
        }
        // The currency prefix comes from a string resource and the total is formatted to 2
        // decimals; tv_total_card gets the same number without the prefix for the compact card.
        viewHolder.txvMonto.setText(ioContext.getResources().getString(R.string.ms_type_money) + Utilitario.fnFormatDecimal(items.get(i).getTotal(), 2));
        viewHolder.tv_total_card.setText(Utilitario.fnFormatDecimal(items.get(i).getTotal(), 2));

        // Both branches set the same views, so a recycled holder never keeps sizes or visibility
        // from a row it showed before.
        if (!viewHolder.isCollapse) {
            viewHolder.txvMes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            viewHolder.txvDia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            viewHolder.txvOrigen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            viewHolder.txvDestino.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

            // Compact card: details hidden, smaller text, only the total strip visible.
            viewHolder.lytMonto.setVisibility(View.GONE);
            viewHolder.txvAnio.setVisibility(View.GONE);
            viewHolder.txvHoraServicio.setVisibility(View.GONE);
            viewHolder.txvIdServicio.setVisibility(View.GONE);

            viewHolder.imvTipoPago.setVisibility(View.GONE);
            viewHolder.txvTipoPago.setVisibility(View.GONE);
            viewHolder.txvMonto.setVisibility(View.GONE);
            viewHolder.lytLineCenter
                    .setBackground((android.os.Build.VERSION.SDK_INT >=21)? ioContext.getResources().getDrawable(R.drawable.shape_hs_items, ioContext.getTheme()) :ioContext.getResources().getDrawable(R.drawable.shape_hs_items));
            viewHolder.ly_total_card.setVisibility(View.VISIBLE);

        } else {
            // Full card: larger text, all details visible and the total strip hidden.
            viewHolder.txvMes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            viewHolder.txvDia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            viewHolder.txvOrigen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            viewHolder.txvDestino.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            viewHolder.lytMonto.setVisibility(View.VISIBLE);
            viewHolder.txvAnio.setVisibility(View.VISIBLE);
            viewHolder.txvHoraServicio.setVisibility(View.VISIBLE);
            viewHolder.txvIdServicio.setVisibility(View.VISIBLE);

            viewHolder.imvTipoPago.setVisibility(View.VISIBLE);
            viewHolder.txvTipoPago.setVisibility(View.VISIBLE);
            viewHolder.txvMonto.setVisibility(View.VISIBLE);
            viewHolder.lytLineCenter
                    .setBackground((android.os.Build.VERSION.SDK_INT >=21)? ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full, ioContext.getTheme()) :ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full));
            viewHolder.ly_total_card.setVisibility(View.GONE);
        }

    }

    /**
     * Parses the bean's date with SDDate's MILITAR_DATE_HOUR_POOL format and renders it as 24-hour
     * "HH:mm". Any exception is logged and leaves the returned string empty, so the card shows a
     * blank time.
     */
    private String subGetHourDate(String fecha) {
        String psHora = "";
        try {
            Date poDate = SDDate.convertToDate(fecha, SDDate.FORMAT.MILITAR_DATE_HOUR_POOL);
            Calendar ooCalendar = Calendar.getInstance();
            ooCalendar.setTime(poDate);
            SimpleDateFormat ooSimpleDateFormat = new SimpleDateFormat("HH:mm");
            psHora = ooSimpleDateFormat.format(poDate);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "subGetHourDate.Exception:[" + e.getMessage() + "]");
        }
        return psHora;
    }


    /**
     * Same parsing as subGetHourDate, but formats with the given pattern in the default locale and
     * upper-cases the result, so a "MMM" month abbreviation comes out in capitals. On failure it
     * returns an empty string.
     */
    private String subGetFecha(String fecha ,String formato) {
        String psFecha = "";
        try {
            Date poDate = SDDate.convertToDate(fecha, SDDate.FORMAT.MILITAR_DATE_HOUR_POOL);
            Calendar ooCalendar = Calendar.getInstance();
            ooCalendar.setTime(poDate);
            SimpleDateFormat ooSimpleDateFormat = new SimpleDateFormat(formato, Locale.getDefault());
            psFecha = ooSimpleDateFormat.format(poDate);
            psFecha = psFecha.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "subGetHourDate.Exception:[" + e.getMessage() + "]");
        }
        return psFecha;
    }

    @Override
    public int getItemCount() {
        // The count comes only from items, so the flag list must have the same length for every
        // bound position to have a flag.
        return items.size();
    }
    //endregion

    //region CLASS VIEW HOLDER
    public class HistorialServicioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * These three fields are rewritten on each bind and read by onClick, so they always
         * describe the row currently shown.
         */
        public BeanServicioHistorial actualBeanServicioHistorial;
        public int iiPosition;
        public boolean isCollapse;
        /**
         * Total strip that is visible only in the compact card.
         */
        public LinearLayout ly_total_card;
        public TextView tv_total_card;

        //region Declaracion de atributos
        public LinearLayout lytContent;
        public TextView txvHoraServicio;
        public TextView txvAnio;
        public TextView txvMes;
        public TextView txvDia;
        /**
         * Top, centre and bottom line segments, coloured by row position in onBindViewHolder.
         */
        public LinearLayout lytLineTop;
        public LinearLayout lytLineCenter;
        public LinearLayout lytLineBottom;

        //Contenido cajita
        public LinearLayout lytMonto;
        public TextView txvIdServicio;
        public TextView txvOrigen;
        public TextView txvDestino;
        public TextView txvTipoPago;
        public TextView txvMonto;

        public ImageView imvDestino;
        public ImageView imvTipoPago;
        //endregion

        public HistorialServicioViewHolder(View v) {
            super(v);
            ly_total_card = (LinearLayout) v.findViewById(R.id.ly_total_card);
            tv_total_card = (TextView) v.findViewById(R.id.tv_total_card);

            // Only this content layout gets the click listener, so taps elsewhere on the card do
            // not reach escucha.
            lytContent = (LinearLayout) v.findViewById(R.id.card_hs_lyt_content);
            txvHoraServicio = (TextView) v.findViewById(R.id.card_hs_txv_hora);
            txvAnio = (TextView) v.findViewById(R.id.card_hs_txv_anio);
            txvMes = (TextView) v.findViewById(R.id.card_hs_txv_mes);
            txvDia = (TextView) v.findViewById(R.id.card_hs_txv_dia);
            lytLineTop = (LinearLayout) v.findViewById(R.id.card_hs_view_line_top);
            lytLineCenter = (LinearLayout) v.findViewById(R.id.card_hs_view_line_center);
            lytLineBottom = (LinearLayout) v.findViewById(R.id.card_hs_view_line_bottom);

            //Contenido cajita
            lytMonto = (LinearLayout) v.findViewById(R.id.card_hs_lyt_monto);
            txvIdServicio = (TextView) v.findViewById(R.id.card_hs_txv_id_servicio);
            txvOrigen = (TextView) v.findViewById(R.id.card_hs_txv_origen);
            txvDestino = (TextView) v.findViewById(R.id.card_hs_txv_destino);
            txvTipoPago = (TextView) v.findViewById(R.id.card_hs_txv_tipo_pago);
            txvMonto = (TextView) v.findViewById(R.id.card_hs_txv_monto);

            imvDestino = (ImageView) v.findViewById(R.id.card_hs_imv_destino);
            imvTipoPago = (ImageView) v.findViewById(R.id.card_hs_imv_tipo_pago);


            //region ConstructorAsignarListener
            lytContent.setOnClickListener(this);
            //endregion

        }

        @Override
        public void onClick(View v) {
            Log.e(getClass().getSimpleName(), "CLICK ONCLICK:");
            // Passes the holder itself, so the listener reads iiPosition and isCollapse as of the
            // last bind.
            escucha.onClick(v, this, actualBeanServicioHistorial);
        }
    }

    //endregion
}
