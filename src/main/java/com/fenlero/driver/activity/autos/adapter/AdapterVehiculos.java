/*
 * Shows a list of vehicles in a RecyclerView, one row per BeanVehiculo with the name and plate
 * upper-cased and the model as stored. Tapping a row hands that row's bean to the
 * OnItemSelectedListener and then records the row position as the selected item.
 * removeSelectedItem later deletes that position from the backing list and notifies the view. The
 * list is kept by reference, so changes made through getLstBean appear after a notify call.
 */
package com.fenlero.driver.activity.autos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.autos.bean.BeanVehiculo;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;

import java.util.ArrayList;

public class AdapterVehiculos extends RecyclerView.Adapter {

    public Context context;
    /**
     * Backing list shared with the caller; getItemCount and onBindViewHolder read it directly,
     * with no copy.
     */
    private ArrayList<BeanVehiculo> lstBean;
    public OnItemSelectedListener onItemSelectedListener;
    /**
     * Position of the last tapped row, set only by the row click handler; it starts at 0, so
     * calling removeSelectedItem before any tap removes the first row.
     */
    private int selectedItem;

    /**
     * A bad position, for example after the list has shrunk, throws inside the try and is only
     * printed, leaving both the list and the view unchanged.
     */
    public void removeSelectedItem(){
        try {
            getLstBean().remove(selectedItem);
            notifyItemRemoved(selectedItem);//notify the RecyclerView that item at position has been removed
            // Rebinds the rows after the removed one so their holders pick up the shifted
            // positions; with 5 items and index 1 removed, this covers positions 1 to 4, which are
            // the 4 remaining items from there on.
            notifyItemRangeChanged(selectedItem, getLstBean().size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same removal as removeSelectedItem but for a position the caller gives; selectedItem is not
     * touched.
     */
    public void removeAt(int position) {
        try {
            getLstBean().remove(position);
            notifyItemRemoved(position);//notify the RecyclerView that item at position has been removed
            notifyItemRangeChanged(position, getLstBean().size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on every bind, so a recycled holder always reports the item it currently shows.
         */
        public BeanVehiculo bean;
        public TextView item_reservas_origen;
        public TextView item_reservas_destino;
        public TextView item_reservas_fecha;


        public RowViewHolder(View view){
            super(view);
            item_reservas_origen = (TextView) view.findViewById(R.id.item_reservas_origen);
            item_reservas_destino = (TextView) view.findViewById(R.id.item_reservas_destino);
            item_reservas_fecha = (TextView) view.findViewById(R.id.item_reservas_fecha);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the bean first, and only then is the position stored, so
                    // the listener still sees the previous selectedItem through getSelectedItem.
                    onItemSelectedListener.onItemSelected(bean);
                    setSelectedItem(getAdapterPosition());
                }
            });

        }

    }

    public AdapterVehiculos(ArrayList<BeanVehiculo> lstBean, OnItemSelectedListener onItemSelectedListener) {
        setLstBean(lstBean);
        this.onItemSelectedListener = onItemSelectedListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehiculo_listado, parent, false);
        RecyclerView.ViewHolder vh = new RowViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BeanVehiculo beanVehiculo = getLstBean().get(position);
        RowViewHolder view = (RowViewHolder) holder;
        // A null name or plate would throw here, because toUpperCase is called on the value
        // directly.
        view.item_reservas_origen.setText(beanVehiculo.getNombre().toUpperCase());
        view.item_reservas_destino.setText(beanVehiculo.getModelo());
        view.item_reservas_fecha.setText(beanVehiculo.getPlaca().toUpperCase());
        ((RowViewHolder) holder).bean = beanVehiculo;
    }

    @Override
    public int getItemCount() {
        return getLstBean().size();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public ArrayList<BeanVehiculo> getLstBean() {
        return lstBean;
    }

    public void setLstBean(ArrayList<BeanVehiculo> lstBean) {
        this.lstBean = lstBean;
    }

}
