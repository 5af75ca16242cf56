/*
 * Retrofit calls that send trip updates and ask the server whether a trip has ended.
 */
package com.fenlero.driver.retrofit;

import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.bean.BeanServicioDetWithUsers;
import com.fenlero.driver.bean.BeanVerificarTerminoServicio;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * <actividad>
 *   Interface para los métodos retrofit de servicio
 */
public interface IServiciosConductor {

  @POST("api/service/wmActualizarServicio")
  public Call<BeanResumenServicio> fnCallWMActualizarServicio(@Body BeanServicioDet poBeanServicioDet);

  /**
   * Returns the same summary type as wmActualizarServicio, but posts to the X2 path with a body
   * that also carries the users of the service.
   */
  @POST("api/service/wmActualizarServicioX2")
  public Call<BeanResumenServicio> fnCallWMActualizarServicioX2(@Body BeanServicioDetWithUsers poBeanServicioDet);

  /**
   * The same bean type is used as both the request body and the reply.
   */
  @POST("api/service/wmVerificarTerminoServicio")
  public Call<BeanVerificarTerminoServicio> fnCallWMVerificarTerminoServicio(@Body BeanVerificarTerminoServicio poBeanVerificarTerminoServicio);

}
