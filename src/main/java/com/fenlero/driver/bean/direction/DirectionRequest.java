package com.fenlero.driver.bean.direction;

/**
 * The two ends of a route asked of the directions path: from the origin to the destination.
 * Public fields, set directly by the caller.
 */
public class DirectionRequest {

    public double latitudOrigen;

    public double longitudOrigen;

    public double latitudDestino;

    public double longitudDestino;
}
