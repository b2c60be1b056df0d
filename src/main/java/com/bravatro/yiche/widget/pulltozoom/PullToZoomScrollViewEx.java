/*
 * Turns a ScrollView into a stretchable header. The constructor builds one vertical LinearLayout
 * holding a FrameLayout for the header, and the setters add the zoom view, the header view and the
 * content into it. onInterceptTouchEvent claims a downward drag from the top, onTouchEvent turns
 * that drag into extra header height through setHeaderHeight, and springBack animates the height
 * back to headerHeight on release.
 */
package com.bravatro.yiche.widget.pulltozoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view holding a header (a zoom view with the header view over it) above a content view.
 * Pulling down while scrolled to the top makes the header taller, so the zoom view grows; on
 * release the header springs back to its height. Declare it without children: the setters fill it.
 */
public class PullToZoomScrollViewEx extends ScrollView {
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private final LinearLayout rootLayout;
    private final FrameLayout headerContainer;
    /**
     * This is the header's rest height, copied from setHeaderLayoutParams. It stays 0 until that
     * call, so any pull or spring back before it measures from 0.
     */
    private int headerHeight;
    private float downY;
    /** Y where the current pull began, or -1 while not pulling. */
    private float pullStartY = -1;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        rootLayout.addView(headerContainer);
        addView(rootLayout);
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        headerHeight = layoutParams.height;
        headerContainer.setLayoutParams(layoutParams);
    }

    public void setHeaderView(View headerView) {
        headerContainer.addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setZoomView(View zoomView) {
        // Index 0 puts the zoom view beneath anything already in the container, so it lies under
        // the header view whichever setter runs first.
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        rootLayout.addView(contentView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A move is claimed only when the view sits at the very top and the finger has moved down
        // more than touchSlop from the down point. With a slop of 8, a move from y 100 to 110 is
        // claimed. All other moves go to the ScrollView, so normal scrolling keeps working.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getScrollY() == 0 && ev.getY() - downY > touchSlop) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The pull starts at the first move seen at the top, not at the down point, so the
                // header grows from its rest height without a jump.
                if (pullStartY < 0 && getScrollY() == 0) {
                    pullStartY = ev.getY();
                }
                if (pullStartY >= 0) {
                    float pulled = ev.getY() - pullStartY;
                    if (pulled >= 0) {
                        // Half the finger's travel, so the header follows with resistance.
                        setHeaderHeight(headerHeight + (int) (pulled / 2));
                        return true;
                    }
                    // Moving back above the start point restores the rest height and ends the
                    // pull. The move then falls through to the ScrollView, so the content scrolls
                    // again.
                    setHeaderHeight(headerHeight);
                    pullStartY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullStartY >= 0) {
                    pullStartY = -1;
                    springBack();
                    // Ends the scroll view's own drag without a fling.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void springBack() {
        // The animation starts from the header's current measured height. A 120 px pull over a 300
        // px rest height adds 60 px, so the header goes from 360 back to 300 in 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(headerContainer.getHeight(), headerHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.setDuration(200).start();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = height;
        headerContainer.setLayoutParams(params);
    }
}
