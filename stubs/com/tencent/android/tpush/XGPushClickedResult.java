// Stand-in for XG push 3.x (com.tencent.android.tpush): a notification that was clicked or cleared, handed to
// XGPushBaseReceiver.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    public static final long NOTIFACTION_CLICKED_TYPE = 0L;
    public static final long NOTIFACTION_DELETED_TYPE = 2L;

    long msgId;
    String title;
    String content;
    String customContent;
    String activity;
    long actionType;

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", activity=" + activity + ", actionType=" + actionType + "]";
    }
}
