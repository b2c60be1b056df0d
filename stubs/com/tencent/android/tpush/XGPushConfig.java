// Stand-in for XG push 3.x (com.tencent.android.tpush): XGPushConfig; logs the debug flag it is given.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean enable) {
        Log.i("XGPush", "enableDebug " + enable);
    }
}
