/*
 * Lists the stored offers. Each row is item_ofertas with origin and destination lines, each a
 * localized label, a colon and the address, and a date line. Count, item and view lookups all read
 * the shared list by position.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioOferta;

import java.util.List;

/**
 * List adapter for the offers stored on the phone, showing origin, destination and service date.
 */
public class OfertasAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<BeanServicioOferta> items;

    public OfertasAdapter(Activity activity, List<BeanServicioOferta> items) {
        this.activity = activity;
        this.items = items;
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
        // Row ids come from the service id.
        return items.get(position).getIdServicio();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            // With a null parent, the layout params on the row layout's root are not applied;
            // recycled rows skip this inflate.
            convertView = inflator.inflate(R.layout.item_ofertas, null);
        }

        BeanServicioOferta item = items.get(position);

        TextView origen = (TextView) convertView.findViewById(R.id.item_oferta_txv_origen);
        TextView destino = (TextView) convertView.findViewById(R.id.item_oferta_txv_destino);
        TextView fecha = (TextView) convertView.findViewById(R.id.item_oferta_txv_fecha);

        // Each line is the label, ": " and the address, so an empty address still shows the label
        // followed by ": ".
        origen.setText(activity.getString(R.string.mp_servicio_curso_origen) + ": " + item.getDirOrigen());
        destino.setText(activity.getString(R.string.mp_servicio_curso_destino) + ": " + item.getDirDestino());
        // The date is shown exactly as the bean holds it; no formatting happens here.
        fecha.setText(item.getDtfechaServicio());

        return convertView;
    }
}
