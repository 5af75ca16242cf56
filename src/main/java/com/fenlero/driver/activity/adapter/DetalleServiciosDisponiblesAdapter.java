/*
 * Lists the available services of one zone. Each row is item_detalle_serv_disponibles with an
 * origin line and a destination line, each built from a localized label, a colon and the address.
 * Count, item and view lookups all read the shared list by position.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanDetalleServiciosPorZonas;

import java.util.List;

/**
 * List adapter for the services waiting in one zone, showing origin and destination.
 */
public class DetalleServiciosDisponiblesAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<BeanDetalleServiciosPorZonas> items;

    public DetalleServiciosDisponiblesAdapter(Activity activity, List<BeanDetalleServiciosPorZonas> items) {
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
            convertView = inflator.inflate(R.layout.item_detalle_serv_disponibles, null);
        }

        BeanDetalleServiciosPorZonas item = items.get(position);

        TextView origen = (TextView) convertView.findViewById(R.id.item_detalle_serv_disponibles_txv_origen);
        TextView destino = (TextView) convertView.findViewById(R.id.item_detalle_serv_disponibles_txv_destino);

        // Each line is the label, ": " and the address, so a service with an empty address still
        // shows its label followed by ": ".
        origen.setText(activity.getString(R.string.mp_servicio_curso_origen) + ": " + item.getDirOrigen());
        destino.setText(activity.getString(R.string.mp_servicio_curso_destino) + ": " + item.getDirDestino());

        return convertView;
    }
}
