// Stand-in for Umeng share (com.umeng.socialize.UMShareAPI): get(Context) gives the one instance.
package com.umeng.socialize;

import android.content.Context;
import android.util.Log;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
            Log.i("UMShareAPI", "created");
        }
        return instance;
    }
}
