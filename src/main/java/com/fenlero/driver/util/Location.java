package com.fenlero.driver.util;

/**
 * A map position: only the latitude and longitude that the screens move their markers and camera
 * to. Built from a stored GPS fix (android.location.Location) or from the GPS helper.
 */
public class Location {

    private double latitude;
    private double longitude;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
