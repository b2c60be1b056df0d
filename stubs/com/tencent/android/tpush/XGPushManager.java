// Stand-in for XG push 3.x (com.tencent.android.tpush): XGPushManager. Nothing leaves the device: registerPush answers
// with a device token made once and kept in the app's preferences; bindAccount/delAccount keep the bound account there.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    private static final String PREFS = "xg_push_stand_in";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        Log.i("XGPush", "registerPush token=" + token);
        callback.onSuccess(token, 0);
    }

    public static void bindAccount(Context context, String account) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("account", account).apply();
        Log.i("XGPush", "bindAccount " + account);
    }

    public static void delAccount(Context context, String account) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("account").apply();
        Log.i("XGPush", "delAccount " + account);
    }
}
