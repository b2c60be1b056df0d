// Stand-in for HideKeyboard (com.yinglan.keyboard): the parts this app calls.
package com.yinglan.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/** Hides the soft keyboard when the user touches outside the focused EditText. */
public class HideUtil {

    /** Watches the whole content of the activity. */
    public static void init(Activity activity) {
        init(activity, activity.findViewById(android.R.id.content));
    }

    /** Watches the touches inside root: its children are moved into a layer that sees every touch first. */
    public static void init(Activity activity, ViewGroup root) {
        FrameLayout layer = new TouchLayer(activity);
        ViewGroup.LayoutParams layerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (root.getChildCount() == 1) layerParams = params;
            root.removeViewAt(0);
            layer.addView(child, new FrameLayout.LayoutParams(params.width, params.height));
        }
        root.addView(layer, layerParams);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static class TouchLayer extends FrameLayout {
        private final Activity activity;

        TouchLayer(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                View focus = activity.getCurrentFocus();
                Rect rect = new Rect();
                if (focus instanceof EditText && focus.getGlobalVisibleRect(rect)
                        && !rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    hideSoftKeyboard(activity);
                }
            }
            return false;
        }
    }
}
