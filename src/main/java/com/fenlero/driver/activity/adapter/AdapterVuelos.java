/*
 * Feeds a RecyclerView with flight rows and supports endless scrolling. The list may hold null
 * entries: getItemViewType maps each null to a loading row with an indeterminate progress bar and
 * each non-null bean to a flight row, and onCreateViewHolder and onBindViewHolder branch on that
 * type. A scroll listener, attached in the constructor only when the RecyclerView already has a
 * LinearLayoutManager, calls the registered OnLoadMoreListener when the end nears. It then makes
 * no further calls until the caller invokes setLoaded.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnLoadMoreListener;
import com.fenlero.driver.bean.BeanVueloDet;

import java.util.ArrayList;

public class AdapterVuelos extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder treats any value other than
     * VIEW_ITEM as a loading row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Held by reference, so the caller's own additions and removals are what getItemCount and
     * binding see; a null element stands for a loading row.
     */
    private ArrayList<BeanVueloDet> lstBean;
    private OnLoadMoreListener onLoadMoreListener;
    public Context context;

    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment the end is reached until setLoaded is called; while true, scrolling
     * triggers nothing.
     */
    private boolean loading;
    /**
     * How many rows from the end the load is triggered.
     */
    private int visibleThreshold = 2;


    /**
     * The layout manager must be set on rv before this constructor runs; otherwise no scroll
     * listener is added and onLoadMore is never called.
     */
    public AdapterVuelos(ArrayList<BeanVueloDet> lst, final RecyclerView rv) {
        lstBean = lst;
        if (rv.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
            //El metodo rv.addOnScrollListener() detecta el scrolleo en el listado y ejecuta el layer loader
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Positions are zero-based. With 20 items and row 18 the last visible, 20 <=
                    // 18 + 2 holds and the load fires; with row 17 visible, 20 <= 19 fails.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so a listener added later is
                        // not called until setLoaded clears the flag.
                        loading = true;
                    }
                }
            });
        }
    }

    //Esta funcion siiembra la bandera que se utiliza para actualizar que los datos han cargado y no se actualiza mas el loader
    public void setLoaded() {
        loading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder vh;
        // Both layouts are inflated with attachToRoot false because the RecyclerView attaches the
        // row view itself.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vuelos, viewGroup, false);
            vh = new RowViewHolder(view);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vuelos_loading, viewGroup, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    @Override
    public int getItemViewType(int position) {
        // Whether a row is a flight or a loader depends only on whether the list element at that
        // position is null.
        return lstBean.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RowViewHolder) {

            // Only non-null elements get a RowViewHolder, so item is non-null here.
            BeanVueloDet item = lstBean.get(position);

            RowViewHolder view = (RowViewHolder) holder;

            view.fechaEstimada.setText(item.getFechaprogramada());
            view.codVuelo.setText(item.getCodvuelo());
            view.codCiudad.setText(item.getDestino());
            view.horaProgramada.setText(item.getHoraprogramada());
            view.aerolinea.setText(item.getAerolinea());
            view.estado.setText(item.getEstado());
            view.imageView.setImageResource(R.drawable.vector_ic_flight);
            view.horaEstimada.setText(item.getHoraestimada());
            // "L" turns the plane icon to 225 degrees and "S" to 45; any other value sets no
            // rotation.
            if (item.getTipope().equals("L")) {
                view.imageView.setRotation(225);
            } else if (item.getTipope().equals("S")) {
                view.imageView.setRotation(45);
            }
            ((RowViewHolder) holder).bean = item;
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return lstBean.size();

    }


    /**
     * Caches the flight row's child views so binding does not look them up on each call; bean
     * keeps the item last bound to this row.
     */
    private class RowViewHolder extends  RecyclerView.ViewHolder  {
        public ImageView imageView;
        public TextView codVuelo;
        public TextView codCiudad;
        public TextView horaProgramada;
        public TextView aerolinea;
        public TextView estado;
        public TextView horaEstimada;
        public TextView fechaEstimada;
        public BeanVueloDet bean;

        public RowViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.item_vuelo_imv_icon);
            codVuelo = (TextView) view.findViewById(R.id.item_vuelo_txv_vuelo);
            codCiudad = (TextView) view.findViewById(R.id.item_vuelo_txv_ciudad);
            horaProgramada = (TextView) view.findViewById(R.id.item_vuelo_txv_programada);
            aerolinea = (TextView) view.findViewById(R.id.item_vuelo_txv_aerolinea);
            estado = (TextView) view.findViewById(R.id.item_vuelo_txv_estado);
            horaEstimada = (TextView) view.findViewById(R.id.item_vuelo_txv_estimada);
            fechaEstimada = (TextView) view.findViewById(R.id.item_vuelo_txv_fecha);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Holder for loading rows; its progress bar is made indeterminate when bound.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


}
