package com.fenlero.driver.activity.listener;

/**
 * Told by a list adapter when the user scrolls to its last row and more rows should be loaded.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
