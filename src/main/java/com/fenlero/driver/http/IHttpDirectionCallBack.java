/*
 * Callback for a directions request: success delivers a DirectionResult, failure a message.
 */
package com.fenlero.driver.http;

import com.fenlero.driver.bean.direction.DirectionResult;

public interface IHttpDirectionCallBack {
    void onCompleteRequestDirectionPoints(DirectionResult directionResult);
    void onErrorRequestDirectionPoints(String message);
}
