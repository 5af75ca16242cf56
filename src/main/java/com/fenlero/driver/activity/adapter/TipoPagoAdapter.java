/*
 * Lists payment types. For each BeanTipoPago, the type id alone is passed to UtilResource, which
 * gives both the icon resource and the shown name. The bean supplies nothing else to the row. Row
 * ids are the same type id, and count, item and view lookups all read the shared list by position.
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
import com.fenlero.driver.bean.BeanTipoPago;
import com.fenlero.driver.util.UtilResource;

import java.util.List;

/**
 * List adapter for the payment types a company accepts, each with its icon and name.
 */
public class TipoPagoAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<BeanTipoPago> items;

    public TipoPagoAdapter(Activity activity, List<BeanTipoPago> items) {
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
        // The row id is the payment type id, so a click listener gets the type directly.
        return items.get(position).getIdTipoPago();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            // With a null parent, the layout params on the row layout's root are not applied.
            convertView = inflator.inflate(R.layout.item_tipo_pago, null);
        }

        BeanTipoPago item = items.get(position);

        ImageView icono = (ImageView) convertView.findViewById(R.id.item_tipo_pago_imv_icono);
        TextView nombre = (TextView) convertView.findViewById(R.id.item_tipo_pago_txv_nombre);

        // An unknown type has no icon (0), so the icon is hidden rather than left from a recycled
        // row.
        int icon = UtilResource.subMetodoPagoIcon(item.getIdTipoPago());
        if (icon == 0) {
            icono.setVisibility(View.INVISIBLE);
        } else {
            // The icon is made visible again because a recycled row may have been hidden for a
            // type with no icon.
            icono.setImageResource(icon);
            icono.setVisibility(View.VISIBLE);
        }
        // The name is looked up from the type id with the activity as context.
        nombre.setText(UtilResource.subMetodoPagoName(activity, item.getIdTipoPago()));

        return convertView;
    }
}
