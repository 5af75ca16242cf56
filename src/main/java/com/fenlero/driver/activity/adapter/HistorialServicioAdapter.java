/*
 * Supplies service-history rows to a list widget. For each BeanHistorialServicioDet it picks a
 * payment icon from the payment type. For voucher payments it also shows a colored photo marker
 * when UtilClient reports that the client uses voucher photos. It then fills origin, destination,
 * date and a currency-prefixed total. Row ids are service ids, and the host must be an
 * SDCompactActivity, which supplies the inflater, strings and the getColor call used for the
 * marker.
 */
package com.fenlero.driver.activity.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanHistorialServicioDet;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilDatetime;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.util.Utilitario;

public class HistorialServicioAdapter extends BaseAdapter {

    protected SDCompactActivity activity;
    protected List<BeanHistorialServicioDet> items;
    private int positionSelected;

    public HistorialServicioAdapter(SDCompactActivity activity, List<BeanHistorialServicioDet> items) {
        this.activity = activity;
        this.items = items;
    }

    public HistorialServicioAdapter(SDCompactActivity activity, List<BeanHistorialServicioDet> items, int positionSelected) {
        this.activity = activity;
        this.items = items;
        setPositionSelected(positionSelected);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is the bean's service id.
        return items.get(position).getIdServicio();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            convertView = inflator.inflate(R.layout.item_historial_servicios, null);
        }

        BeanHistorialServicioDet item = items.get(position);

        CircleImageView itemPhoto = (CircleImageView) convertView.findViewById(R.id.item_hs_photo);
        ImageView icono = (ImageView) convertView.findViewById(R.id.item_hs_tipo_pago);

        // Only type 1 shows the photo view and sets the icon visible. Other types hide the
        // photo view, and unlisted types show no payment icon.
        itemPhoto.setVisibility(View.GONE);
        // Both resets run before the type checks because a recycled row still holds the previous
        // item's photo visibility and icon; without them a cash row could show a voucher marker.
        icono.setImageDrawable(null);
        // The chain compares the type with the Configuracion constants in order; the first match
        // sets the icon, and a type matching none leaves it empty.
        if(item.getIdTipoPago()== Configuracion.TIPO_PAGO_VALE){
            icono.setImageResource(R.drawable.vector_ic_description);
            // Only this branch changes the icon's visibility.
            icono.setVisibility(View.VISIBLE);

            //Verificamos si se despliga o no el icono del celular para utilizar la foto del vale
            if(UtilClient.fnIfClientUsePhotoVale(parent.getContext())){
                // Green marks a voucher that has a photo, red one that lacks it.
                itemPhoto.setVisibility(View.VISIBLE);
                //Verificamos si tiene imagen o no para reflejar el icono
                if(item.isHaveFoto()){
                    itemPhoto.setBackgroundColor(activity.getColor(activity,R.color.item_historial_green));
                }else{
                    itemPhoto.setBackgroundColor(activity.getColor(activity,R.color.item_historial_red));
                }
            }else{
                itemPhoto.setVisibility(View.GONE);
            }

        }else

        //Si es efectivo
        if(item.getIdTipoPago()== Configuracion.TIPO_PAGO_EFECTIVO){
            icono.setImageResource(R.drawable.vector_ic_banknotes);
        }else

        //Si es Visa
        if(item.getIdTipoPago()== Configuracion.TIPO_PAGO_TARJETA_DE_CREDITO){
            icono.setImageResource(R.drawable.vector_ic_visa);
        }else

        //Si es corporativo
        if(item.getIdTipoPago()== Configuracion.TIPO_PAGO_VALE_ELECTRONICO){
            // Electronic voucher payments reuse the paper-voucher icon but get no photo marker.
            icono.setImageResource(R.drawable.vector_ic_description);
        }else
            //Si es PayU
            if(item.getIdTipoPago()== Configuracion.TIPO_PAGO_PAYU){
                icono.setImageResource(R.drawable.vector_ic_payu);

            }

        TextView origen = (TextView) convertView.findViewById(R.id.item_hs_origen);
        origen.setText(item.getDirOrigen());

        TextView destino = (TextView) convertView.findViewById(R.id.item_hs_destino);
        destino.setText(item.getDirDestino());

        TextView fecha = (TextView) convertView.findViewById(R.id.item_hs_fecha);
        try {


            String dateFormatted = "";

            // Expects a "date time" string split on the space; e.g. "X 12:34:56" becomes "12:34
            // X", keeping only hours and minutes.
            String[] fechaHoraSplit = String.valueOf(item.getDtfecha()).split(" ");

            dateFormatted = fechaHoraSplit[1].substring(0, 5) + " " + fechaHoraSplit[0];

            Log.i(this.getClass().getSimpleName(), "INFO AL CONVERTIR LA FECHA :" + dateFormatted);

            fecha.setText(dateFormatted);
        } catch (Exception e) {

            // A value with no space, or a time part shorter than five characters, throws; the
            // catch logs it and shows the raw value.
            Log.e(this.getClass().getSimpleName(), "ERROR AL CONVERTIR LA FECHA :" + e.getMessage());
            fecha.setText(item.getDtfecha());
        }

        Log.i(this.getClass().getSimpleName(), "item.getDtfecha() = " + item.getDtfecha());

        // The date text comes from UtilDatetime.getTime, given the raw date and the pattern
        // dd/MM/yyyy HH:mm:ss.
        String time = UtilDatetime.getTime(activity, item.getDtfecha(), "dd/MM/yyyy HH:mm:ss");

        fecha.setText(time);

        TextView precio = (TextView) convertView.findViewById(R.id.item_hs_precio);
        // The total is formatted to two decimals by Utilitario.fnFormatDecimal and prefixed with
        // the ms_type_money string.
        precio.setText(activity.getString(R.string.ms_type_money).concat(Utilitario.fnFormatDecimal(item.getTotal(),2)));

        return convertView;
    }

    public int getPositionSelected() {
        return positionSelected;
    }

    public void setPositionSelected(int positionSelected) {
        this.positionSelected = positionSelected;
    }
}
