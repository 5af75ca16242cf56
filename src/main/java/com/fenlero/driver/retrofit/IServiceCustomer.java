/*
 * Retrofit declarations for customer-side server calls. Every call except getPlaces posts a
 * BeanGeneric body and expects a BeanGeneric reply. Together they check for pending notifications,
 * fetch a notification by id and mark it as received, withdraw a service, and download the service
 * history.
 */
package com.fenlero.driver.retrofit;

import com.fenlero.driver.bean.BeanGeneric;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * <actividad>
 *   Interface para los métodos retrofit del cliente
 */
public interface IServiceCustomer {

  /**
   * A GET whose map entries are appended as query parameters. Each key and value is sent as given.
   */
  @GET("GetPlaces/GetPlaces.ashx")
  Call<BeanGeneric> getPlaces(@QueryMap HashMap<String, String> map);

  @POST("api/service/wmVerificarNotificacion")
  public Call<BeanGeneric> getPendingNotification(@Body BeanGeneric poBeanGeneric);

  @POST("api/service/wmObtenerNotificacionById")
  public Call<BeanGeneric> getValuesNotification(@Body BeanGeneric poBeanGeneric);

  @POST("api/service/wmActualizarNotificacionById")
  public Call<BeanGeneric> sendRecivedNotification(@Body BeanGeneric poBeanGeneric);

  @POST("api/service/wmRetirarServicio")
  public Call<BeanGeneric> retirarServicio(@Body BeanGeneric poBeanGeneric);

  @POST("api/service/wmDescargaHistorialServicio")
  public Call<BeanGeneric> getHistorialServicio(@Body BeanGeneric poBeanGeneric);
}
