/*
 * Spaces grid cells apart by giving a left offset to every cell outside the first column and a top
 * offset to every cell outside the first row, so the outer edges stay flush.
 */
package com.bravatro.yiche.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves spacePx between the cells of a GridLayoutManager grid, none along its outer edges.
 */
public class SpaceGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacePx;

    public SpaceGridItemDecoration(int spacePx) {
        this.spacePx = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        // With 3 spans, position 4 has 4 % 3 = 1 and 4 >= 3, so it gets spacePx on both sides;
        // position 3 starts a row and gets only the top offset.
        outRect.left = position % spanCount == 0 ? 0 : spacePx;
        outRect.top = position < spanCount ? 0 : spacePx;
    }
}
