package com.fenlero.driver.util.map;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

/**
 * The path of one nearby driver on the map: the positions received for that driver, in order,
 * with the marker that is animated along them. currentPosition is the index of the position the
 * marker stands on; the animation moves it to the next one until the last is reached.
 */
public class CustomArrayList<T> extends ArrayList<T> {

    public String idConductor;
    public Marker driverMarker;
    /**
     * Index of the position the marker stands on.
     */
    public int currentPosition = 0;
    /**
     * Set while a move or turn animation runs on this path.
     */
    public boolean isAnimated = false;
    /**
     * How many polls have listed this driver.
     */
    public int contVisibleDriver = 0;

    /**
     * Appends a position at the end of the path.
     */
    public void addNewPosition(T position) {
        add(position);
    }

    /**
     * The position before the current one.
     */
    public T getPrev() {
        return get(currentPosition - 1);
    }

    /**
     * The position the marker stands on.
     */
    public T getCurr() {
        return get(currentPosition);
    }

    /**
     * The position after the current one.
     */
    public T getNext() {
        return get(currentPosition + 1);
    }
}
