/*
 * Supplies pre-assigned service rows to a list widget, showing each BeanServicioDet's origin and
 * its service date rearranged as time then date. Row ids are service ids, and recycled row views
 * are refilled rather than inflated again.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioDet;

import java.util.List;

public class ServicioPreAsigAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<BeanServicioDet> items;
    private int positionSelected;

    public ServicioPreAsigAdapter(Activity activity, List<BeanServicioDet> items) {
        this.activity = activity;
        this.items = items;
    }

    public ServicioPreAsigAdapter(Activity activity, List<BeanServicioDet> items, int positionSelected) {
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
        // A null convertView means nothing can be recycled, so item_servicios_preasignados is
        // inflated; otherwise the old row is refilled.
        if (convertView == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            convertView = inflator.inflate(R.layout.item_servicios_preasignados, null);
        }

        BeanServicioDet item = items.get(position);

        TextView origen = (TextView) convertView.findViewById(R.id.item_servicio_preasignado_origen);
        origen.setText(item.getDirOrigen());

        TextView fecha = (TextView) convertView.findViewById(R.id.item_servicio_preasignado_fecha);
        try {


            String dateFormatted = "";

            // Splits the value on the space: "X 12:34:56" gives ["X", "12:34:56"], and the result
            // is "12:34 X".
            String[] fechaHoraSplit = String.valueOf(item.getDtfechaServicio()).split(" ");

            dateFormatted = fechaHoraSplit[1].substring(0, 5) + " " + fechaHoraSplit[0];

            Log.i(this.getClass().getSimpleName(), "INFO AL CONVERTIR LA FECHA :" + dateFormatted);

            fecha.setText(dateFormatted);
        } catch (Exception e) {

            // Reached when the value has no space, so index 1 is missing, or its time part is
            // under five characters; the raw value is shown instead.
            Log.e(this.getClass().getSimpleName(), "ERROR AL CONVERTIR LA FECHA :" + e.getMessage());
            fecha.setText(item.getDtfechaServicio());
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
