/*
 * Shows an AddressSelector's view in a dialog docked to the bottom of the screen, at full width
 * and 256 dp tall. Every constructor hands off to init, which installs the view and then sizes the
 * window. The static show methods build the dialog with the bottom_dialog style, pass the listener
 * straight to the selector and display it.
 */
package com.bravatro.yiche.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import chihane.jdaddressselector.AddressSelector;
import chihane.jdaddressselector.OnAddressSelectedListener;

import com.bravatro.yiche.R;

import mlxy.utils.Dev;

public class AreaBottomDialog extends Dialog {
    private AddressSelector selector;

    /**
     * Uses the bottom_dialog style, while the cancelable constructor below keeps the platform
     * default theme.
     */
    public AreaBottomDialog(Context context, AddressSelector selector) {
        super(context, R.style.bottom_dialog);
        init(context, selector);
    }

    public AreaBottomDialog(Context context, int themeResId, AddressSelector selector) {
        super(context, themeResId);
        init(context, selector);
    }

    public AreaBottomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, AddressSelector selector) {
        super(context, cancelable, cancelListener);
        init(context, selector);
    }

    /**
     * Needs a non-null selector, because its view becomes the content before the window is sized.
     */
    private void init(Context context, AddressSelector selector){
        this.selector = selector;
        setContentView(this.selector.getView());

        Window win = getWindow();

        WindowManager.LayoutParams lps = win.getAttributes();
        lps.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        // The 256 dp height is converted to pixels for this context's density.
        lps.height = Dev.dp2px(context, 256f);
        win.setAttributes(lps);

        win.setGravity(Gravity.BOTTOM);
    }

    /**
     * The selector itself holds the listener, and the dialog keeps no copy of it.
     */
    public void setOnAddressSelectedListener(OnAddressSelectedListener onAddressSelectedListener) {
        selector.setOnAddressSelectedListener(onAddressSelectedListener);
    }

    public static AreaBottomDialog show(Context context, AddressSelector selector) {
        // No listener is attached.
        return show(context, selector, null);
    }

    public static AreaBottomDialog show(Context context, AddressSelector selector, OnAddressSelectedListener onAddressSelectedListener) {
        AreaBottomDialog dialog = new AreaBottomDialog(context, R.style.bottom_dialog, selector);

        dialog.selector.setOnAddressSelectedListener(onAddressSelectedListener);

        dialog.show();

        return dialog;
    }
}
