// Stand-in for Umeng share (com.umeng.socialize.PlatformConfig): keeps the WeChat app id and secret it is given.
package com.umeng.socialize;

import android.util.Log;

public class PlatformConfig {
    private static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
        Log.i("PlatformConfig", "setWeixin " + id);
    }
}
