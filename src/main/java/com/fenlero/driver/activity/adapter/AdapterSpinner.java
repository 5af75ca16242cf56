/*
 * Backs a Spinner with a list of BeanSpinner items. getCount, getItem and getView all read that
 * shared list by position, so it must keep the same order while the spinner shows it. getView
 * inflates item_spinner only when no recycled row is given, and getDropDownView reuses it.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanSpinner;

import java.util.List;

/**
 * Spinner adapter for id/description pairs; the closed spinner and its drop-down both show the
 * description.
 */
public class AdapterSpinner extends BaseAdapter {

    protected Activity activity;
    protected List<BeanSpinner> items;

    public AdapterSpinner(Activity activity, List<BeanSpinner> items) {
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
        // The bean's id is text, so the row id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            // Giving the parent with attachToRoot false applies the parent's layout params to the
            // row without adding it; the spinner adds the row itself.
            convertView = inflator.inflate(R.layout.item_spinner, parent, false);
        }

        TextView descripcion = (TextView) convertView.findViewById(R.id.item_spinner_txv_descripcion);
        // A recycled row gets this position's text each time, so no text from its earlier item
        // remains.
        descripcion.setText(items.get(position).getDescripcion());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
