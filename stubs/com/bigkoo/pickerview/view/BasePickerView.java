// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.BasePickerView): shows the picker in a dialog
// with 确定 and 取消 buttons.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public abstract class BasePickerView {

    protected final Context context;

    protected BasePickerView(Context context) {
        this.context = context;
    }

    protected abstract View createContentView();

    /** Called with the 确定 button when it is clicked. */
    protected abstract void onConfirm(View v);

    public void show() {
        new AlertDialog.Builder(context)
                .setView(createContentView())
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm(((AlertDialog) dialog).getButton(which));
                    }
                })
                .show();
    }
}
