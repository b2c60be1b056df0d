// Stand-in for Umeng share (com.umeng.socialize.PlatformConfig): logs the WeChat app id it is given.
package com.umeng.socialize;

import android.util.Log;

public class PlatformConfig {
    public static void setWeixin(String id, String secret) {
        Log.i("PlatformConfig", "setWeixin " + id);
    }
}
