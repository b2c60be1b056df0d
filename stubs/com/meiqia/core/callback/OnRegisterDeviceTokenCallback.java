// Stand-in for Meiqia core (com.meiqia.core.callback.OnRegisterDeviceTokenCallback): the answer of
// MQManager.registerDeviceToken.
package com.meiqia.core.callback;

public interface OnRegisterDeviceTokenCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
