package com.galvelor.controller.interfaces;

/**
 * This Interface used for Hitting Apis to server and get the Callbacks from hitted api,
 */
public interface ApiResponseCallback {

    void showNetworkToast(String msg);

    /**
     * apiName is the endpoint name given to makeServiceConnection, and implementers use it to pick
     * the type to cast object to.
     */
    void onResponse(Object object, final String apiName);

    void onErrorMessage(Object object);
}
