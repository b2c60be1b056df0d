// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): holds one content view;
// a pull down while the content is at its top refreshes, a pull up while it is at its end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreater headerCreater;
    private static DefaultRefreshFooterCreater footerCreater;

    private final RefreshHeader header;
    private final RefreshFooter footer;
    private final float pullDistance;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private boolean overScrollDrag = true;
    private int[] primaryColors;
    private float downY;
    private boolean downAtTop;
    private boolean downAtEnd;

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        footerCreater = creater;
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = 60 * getResources().getDisplayMetrics().density;
        header = headerCreater != null ? headerCreater.createRefreshHeader(context, this) : new MaterialHeader(context);
        footer = footerCreater != null ? footerCreater.createRefreshFooter(context, this) : new ClassicsFooter(context);
        if (primaryColors != null) {
            header.setPrimaryColors(primaryColors);
            footer.setPrimaryColors(primaryColors);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        if (!overScrollDrag) content.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.getView().setVisibility(GONE);
        footer.getView().setVisibility(GONE);
    }

    @Override
    public void setPrimaryColorsId(int... primaryColorIds) {
        primaryColors = new int[primaryColorIds.length];
        for (int i = 0; i < primaryColorIds.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), primaryColorIds[i]);
        }
        if (header != null) header.setPrimaryColors(primaryColors);
        if (footer != null) footer.setPrimaryColors(primaryColors);
    }

    @Override
    public void setEnableOverScrollDrag(boolean enabled) {
        overScrollDrag = enabled;
        if (content != null) content.setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Footer height in dp; 0 hides it. */
    public void setFooterHeight(float dp) {
        footer.getView().getLayoutParams().height = (int) (dp * getResources().getDisplayMetrics().density);
        footer.getView().requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downAtTop = !content.canScrollVertically(-1);
                downAtEnd = !content.canScrollVertically(1);
                break;
            // Nothing moves during the drag, since only the distance from down to up counts and
            // the header or footer shows only after release, whereas the library drags them with
            // the finger.
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (dy > pullDistance && downAtTop) {
                    refresh();
                } else if (-dy > pullDistance && downAtEnd) {
                    loadMore();
                }
                break;
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    private void refresh() {
        if (refreshListener == null || refreshing || loading) return;
        refreshing = true;
        noMoreData = false;
        footer.getView().setVisibility(GONE);
        header.getView().setVisibility(VISIBLE);
        refreshListener.onRefresh(this);
    }

    private void loadMore() {
        if (loadMoreListener == null || refreshing || loading || noMoreData) return;
        loading = true;
        footer.setNoMoreData(false);
        footer.getView().setVisibility(VISIBLE);
        loadMoreListener.onLoadMore(this);
    }

    public void finishRefresh() {
        refreshing = false;
        header.getView().setVisibility(GONE);
    }

    public void finishLoadMore() {
        finishLoadMore(true);
    }

    /** Ends loading more; a failed load leaves the next pull free to try again, as a successful one does. */
    public void finishLoadMore(boolean success) {
        // The success flag is ignored here, whereas the library hands it to the footer, which can
        // then show a failed load.
        loading = false;
        footer.getView().setVisibility(noMoreData ? VISIBLE : GONE);
    }

    /** Ends loading more and stops further loads until the next refresh. */
    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        footer.setNoMoreData(true);
        footer.getView().setVisibility(VISIBLE);
    }
}
