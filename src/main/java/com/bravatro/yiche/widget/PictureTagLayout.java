package com.bravatro.yiche.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * The label layer over a photo. addData puts a PictureTagView in the middle; a label can be dragged
 * inside the layer, a tap turns it to the other side, and dropping it on the delete view removes
 * it. The delete view is shown only while a label is dragged.
 */
public class PictureTagLayout extends RelativeLayout implements View.OnTouchListener {
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private View deleteLabelView;
    private float downX, downY, offsetX, offsetY;
    private boolean isMoved;

    public PictureTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDeleteLabelView(View view) {
        deleteLabelView = view;
    }

    public void addData(String brandId, String text, String type) {
        PictureTagView tagView = new PictureTagView(getContext(), PictureTagView.Direction.Left, text, type);
        tagView.addBrandId(brandId);
        tagView.moveView(getWidth() / 2, getHeight() / 2);
        tagView.setOnTouchListener(this);
        addView(tagView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PictureTagView tagView = (PictureTagView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the pager from taking the drag as a page swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getRawX();
                downY = event.getRawY();
                offsetX = downX - v.getLeft();
                offsetY = downY - v.getTop();
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMoved && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) < touchSlop) {
                    break;
                }
                isMoved = true;
                deleteLabelView.setVisibility(VISIBLE);
                int left = (int) Math.max(0, Math.min(getWidth() - v.getWidth(), event.getRawX() - offsetX));
                int top = (int) Math.max(0, Math.min(getHeight() - v.getHeight(), event.getRawY() - offsetY));
                tagView.moveView(left, top);
                break;
            case MotionEvent.ACTION_UP:
                if (!isMoved) {
                    tagView.directionChange(tagView.getDirection() == PictureTagView.Direction.Left
                            ? PictureTagView.Direction.Right : PictureTagView.Direction.Left);
                } else if (isOverDeleteView(event)) {
                    removeView(v);
                }
                // falls through: the delete view hides after every drag
            case MotionEvent.ACTION_CANCEL:
                deleteLabelView.setVisibility(GONE);
                break;
        }
        return true;
    }

    private boolean isOverDeleteView(MotionEvent event) {
        Rect rect = new Rect();
        deleteLabelView.getGlobalVisibleRect(rect);
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
