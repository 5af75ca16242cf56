/*
 * Supplies destination rows to a list widget through BaseAdapter. getView reuses the recycled row
 * view when one is given and inflates item_destinos otherwise. It then fills four caption labels
 * from string resources and four value labels from the BeanDestino at that position. Row ids come
 * from each bean's destination id.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanDestino;

import java.util.List;

public class DestinosAdapter extends BaseAdapter {

    protected Activity activity;
    /**
     * Kept by reference, so the count and rows reflect the caller's list at the moment the widget
     * asks for them.
     */
    protected List<BeanDestino> items;
    private int positionSelected;

    public DestinosAdapter(Activity activity, List<BeanDestino> items) {
        this.activity = activity;
        this.items = items;
    }

    public DestinosAdapter(Activity activity, List<BeanDestino> items, int positionSelected) {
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
        // The widget receives the bean's destination id as the row id, so two beans with the same
        // id report the same row id.
        return items.get(position).getIdDestino();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means the widget has no row to recycle; otherwise the existing view
        // is refilled with this position's data.
        if (convertView == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            convertView = inflator.inflate(R.layout.item_destinos, null);
        }

        BeanDestino item = items.get(position);

        TextView origen = (TextView) convertView.findViewById(R.id.item_destino_origen);
        TextView destino = (TextView) convertView.findViewById(R.id.item_destino_destino);
        TextView totalEspera = (TextView) convertView.findViewById(R.id.item_destino_espera);
        TextView totalDestino = (TextView) convertView.findViewById(R.id.item_destino_precio);

        TextView titleOrigen = (TextView) convertView.findViewById(R.id.item_destino_title_origen);
        TextView titleDestino = (TextView) convertView.findViewById(R.id.item_destino_title_destino);
        TextView titleTotalEspera = (TextView) convertView.findViewById(R.id.item_destino_title_total_espera);
        TextView titleTotalDestino = (TextView) convertView.findViewById(R.id.item_destino_title_total_destino);

        // Captions are set on every call, not only after inflation, so each reused row gets them
        // again.
        titleOrigen.setText(activity.getString(R.string.mp_servicio_curso_origen));
        titleDestino.setText(activity.getString(R.string.mp_servicio_curso_destino));
        titleTotalEspera.setText(activity.getString(R.string.mp_adapters_total_espera));
        titleTotalDestino.setText(activity.getString(R.string.mp_adapters_destinos_total_destino));

        // Each value is shown through String.valueOf with no further formatting, unlike the
        // currency-prefixed total in the service history list.
        origen.setText(String.valueOf(item.getDirOrigen()));
        destino.setText(String.valueOf(item.getDirDestino()));
        totalEspera.setText(String.valueOf(item.getEspera()));
        totalDestino.setText(String.valueOf(item.getTarifa()));

        return convertView;
    }

    public int getPositionSelected() {
        return positionSelected;
    }

    /**
     * Only stores the index; nothing in this class redraws the list when it changes.
     */
    public void setPositionSelected(int positionSelected) {
        this.positionSelected = positionSelected;
    }
}
