// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.footer.ClassicsFooter):
// a progress circle and a text line, "正在加载..." while loading more, "没有更多数据了" when no more data.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final ProgressBar progress;
    private final TextView title;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        title = new TextView(context);
        title.setPadding(padding, 0, 0, 0);
        addView(progress);
        addView(title);
        setDrawableSize(20);
        setNoMoreData(false);
    }

    /** Size of the progress circle, in dp. */
    public ClassicsFooter setDrawableSize(float dp) {
        int size = (int) (dp * getResources().getDisplayMetrics().density);
        progress.setLayoutParams(new LayoutParams(size, size));
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // Unlike the library's footer, which also paints its background with colors[0], this stub
        // ignores colors[0] and uses only colors[1], for the text.
        if (colors.length > 1) title.setTextColor(colors[1]);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        progress.setVisibility(noMoreData ? GONE : VISIBLE);
        title.setText(noMoreData ? "没有更多数据了" : "正在加载...");
    }
}
