/*
 * A BaseAdapter for a notification list that mixes marker rows with notification cards, choosing a
 * layout from each bean's type code: 888 is a header, 999 a "no items" row, 2 and 4 a service
 * card, and any other code a general card. The card buttons call subButtonVerClick_ex1 on the
 * hosting activity with the row's bean, so that activity must be an ActNotification. Every getView
 * call inflates a fresh row.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.bean.BeanNotificationSqllite;

import java.util.List;

public class AdapterNotification extends BaseAdapter {
	protected Activity activity;
	protected List<BeanNotificationSqllite> items;
	private int positionSelected;

	public AdapterNotification(Activity activity, List<BeanNotificationSqllite> items) {
		this.activity = activity;
		this.items = items;
	}
	public AdapterNotification(Activity activity, List<BeanNotificationSqllite> items, int positionSelected) {
		this.activity = activity;
		this.items = items;
		setPositionSelected(positionSelected);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Ids come from the bean's notification id, not from the position.
		return items.get(position).getIdNotification();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, because rows of different types need different layouts.
		View vi;

		final BeanNotificationSqllite item = items.get(position);

		// Header row: the bean's body text becomes the title.
		if (item.getTypeNotification() == 888) {
			//Header
			vi = activity.getLayoutInflater().inflate(R.layout.item_notifications_header, null);
			TextView txvTitle = (TextView) vi.findViewById(R.id.item_not_txv_title);
			txvTitle.setText(item.getBodyNotification());
		} else if (item.getTypeNotification() == 999) {
			//No items
			vi = activity.getLayoutInflater().inflate(R.layout.item_notifications_no_items, null);
			// Placeholder row, shown with the bean's body text as its title.
			TextView txvTitle = (TextView) vi.findViewById(R.id.item_not_txv_title);
			txvTitle.setText(item.getBodyNotification());
		} else if (item.getTypeNotification() == 2 || item.getTypeNotification() == 4) {
			// Type 2 (new service) and type 4 (cancelled service) share this layout; their title
			// and button text come from different string resources, and both use the taxi icon.
			vi = activity.getLayoutInflater().inflate(R.layout.item_notifications_new_servicio, null);

			ImageView imvIcon = (ImageView) vi.findViewById(R.id.item_not_imv_icon);
			TextView txvTitle = (TextView) vi.findViewById(R.id.item_not_txv_title);
			TextView txvBody = (TextView) vi.findViewById(R.id.item_not_txv_body);
			Button btnVer = (Button) vi.findViewById(R.id.item_not_btn_ver);

			if (item.getTypeNotification() == 2) {
				txvTitle.setText(activity.getResources().getString(R.string.mp_adapter_notification_nuevo_servicio));
				btnVer.setText(activity.getResources().getString(R.string.mp_adapter_notification_leer));
			}else if(item.getTypeNotification() == 4){
				txvTitle.setText(activity.getResources().getString(R.string.mp_adapter_notification_servicio_cancelado));
				btnVer.setText(activity.getResources().getString(R.string.mp_adapter_notification_continuar));
			}
			txvBody.setText(String.valueOf(item.getBodyNotification()));
			imvIcon.setImageResource(R.drawable.vector_ic_local_taxi);
			// item is final, so the handler sends this row's bean. The cast throws
			// ClassCastException on a tap if the host activity is not an ActNotification.
			btnVer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ActNotification) activity).subButtonVerClick_ex1(item);
				}
			});

		}else {
			vi = activity.getLayoutInflater().inflate(R.layout.item_notifications_new, null);
			ImageView imvIcon = (ImageView) vi.findViewById(R.id.item_not_imv_icon);
			TextView txvTitle = (TextView) vi.findViewById(R.id.item_not_txv_title);
			TextView txvBody = (TextView) vi.findViewById(R.id.item_not_txv_body);
			Button btnVer = (Button) vi.findViewById(R.id.item_not_btn_ver);

			// Type 3 gets the offer title with the taxi icon, type 1 the message title with the
			// mail icon, and every other code the generic title and icon.
			if(item.getTypeNotification() == 3){
				txvTitle.setText(activity.getResources().getString(R.string.mp_adapter_notification_nuevo_oferta));
				imvIcon.setImageResource(R.drawable.vector_ic_local_taxi);
			}else if(item.getTypeNotification() == 1){
				txvTitle.setText(activity.getResources().getString(R.string.mp_adapter_notification_nuevo_mensaje));
				imvIcon.setImageResource(R.drawable.vector_ic_mail);
			}else{
				txvTitle.setText(activity.getResources().getString(R.string.mp_adapter_notification_nuevo_notificacion));
				imvIcon.setImageResource(R.drawable.ios_notification_24);

			}
			txvBody.setText(String.valueOf(item.getBodyNotification()));
			// Every general card gets the same button label, whatever its type.
			btnVer.setText(activity.getString(R.string.mp_adapters_notificacion_button_ver));

			btnVer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ActNotification) activity).subButtonVerClick_ex1(item);
				}
			});

		}

		return vi;
	}
	public int getPositionSelected() {
		return positionSelected;
	}
	public void setPositionSelected(int positionSelected) {
		this.positionSelected = positionSelected;
	}

}
