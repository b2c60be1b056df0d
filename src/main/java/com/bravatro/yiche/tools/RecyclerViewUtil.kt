/*
 * Configures a RecyclerView's LinearLayoutManager and estimates scroll distances from the first
 * visible item. The setup methods each replace any existing layout manager, and the distance
 * methods cast the current one to LinearLayoutManager, so they throw if another kind is set. Both
 * estimates assume every item is as tall as the first visible one.
 */
package com.bravatro.yiche.tools

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

object RecyclerViewUtil {

    /**
     * 禁止竖向滚动
     * @param context
     * @param recyclerView
     */
    fun canScrollVertically(context: Context?, recyclerView: RecyclerView) {
        // The anonymous manager keeps the default vertical orientation but reports that it cannot
        // scroll vertically, so items still lay out top to bottom while vertical scrolling is
        // refused.
        recyclerView.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
    }

    fun canScrollHorizontally(context: Context?, recyclerView: RecyclerView) {
        recyclerView.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
    }
    /**
     * 横向只能的滚动
     * @param context
     * @param recyclerView
     */
    fun setHorizontal(context: Context?, recyclerView: RecyclerView) {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        layoutManager.reverseLayout = false
        recyclerView.layoutManager = layoutManager
    }

    /**
     * 返回当前的滚动的距离
     *
     * @param recyclerView
     * @return
     */
    fun getScrollYDistance(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        // An empty list has no first visible view, and nothing has scrolled.
        val firstVisibleChildView: View = layoutManager.findViewByPosition(position) ?: return 0
        val itemHeight = firstVisibleChildView.height
        // Example: first visible position 3, height 100, top -40 gives 3*100 - (-40) = 340.
        return (position) * itemHeight - firstVisibleChildView.top
    }

    fun getDistance(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItem: View = recyclerView.getChildAt(0) ?: return 0
        val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastItemPosition = layoutManager.itemCount
        val recyclerviewHeight = recyclerView.height
        val itemHeight = firstVisibleItem.height
        val firstItemBottom = layoutManager.getDecoratedBottom(firstVisibleItem)
        // Distance left to the bottom: with 10 items, first visible 2, height 100, view height 500
        // and first bottom 60, it gives 7*100 - 500 + 60 = 260.
        return (lastItemPosition - firstItemPosition - 1) * itemHeight - (recyclerviewHeight) + firstItemBottom
    }
}
