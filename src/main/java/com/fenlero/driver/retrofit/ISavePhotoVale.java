/*
 * Retrofit endpoint that posts a BeanFotoVale as the JSON request body to the photo-saving
 * service. It returns the raw response body without parsing it.
 */
package com.fenlero.driver.retrofit;

import com.fenlero.driver.bean.BeanFotoVale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ISavePhotoVale {

  @POST("api/foto/saveImageService")
  public Call<ResponseBody> fnCallSavePhotoVale(@Body BeanFotoVale poBeanFotoVale);
}
