/*
 * Turns the caller's list of zone beans into rows of item_serv_disponibles, one per bean in list
 * order. The list is kept, not copied, and read on each call, so changes the caller makes show
 * once the list view redraws.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanDisponiblePorZonasDet;

import java.util.List;

/**
 * List adapter for the available services per zone: zone name, free cars and waiting services,
 * in the columns of the screen's header.
 */
public class ServDisponiblesAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<BeanDisponiblePorZonasDet> items;

    public ServDisponiblesAdapter(Activity activity, List<BeanDisponiblePorZonasDet> items) {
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
        // The row id is the zone number, so each zone keeps its id across refreshes, but two beans
        // of the same zone would share one id.
        return items.get(position).getZona();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. A new row is inflated with no parent, so the root
        // view's layout attributes are not applied.
        if (convertView == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            convertView = inflator.inflate(R.layout.item_serv_disponibles, null);
        }

        BeanDisponiblePorZonasDet item = items.get(position);

        // The text views are looked up again on every call because no holder is kept on the row.
        TextView nombreZona = (TextView) convertView.findViewById(R.id.item_serv_disponibles_txv_zona);
        TextView cantidadMoviles = (TextView) convertView.findViewById(R.id.item_serv_disponibles_txv_moviles);
        TextView cantidadServicios = (TextView) convertView.findViewById(R.id.item_serv_disponibles_txv_servicios);

        // String.valueOf keeps the counts from being read as string resource ids.
        nombreZona.setText(item.getNombreZona());
        cantidadMoviles.setText(String.valueOf(item.getCantidadMoviles()));
        cantidadServicios.setText(String.valueOf(item.getCantidadServicios()));

        return convertView;
    }
}
