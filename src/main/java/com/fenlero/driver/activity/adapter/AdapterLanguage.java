/*
 * A BaseAdapter that lists languages, showing each one's name and giving the row at
 * positionSelected the pressed selector background while the others get the normal one. getView
 * reuses convertView when one is given and inflates item_language otherwise.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.GrIdioma;

import java.util.List;

public class AdapterLanguage extends BaseAdapter {
	protected Activity activity;
	protected List<GrIdioma> items;
	private int positionSelected;

	/**
	 * positionSelected keeps its default 0 here, so the first row is drawn highlighted.
	 */
	public AdapterLanguage(Activity activity, List<GrIdioma> items) {
		this.activity = activity;
		this.items = items;
	}
	public AdapterLanguage(Activity activity, List<GrIdioma> items, int positionSelected) {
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
		// The row id is just the position.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		if (convertView == null) {
			vi = activity.getLayoutInflater().inflate(R.layout.item_language, null);
		}

		GrIdioma item = items.get(position);

		// Nombre del idioma
		TextView tipopago = (TextView) vi.findViewById(R.id.item_language_txv_text);
		tipopago.setText(item.getNombre());

		// Both branches set the background, so a recycled row loses an earlier highlight; after
		// setPositionSelected the list needs notifyDataSetChanged to repaint.
		if(getPositionSelected() == position){
			vi.setBackgroundResource(R.drawable.selector_list_dialog_pressed);
		}else{
			vi.setBackgroundResource(R.drawable.selector_list_dialog);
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
