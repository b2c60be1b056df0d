/*
 * Shows the folder list as a white, full-width popup whose height wraps its rows, with a vertical
 * RecyclerView as its only content. The host hands in an ImageFolderAdapter through setAdapter and
 * opens the popup with showAsDropDown. Every close, whether by a pick or a tap outside, reaches
 * the Callback's onDismiss through the listener registered in the constructor.
 */
package com.bravatro.yiche.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bravatro.yiche.base.BaseRecyclerAdapter;
import com.bravatro.yiche.bean.ImageFolder;
import com.bravatro.yiche.ui.home.adapter.ImageFolderAdapter;

/**
 * Full-width drop-down listing the album folders. Choosing a folder reports it through
 * Callback.onSelect and closes the list; showing and closing are reported through onShow and
 * onDismiss.
 */
public class ImageFolderPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    private final Callback callback;
    private final RecyclerView recyclerView;

    public interface Callback {
        void onSelect(ImageFolder imageFolder);

        void onDismiss();

        void onShow();
    }

    public ImageFolderPopupWindow(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setContentView(recyclerView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Making the popup both focusable and outside-touchable lets a tap outside the list, or
        // the back key, close it, and that close then reaches onDismiss below.
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(this);
    }

    public void setAdapter(final ImageFolderAdapter adapter) {
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // onSelect runs before dismiss, so the host sees the chosen folder before its
                // onDismiss callback fires.
                callback.onSelect(adapter.getItem(position));
                dismiss();
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only this one-argument showAsDropDown reports onShow, so callers must open the popup
        // through it for the callback to fire.
        super.showAsDropDown(anchor);
        callback.onShow();
    }

    @Override
    public void onDismiss() {
        callback.onDismiss();
    }
}
