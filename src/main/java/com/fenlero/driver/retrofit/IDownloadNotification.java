/*
 * Callback contract for a downloaded push notification: either store it, or act on it by type, key
 * and JSON payload.
 */
package com.fenlero.driver.retrofit;

import com.fenlero.driver.bean.BeanMensajePush;

public interface IDownloadNotification {
  public void subSaveNotification(BeanMensajePush poBeanMensajePush);

  public void subAccNotification(int piTipo, String asKey, String asJson);
}
