// Stand-in for the Meiqia SDK chat screen (com.meiqia.meiqiasdk.activity.MQConversationActivity): a plain Activity whose
// views are built in code; it shows the client id and client info it was opened with.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class MQConversationActivity extends Activity {
    public static final String CLIENT_ID = "clientId";
    public static final String CLIENT_INFO = "clientInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        // Only a title and the passed client id and info are shown; unlike the SDK screen, no
        // conversation is loaded and nothing can be sent.
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText("客服");
        root.addView(title);

        StringBuilder text = new StringBuilder("clientId: " + getIntent().getStringExtra(CLIENT_ID));
        Map<?, ?> clientInfo = (Map<?, ?>) getIntent().getSerializableExtra(CLIENT_INFO);
        if (clientInfo != null) {
            for (Map.Entry<?, ?> entry : clientInfo.entrySet()) {
                text.append('\n').append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        TextView info = new TextView(this);
        info.setText(text);
        root.addView(info);

        setContentView(root);
    }
}
