/*
 * Binds a list of service-history entries to RecyclerView rows, showing payment type, origin,
 * destination, date and price for each. onCreateViewHolder inflates a row and builds a
 * RowViewHolder, which wires its own click listener once. onBindViewHolder then fills the holder
 * for a position and stores the item in it, so a click reports whichever entry the recycled holder
 * currently shows. A click records the adapter position in selected_item and passes the bound
 * entry to onItemSelectedListener. The backing list is the one handed to the constructor, and swap
 * rewrites it in place.
 */
package com.fenlero.driver.activity.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanHistorialServicioDet;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilDatetime;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.util.Utilitario;

public class AdapterHistorialServicio extends RecyclerView.Adapter{

    private List<BeanHistorialServicioDet> beanPlacesList;
    private boolean onBind;
    private SDCompactActivity context;
    /**
     * -1 means no row has been clicked yet, and it matches RecyclerView.NO_POSITION.
     */
    public int selected_item = -1;
    public OnItemSelectedListener onItemSelectedListener;

    /**
     * Clears and refills the caller's own list rather than a copy, then redraws every row. Passing
     * the same list object that backs the adapter empties it, because addAll runs after clear.
     */
    public void swap(ArrayList<BeanHistorialServicioDet> newList){
        beanPlacesList.clear();
        beanPlacesList.addAll(newList);
        notifyDataSetChanged();
    }

    public AdapterHistorialServicio(List<BeanHistorialServicioDet> data, OnItemSelectedListener onItemSelectedListener, SDCompactActivity context) {
        this.beanPlacesList = data;
        this.onItemSelectedListener = onItemSelectedListener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_historial_servicios, parent, false);
        RecyclerView.ViewHolder vh = new RowViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder view = (RowViewHolder) holder;
        BeanHistorialServicioDet item = beanPlacesList.get(position);

        // Holders are recycled, so the photo marker is hidden and the payment icon cleared first.
        // Only payment type 1 with the photo option turns the marker back on.
        view.item_hs_photo.setVisibility(View.GONE);
        view.item_hs_tipo_pago.setImageDrawable(null);

        // Only the voucher branch forces the icon visible and touches the photo marker; the other
        // branches just swap the icon and the label. An id matching none of the five types leaves
        // the icon empty and item_hs_tipo with the text the holder showed before.
        if(item.getIdTipoPago() == Configuracion.TIPO_PAGO_VALE){
            view.item_hs_tipo_pago.setImageResource(R.drawable.vector_ic_description);
            view.item_hs_tipo_pago.setVisibility(View.VISIBLE);

            // Green marker when the voucher has a photo, red otherwise
            if(UtilClient.fnIfClientUsePhotoVale(context)){
                ColorDrawable cd;
                if(item.isHaveFoto()){
                    cd = new ColorDrawable(context.getColor(context, R.color.item_historial_green));
                }
                else {
                    cd = new ColorDrawable(context.getColor(context, R.color.item_historial_red));
                }
                view.item_hs_photo.setVisibility(View.VISIBLE);
                view.item_hs_photo.setImageDrawable(cd);
            }
            else{
                view.item_hs_photo.setVisibility(View.GONE);
            }

            view.item_hs_tipo.setText(context.getString(R.string.mp_act_frag_servicio_curso_adapter_vale));
        }
        else if(item.getIdTipoPago() == Configuracion.TIPO_PAGO_EFECTIVO){
            view.item_hs_tipo_pago.setImageResource(R.drawable.vector_ic_banknotes);
            view.item_hs_tipo.setText(context.getString(R.string.mp_act_frag_servicio_curso_adapter_efectivo));
        }
        else if(item.getIdTipoPago() == Configuracion.TIPO_PAGO_TARJETA_DE_CREDITO){
            view.item_hs_tipo_pago.setImageResource(R.drawable.vector_ic_visa);
            view.item_hs_tipo.setText(context.getString(R.string.mp_act_frag_servicio_curso_adapter_tarjeta_credito));
        }
        else if(item.getIdTipoPago() == Configuracion.TIPO_PAGO_VALE_ELECTRONICO){
            view.item_hs_tipo_pago.setImageResource(R.drawable.vector_ic_description);
            view.item_hs_tipo.setText(context.getString(R.string.mp_act_frag_servicio_curso_adapter_vale_electronico));
        }
        else if(item.getIdTipoPago() == Configuracion.TIPO_PAGO_PAYU){
            view.item_hs_tipo_pago.setImageResource(R.drawable.vector_ic_visa);
            view.item_hs_tipo.setText(context.getString(R.string.mp_act_frag_servicio_curso_adapter_tarjeta_credito));
        }
        view.item_hs_origen.setText(item.getDirOrigen());
        view.item_hs_destino.setText(item.getDirDestino());

        Log.i(this.getClass().getSimpleName(), "item.getDtfecha() = "+item.getDtfecha());
        // The raw date is logged above and shown here through UtilDatetime with this pattern
        // string.
        view.item_hs_fecha.setText(UtilDatetime.getTime(context,item.getDtfecha(), "dd/MM/yyyy HH:mm:ss"));

        // The currency string from resources is prefixed to the total, which Utilitario formats
        // with 2 as its second argument.
        view.item_hs_precio.setText(context.getString(R.string.ms_type_money).concat(Utilitario.fnFormatDecimal(item.getTotal(), 2)));

        ((RowViewHolder) holder).bean = item;
    }

    @Override
    public int getItemCount() {
        return beanPlacesList.size();
    }

    /**
     * Non-static inner class, so its click handler can write the adapter's selected_item and reach
     * its listener.
     */
    private class RowViewHolder extends RecyclerView.ViewHolder{

        public ImageView item_hs_tipo_pago;
        public CircleImageView item_hs_photo;
        public TextView item_hs_origen;
        public TextView item_hs_destino;
        public TextView item_hs_fecha;
        public TextView item_hs_precio;
        public TextView item_hs_tipo;

        public BeanHistorialServicioDet bean;

        public RowViewHolder(View view) {
            super(view);
            item_hs_tipo_pago = (ImageView) view.findViewById(R.id.item_hs_tipo_pago);
            item_hs_photo = (CircleImageView) view.findViewById(R.id.item_hs_photo);
            item_hs_origen = (TextView)view.findViewById(R.id.item_hs_origen);
            item_hs_destino = (TextView)view.findViewById(R.id.item_hs_destino);
            item_hs_fecha = (TextView)view.findViewById(R.id.item_hs_fecha);
            item_hs_precio = (TextView)view.findViewById(R.id.item_hs_precio);
            item_hs_tipo = (TextView)view.findViewById(R.id.item_hs_tipo);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 when the holder's position is unknown, for
                    // example while the data is being changed.
                    selected_item =  getAdapterPosition();
                    onItemSelectedListener.onItemSelected(bean);
                }
            });
        }
    }
}
