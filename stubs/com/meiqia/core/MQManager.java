// Stand-in for Meiqia core (com.meiqia.core.MQManager). No Meiqia server is reached: the device token is taken as registered and
// the unread messages are the (empty) list of messages this device holds.
package com.meiqia.core;

import android.content.Context;
import android.util.Log;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;

import java.util.ArrayList;
import java.util.List;

public class MQManager {
    private static MQManager instance;

    private final List<MQMessage> unreadMessages = new ArrayList<>();

    public static MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    public void getUnreadMessages(OnGetMessageListCallback callback) {
        callback.onSuccess(new ArrayList<>(unreadMessages));
    }

    public void sendClientInputtingWithContent(String content) {
        Log.i("MQManager", "inputting: " + content);
    }

    public void registerDeviceToken(String token, OnRegisterDeviceTokenCallback callback) {
        callback.onSuccess();
    }
}
