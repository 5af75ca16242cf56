/*
 * Supplies flight rows to a list widget through BaseAdapter, filling the item_vuelos layout from
 * each BeanVueloDet. getView looks up the child views on every call rather than caching them. It
 * sets the flight, city, times, airline and status, then turns and tints the plane icon by
 * operation type. Row ids come from the middle of the flight code, with the row position as
 * fallback.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanVueloDet;

import java.util.List;

public class VuelosAdapter extends BaseAdapter{

    protected Activity activity;
    protected List<BeanVueloDet> items;
    private int positionSelected;

    public VuelosAdapter(Activity activity, List<BeanVueloDet> items) {
        this.activity = activity;
        this.items = items;
    }

    public VuelosAdapter(Activity activity, List<BeanVueloDet> items, int positionSelected) {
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
    // The id is the flight code with its first two and last two characters dropped, parsed as a
    // number: "AB1234CD" gives 1234. Codes of four characters or fewer, or with non-digits in the
    // middle part, use the row position instead.
    try {
        // getCodvuelo() is read twice, once for the text and once for its length. Different codes
        // can share an id: "AB1234CD" and "XY1234ZW" both give 1234.
        return  Long.valueOf(items.get(position).getCodvuelo().toString().substring(2, items.get(position).getCodvuelo().toString().length()-2));
    } catch (NumberFormatException | IndexOutOfBoundsException e) {
        // e.g. "ABCD" leaves an empty middle, which Long.valueOf rejects, and a three-character
        // code makes substring throw; both yield the position.
        return position;
    }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row can be recycled; otherwise the old row view is refilled.
        if (convertView == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            convertView = inflator.inflate(R.layout.item_vuelos, null);
        }

        BeanVueloDet item = items.get(position);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_vuelo_imv_icon);
        TextView codVuelo = (TextView) convertView.findViewById(R.id.item_vuelo_txv_vuelo);
        TextView codCiudad = (TextView) convertView.findViewById(R.id.item_vuelo_txv_ciudad);
        TextView horaProgramada = (TextView) convertView.findViewById(R.id.item_vuelo_txv_programada);
        TextView aerolinea = (TextView) convertView.findViewById(R.id.item_vuelo_txv_aerolinea);
        TextView estado = (TextView) convertView.findViewById(R.id.item_vuelo_txv_estado);
        TextView horaEstimada = (TextView) convertView.findViewById(R.id.item_vuelo_txv_estimada);

        codVuelo.setText(item.getCodvuelo());
        codCiudad.setText(item.getDestino());
        horaProgramada.setText(item.getHoraprogramada());
        aerolinea.setText(item.getAerolinea());
        estado.setText(item.getEstado());
        imageView.setImageResource(R.drawable.vector_ic_flight);
        horaEstimada.setText(item.getHoraestimada());
        // "L" rotates the icon 225 degrees and tints it black, "S" rotates it 45 degrees and tints
        // it grey; other values change neither rotation nor tint.
        if (item.getTipope().equals("L")) {
            imageView.setRotation(225);
            imageView.setColorFilter(Color.parseColor("#000000"));
        } else if (item.getTipope().equals("S")) {
            imageView.setRotation(45);
            imageView.setColorFilter(Color.parseColor("#767676"));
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
