/*
 * Shows the predefined messages in a list, inflating item_msg_pred only when no recycled row is
 * given and writing the message text into it. Count, item and view lookups all read the shared
 * list by position.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanMsgPred;

import java.util.List;

/**
 * List adapter for the predefined messages, one text per row.
 */
public class MensajePredAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<BeanMsgPred> items;

    public MensajePredAdapter(Activity activity, List<BeanMsgPred> items) {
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
        // Row ids are the message's own id, so the id passed to a click listener names the message
        // rather than its position.
        return items.get(position).getIdMsgPreg();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            // With a null parent, the layout params on the row layout's root are not applied.
            convertView = inflator.inflate(R.layout.item_msg_pred, null);
        }

        BeanMsgPred item = items.get(position);

        TextView descripcion = (TextView) convertView.findViewById(R.id.item_msg_pred_txv_descripcion);
        // A recycled row is overwritten with this position's text.
        descripcion.setText(item.getDescripcion());

        return convertView;
    }
}
