/*
 * Retrofit calls that post a batch of BeanTracking positions to three tracking endpoints, which
 * differ only in path and reply type.
 */
package com.fenlero.driver.retrofit;

import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanTracking;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * <actividad>
 * Interface para los métodos retrofit de tracking
 */
public interface ITrackingMethods {

  /**
   * The reply is read as a String, so the Retrofit instance needs a converter that can produce
   * one. The other two calls parse their reply into BeanGeneric.
   */
  @POST("posicionamiento/GuardaTrackingNoXml.ashx")
  public Call<String> sendTrackingSaving(@Body List<BeanTracking> loListaTracking);

  @POST("posicionamiento/GuardaTrackingNoXmlExtra.ashx")
  public Call<BeanGeneric> sendTrackingSavingExtra(@Body List<BeanTracking> loListaTracking);

  @POST("posicionamiento/GuardaTrackingNoXmlExtraInfo.ashx")
  public Call<BeanGeneric> sendTrackingSavingExtraInfo(@Body List<BeanTracking> loListaTracking);
}
