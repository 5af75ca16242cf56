package com.fenlero.driver.activity.listener;

/**
 * Told by a list adapter which of its items was tapped; the item is the row's bean.
 */
public interface OnItemSelectedListener {

    void onItemSelected(Object object);
}
