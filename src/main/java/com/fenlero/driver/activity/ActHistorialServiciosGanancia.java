/*
 * Shows a driver's earnings totals for one week or one month and lets the user step between
 * periods. ioCalendar holds the reference date: subSetControles creates it, writes the title and
 * sends the first request, and the next/previous buttons move it by seven days or one month before
 * asking again. Each request sends that date with tipoReporte, and the reply comes back through
 * subAccDesMensaje, which sends it to subCargarHistorialServicio and then redraws the title. A
 * reply with rows fills the summary fields from its first element; an empty reply zeroes them and
 * offers a retry. The adapter callback switches one history row between a compact and a full
 * layout.
 */
package com.fenlero.driver.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterHistorialServicioGanancia;
import com.fenlero.driver.bean.BeanGanancia;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanServicioHistorial;
import com.fenlero.driver.http.HttpDescargaHistorialServicio;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilDatetime;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDate;

public class ActHistorialServiciosGanancia extends SDCompactActivity implements AdapterHistorialServicioGanancia.OnItemClickListener {

    /**
     * Process key attached to every history request; subAccDesMensaje compares it with
     * getIiProcessKey to tell which reply arrived.
     */
    private static int
             PROCESS_DESCARGA_HISTORIAL_SERVICIO = 1;

    /**
     * 1 selects weekly mode and 2 monthly mode: it picks the step size, the title format and the
     * "tipo" value sent to the server. Any other value leaves the title unchanged.
     */
    private  int tipoReporte = 1;

    private View imbNext, imbPrevious;
    private TextView txvMonth;
    /**
     * Reference date for the shown period. subSetCalendarTittle(true) must create it before any
     * request or button press, because both read it.
     */
    private Calendar ioCalendar;
    /**
     * Anchor view for the empty-result Snackbar. It stays null until a button is pressed, so an
     * empty first load anchors the Snackbar to txvMonth.
     */
    private View ioView;

    /**
     * Text appended after the week range in the title. The empty-result path resets it to "", and
     * subCargarHistorialServicio declares a local of the same name, so the amounts it builds never
     * reach this field.
     */
    private String  monto ="";

    /**
     * Rows of the last non-empty reply, replaced on each such reply and cleared when a reply has
     * no rows.
     */
    private List<BeanGanancia> listHistory;

    @Override
    protected void onCreate( Bundle istateInstance ) {
        super.onCreate( istateInstance );
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
    }

    @Override
    protected void subSetControles() {
        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView( R.layout.activity_ganancia);
        setCompactToolbar( R.id.ag_toolbar, true );

        imbNext     = findViewById( R.id.hist_serv_imb_next );
        imbPrevious = findViewById( R.id.hist_serv_imb_previous );
        txvMonth    = ( TextView ) findViewById( R.id.hist_serv_txv_month );

        imbNext.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Weekly mode moves seven days and monthly mode one month; the request that
                // follows uses the shifted date.
                if( tipoReporte == 1 ){
                    subNextPrevWeek( 1 );
                    ioView = imbNext;
                    subHttpDescargaHistorialServicio();
                }else {
                    subNextPrevMonth( 1 );
                    ioView = imbNext;
                    subHttpDescargaHistorialServicio();

                }
            }
        } );

        imbPrevious.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if( tipoReporte == 1 ){
                    subNextPrevWeek( -1 );
                    ioView = imbNext;
                    subHttpDescargaHistorialServicio();
                }else {
                    subNextPrevMonth( -1 );
                    ioView = imbNext;
                    subHttpDescargaHistorialServicio();

                }
            }
        } );

        // The calendar must be created before the request, because
        // subHttpDescargaHistorialServicio formats ioCalendar into the "fecha" parameter.
        subSetCalendarTittle( true );
        subHttpDescargaHistorialServicio();
    }

    /**
     * True resets the reference to the current moment; false keeps the shifted date. Weekly mode
     * asks UtilDatetime for the days of the week containing the date and shows the first and last
     * days as "dd MMMM - dd MMMM" in the default locale. Monthly mode shows the upper-cased month
     * name.
     */
    private void subSetCalendarTittle( boolean ibNewCalendar ) {
        if(ibNewCalendar) ioCalendar = Calendar.getInstance();
        if( this.tipoReporte ==1 ){
            SimpleDateFormat lsdf        = new SimpleDateFormat( "dd MMMM", Locale.getDefault() );
            List<Calendar> lstCalendar   = UtilDatetime.getDaysFromNumberWeekDate( ioCalendar.getTime() );
            String         lsStringMonth =  lsdf.format( lstCalendar.get( 0 ).getTime() ) + " - " + lsdf.format( lstCalendar.get( lstCalendar.size() - 1 ).getTime() );
            txvMonth.setText( lsStringMonth + monto);
        }else if( this.tipoReporte ==2 ) {
            SimpleDateFormat lsdf = new SimpleDateFormat("MMMM", Locale.getDefault());
            String mes = lsdf.format(ioCalendar.getTime());
            txvMonth.setText(mes.toUpperCase());
        }
    }

    private void subNextPrevMonth( int CantMonthAddOfRest ) {
        // Calendar.add carries into the year, so stepping back from the first month of a year
        // reaches the last month of the previous year.
        ioCalendar.add( Calendar.MONTH, CantMonthAddOfRest   );
        subSetCalendarTittle( false );
    }

    private void subNextPrevWeek ( int CantWeekAddOfRest )
    {
        // A count of -1 moves 7 days back; Calendar.add carries across month and year ends.
        ioCalendar.add( Calendar.DAY_OF_MONTH, ( CantWeekAddOfRest * 7 ) );
        subSetCalendarTittle( false );
    }


    /**
     * Builds the request: the current conductor's id, the reference date in the library's military
     * date-hour format, "pagina" -1 and the report type. Any exception is only logged, so no
     * request is sent and the screen keeps its old values.
     */
    private void subHttpDescargaHistorialServicio(){
        try{
            Log.e( "fecha", ioCalendar.getTime()+ "");
            BeanGeneric loBeanGeneric = new BeanGeneric();

            HashMap<String, String> lsBeanHistoServicios = new HashMap<>();
            lsBeanHistoServicios.put( "idConductor", (( ApplicationClass ) getApplication()).getCurrentConductor().getIdConductor() );
            lsBeanHistoServicios.put("fecha", SDDate.convertToString( ioCalendar.getTime(), SDDate.FORMAT.MILITAR_DATE_HOUR_POOL) );
            lsBeanHistoServicios.put( "pagina",     "-1");
            lsBeanHistoServicios.put( "tipo",     String.valueOf( tipoReporte ));

            loBeanGeneric .setValues( lsBeanHistoServicios );
            // The download runs asynchronously; its reply returns to subAccDesMensaje under
            // PROCESS_DESCARGA_HISTORIAL_SERVICIO.
            new HttpDescargaHistorialServicio(this,  loBeanGeneric, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_DESCARGA_HISTORIAL_SERVICIO).execute();
        }catch ( Exception loExo ){
            Log.e( getClass().getSimpleName(), "subHttpDescargaHistorialServicio.Exception:[" + loExo.getMessage() + "]" );
            loExo.printStackTrace();
        }
    }

    @Override
    protected void subAccDesMensaje( long ilIdHttConexion ) {
        Log.i( getClass().getSimpleName(), "subAccDesMensaje.process:[" + ilIdHttConexion + "] .IdHttpResultado:[" + getIdHttpResultado( ilIdHttConexion ) + "]" );

        // Every listed outcome, success or error, goes through the same loader for this process,
        // so the fields are refreshed or cleared as far as the reply object allows.
        if( getIdHttpResultado( ilIdHttConexion ) == ConfiguracionLib.EnumServerResponse.OK_MSG
                || getIdHttpResultado( ilIdHttConexion ) == ConfiguracionLib.EnumServerResponse.OK_NOMSG
            ) {
            if( getHttpConexion( ilIdHttConexion ).getIiProcessKey() == PROCESS_DESCARGA_HISTORIAL_SERVICIO ) {
                subCargarHistorialServicio( ilIdHttConexion );
            }
        } else if( getIdHttpResultado( ilIdHttConexion ) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG ) {
            if( getHttpConexion( ilIdHttConexion ).getIiProcessKey() == PROCESS_DESCARGA_HISTORIAL_SERVICIO ) {
                subCargarHistorialServicio( ilIdHttConexion );
            }
        }else if( getIdHttpResultado( ilIdHttConexion ) == ConfiguracionLib.EnumServerResponse.ERROR_MSG ) {
            if( getHttpConexion( ilIdHttConexion ).getIiProcessKey() == PROCESS_DESCARGA_HISTORIAL_SERVICIO ) {
                 subCargarHistorialServicio( ilIdHttConexion );
            }
        }else if( getIdHttpResultado( ilIdHttConexion ) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER ) {
            if( getHttpConexion( ilIdHttConexion ).getIiProcessKey() == PROCESS_DESCARGA_HISTORIAL_SERVICIO ) {
                subCargarHistorialServicio( ilIdHttConexion );
            }
        }

        // The title is redrawn after every reply, including outcomes that match none of the
        // branches above.
        subSetCalendarTittle( false );
    }

    private void subCargarHistorialServicio( long ilIdHttConexion ) {
        try {

            // Any failure here or below, such as a missing reply object, is caught and logged, and
            // the fields keep their previous values.
            BeanGeneric ioBeanGeneric             = ( BeanGeneric ) getHttpConexion( ilIdHttConexion ).getHttpResponseObject();
            Log.i( getClass().getSimpleName(), "subCargarHistorialServicio.BeanGeneric:[" + BeanMapper.toJson( ioBeanGeneric ) + "]" );

            List<BeanGanancia> list =Util.getListGenericCast(ioBeanGeneric.getList(),BeanGanancia.class);

            // A null list and an empty list are handled alike, by the clearing branch.
            if( list != null && list.size() > 0)
            {
                if( listHistory != null) listHistory.clear();
                listHistory = list;

                // Para el layout
                BeanGanancia       holder = list.get( 0 );
                // Currency prefix from resources. The three per-type totals join it with a space,
                // while commission and total produced are appended with no space. For example, a
                // cash total of 12.341 shows as the prefix, a space and "12.35".
                String             monto  = getString( R.string.ms_type_money );

                String gananciaEfectivo =  monto.concat( " " ).concat( toString( holder.getTotalEfectivo() ) );
                String gananciaVale =  monto.concat( " " ).concat( toString( holder.getTotalVale() ) );
                String gananciaCredito =  monto.concat( " " ).concat( toString( holder.getTotalCredito() ) );
                ((TextView)findViewById(R.id.totalservicios)).setText(String.valueOf( holder.getTotalServicios() ));
                ((TextView)findViewById(R.id.ag_cant_efectivo)).setText(String.valueOf( holder.getEfectivo() ));
                ((TextView)findViewById(R.id.ag_cant_vale)).setText(String.valueOf( holder.getVale() ));
                ((TextView)findViewById(R.id.ag_cant_credito)).setText(String.valueOf( holder.getCredito() ));
                ((TextView)findViewById(R.id.ag_ganancia_efectivo)).setText(gananciaEfectivo);
                ((TextView)findViewById(R.id.ag_ganancia_vale)).setText(gananciaVale);
                ((TextView)findViewById(R.id.ag_ganancia_credito)).setText(gananciaCredito);

                ( ( TextView ) findViewById( R.id.ag_total_comision ) ).setText( monto + toString( holder.getComision()) );
                ( ( TextView ) findViewById( R.id.totalproducido ) ).setText( monto + toString( holder.getTotalProducido() ) );

            }else {
                // Counts are reset to "0" and money fields to blank, so values from an earlier
                // period are not left on screen.
                if (listHistory != null ) listHistory.clear();
                for (int liId : new int[]{ R.id.totalservicios, R.id.ag_cant_efectivo, R.id.ag_cant_vale, R.id.ag_cant_credito })
                    ((TextView)findViewById(liId)).setText("0");
                for (int liId : new int[]{ R.id.ag_ganancia_efectivo, R.id.ag_ganancia_vale, R.id.ag_ganancia_credito, R.id.ag_total_comision, R.id.totalproducido })
                    ((TextView)findViewById(liId)).setText("");
                // Retry sends the request again for the same ioCalendar date.
                Snackbar snackbar = Snackbar
                        .make(ioView != null ? ioView : txvMonth, "No se encontraron servicios para esta fecha" , Snackbar.LENGTH_LONG)
                        .setActionTextColor(ContextCompat.getColor(this, R.color.background_white))
                        .setAction("Reintentar", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                subHttpDescargaHistorialServicio();
                            }
                        });

                View sbView = snackbar.getView();

                sbView.setBackgroundColor( getColor(this, R.color.background_black ) );
                snackbar.show();
                // Assigns the field, not the local declared in the other branch, so the next
                // weekly title has no suffix.
                monto = "";
            }

        }catch ( Exception loExo ){
            Log.e( getClass().getSimpleName(), "subCargarHistorialServicio.Exception:[" + loExo.getMessage() + "]" );
            loExo.printStackTrace();
        }
    }

    /**
     * Rounds to two decimals toward positive infinity: 10.001 becomes "10.01" and -10.009 becomes
     * "-10.00". A null value throws, and the caller's catch handles it.
     */
    private String toString (BigDecimal decimal)
    {
        decimal = decimal.setScale(2, RoundingMode.CEILING);
        return decimal.toString();
    }

    /**
     * A tap on lytContent collapses the row: smaller text, detail views hidden and the total card
     * shown. A tap on any other view restores the full layout. The drawable is loaded with the
     * theme on Lollipop and later.
     */
    @Override
    public void onClick( View v, AdapterHistorialServicioGanancia.HistorialServicioViewHolder holderAdapter, BeanServicioHistorial ioBeanServicioHistorial ) {

        if( v == holderAdapter.lytContent ) {
            Log.e( getClass().getSimpleName(), "PRESIONO IR lytContent" );
            holderAdapter.txvMes.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 11 );
            holderAdapter.txvDia.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 11 );

            holderAdapter.txvOrigen.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 12 );
            holderAdapter.txvDestino.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 10 );

            holderAdapter.txvAnio.setVisibility( View.GONE     );
            holderAdapter.txvHoraServicio.setVisibility( View.GONE     );
            holderAdapter.txvIdServicio.setVisibility( View.GONE     );
            holderAdapter.imvTipoPago.setVisibility( View.GONE     );
            holderAdapter.txvTipoPago.setVisibility( View.GONE     );
            holderAdapter.txvMonto.setVisibility( View.GONE     );
            holderAdapter.lytMonto.setVisibility( View.GONE     );
            holderAdapter.ly_total_card.setVisibility( View.VISIBLE );
            holderAdapter.lytLineCenter.setBackground( ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources().getDrawable( R.drawable.shape_hs_items, getTheme() ) : getResources().getDrawable( R.drawable.shape_hs_items ) ) );

        }else{
            holderAdapter.txvMes.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 12 );
            holderAdapter.txvDia.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 12 );

            holderAdapter.txvOrigen.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 18 );
            holderAdapter.txvDestino.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );

            holderAdapter.txvAnio.setVisibility( View.VISIBLE     );
            holderAdapter.txvHoraServicio.setVisibility( View.VISIBLE     );
            holderAdapter.txvIdServicio.setVisibility( View.VISIBLE     );
            holderAdapter.imvTipoPago.setVisibility( View.VISIBLE     );
            holderAdapter.txvTipoPago.setVisibility( View.VISIBLE     );
            holderAdapter.txvMonto.setVisibility( View.VISIBLE     );
            holderAdapter.lytMonto.setVisibility( View.VISIBLE     );
            holderAdapter.ly_total_card.setVisibility( View.GONE     );

            holderAdapter.lytLineCenter.setBackground( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources().getDrawable( R.drawable.shape_hs_items_full, getTheme() ) : getResources().getDrawable( R.drawable.shape_hs_items_full ) ));
        }
    }
}
