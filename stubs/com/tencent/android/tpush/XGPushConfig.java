// Stand-in for XG push 3.x (com.tencent.android.tpush): XGPushConfig; keeps the debug flag it is given.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {
    private static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
        Log.i("XGPush", "enableDebug " + enable);
    }
}
