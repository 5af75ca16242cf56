/*
 * Binds incoming messages to RecyclerView rows. Each message type gets its own title, title
 * colour, icon and body length limit, and the date/time is formatted through UtilDatetime. The
 * holder keeps the bean from its latest bind, and a tap on the row passes that bean to
 * OnItemSelectedListener.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.util.UtilDatetime;

import java.util.ArrayList;

public class AdapterMensajesEntrantes extends RecyclerView.Adapter {

    protected Context context;
    protected ArrayList<BeanMensajeEntrante> items;
    public OnItemSelectedListener onItemSelectedListener;
    private int positionSelected;

    public AdapterMensajesEntrantes(Context context, ArrayList<BeanMensajeEntrante> items, OnItemSelectedListener onItemSelectedListener) {
        this.context = context;
        this.items = items;
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_msg_entrante, parent, false);
        RecyclerView.ViewHolder vh = new RowViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BeanMensajeEntrante item = items.get(position);
        RowViewHolder view = (RowViewHolder) holder;


        //1=Mensajes, 2=Mensajes Urgentes, 3=Mensajes Respondidos
        if(item.getTipoMensaje() == 1){
            // Type 1 cuts the body at 50 characters: a 60-character body shows its first 50 plus "
            // ...", and one of exactly 50 characters also gets " ..." because only lengths below
            // 50 are shown whole.
            view.txvTitulo.setText(context.getString(R.string.mp_adapters_mensaje));
            view.txvTitulo.setTextColor(Color.parseColor("#000000"));
            if(item.getCuerpoMensaje().length() < 50){
                view.txvCuerpo.setText(item.getCuerpoMensaje().toString());
            }else{
                view.txvCuerpo.setText(item.getCuerpoMensaje().toString().substring(0,50) + " ...");
            }
            view.imvIcono.setImageResource(R.drawable.vector_ic_mail);
        }else if(item.getTipoMensaje() == 2){
            // Type 2 uses a dark red title and a 40-character limit.
            view.txvTitulo.setText(context.getString(R.string.mp_adapters_mensaje_urgente));
            view.txvTitulo.setTextColor(Color.parseColor("#b71c1c"));
            if(item.getCuerpoMensaje().length() < 40){
                view.txvCuerpo.setText(item.getCuerpoMensaje().toString());
            }else{
                view.txvCuerpo.setText(item.getCuerpoMensaje().toString().substring(0,40) + " ...");
            }
            view.imvIcono.setImageResource(R.drawable.vector_ic_warning);
        }else if(item.getTipoMensaje() == 3){
            // Type 3 uses a blue title and the same 40-character limit; types other than 1 to 3
            // set no title, body or icon in this method.
            view.txvTitulo.setText(context.getString(R.string.mp_adapters_mensaje_respondido));
            view.txvTitulo.setTextColor(Color.parseColor("#0d47a1"));
            if(item.getCuerpoMensaje().length() < 40){
                view.txvCuerpo.setText(item.getCuerpoMensaje().toString());
            }else{
                view.txvCuerpo.setText(item.getCuerpoMensaje().toString().substring(0,40) + " ...");
            }
            view.imvIcono.setImageResource(R.drawable.vector_ic_history);
        }
        // Passes the raw value together with the pattern "dd/MM/yyyy HH:mm:ss" to
        // UtilDatetime.getTime.
        view.txvFechaHora.setText(UtilDatetime.getTime(context,
                item.getFechaHora(), "dd/MM/yyyy HH:mm:ss"));
        ((RowViewHolder)holder).bean = item;


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    private class RowViewHolder extends RecyclerView.ViewHolder{
        public TextView txvTitulo;
        public TextView txvCuerpo;
        public TextView txvFechaHora;
        public ImageView imvIcono;
        /**
         * Set on every bind, so the listener created once in the constructor reports the bean
         * currently shown.
         */
        public BeanMensajeEntrante bean;

        public RowViewHolder(View view){
            super(view);
            txvTitulo = (TextView) view.findViewById(R.id.item_msg_e_txv_titulo);
            txvCuerpo = (TextView) view.findViewById(R.id.item_msg_e_txv_cuerpo);
            txvFechaHora = (TextView) view.findViewById(R.id.item_msg_e_txv_fecha_hora);
            imvIcono = (ImageView) view.findViewById(R.id.item_msg_e_imv_tipo);
            // The handler reads bean at click time rather than capturing it, which keeps it
            // correct after the holder is recycled.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemSelectedListener.onItemSelected(bean);
                }
            });
        }

    }

}
