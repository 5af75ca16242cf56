/*
 * Supplies zone rows to a list widget, showing each zone's name and giving the row at
 * positionSelected a pressed background. The background is chosen only inside getView, so after
 * setPositionSelected the caller has to make the list redraw before the highlight moves. Row ids
 * are the zone values from each bean.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanDisponiblePorZonasDet;

import java.util.List;

public class ZonasAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<BeanDisponiblePorZonasDet> items;
    private int positionSelected;

    /**
     * Leaves positionSelected at the int default 0, so the first row is highlighted until
     * setPositionSelected is called.
     */
    public ZonasAdapter(Activity activity, List<BeanDisponiblePorZonasDet> items) {
        this.activity = activity;
        this.items = items;
    }

    public ZonasAdapter(Activity activity, List<BeanDisponiblePorZonasDet> items, int positionSelected) {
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
        // The bean's zone value becomes the row id.
        return items.get(position).getZona();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            convertView = inflator.inflate(R.layout.item_zonas, null);
        }

        BeanDisponiblePorZonasDet item = items.get(position);

        ImageView imagen = (ImageView) convertView.findViewById(R.id.item_zona_imv_imagen);
        TextView descripcion = (TextView) convertView.findViewById(R.id.item_zona_txv_descripcion);

        descripcion.setText(item.getNombreZona());

        // Both branches set a background because a recycled view may carry the other one. With
        // positionSelected 2, row 2 gets the pressed selector and every other row the normal one;
        // a negative value highlights no row.
        if (getPositionSelected() == position) {
            convertView.setBackgroundResource(R.drawable.selector_list_dialog_pressed);
        } else {
            convertView.setBackgroundResource(R.drawable.selector_list_dialog);
        }

        return convertView;
    }

    public int getPositionSelected() {
        return positionSelected;
    }

    public void setPositionSelected(int positionSelected) {
        this.positionSelected = positionSelected;
    }
}
