// Stand-in for XG push 3.x (com.tencent.android.tpush): the result of a device registration, handed to XGPushBaseReceiver.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
