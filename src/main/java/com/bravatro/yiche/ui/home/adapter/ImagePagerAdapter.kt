/*
 * Shows a fixed list of ready-made views as pager pages, using each view itself as its page key.
 */
package com.bravatro.yiche.ui.home.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class ImagePagerAdapter(val context: Context, val imgViewList: List<View>) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // This identity check works because instantiateItem returns the same view it added.
        return view == `object`
    }

    override fun getCount(): Int {
        return imgViewList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are never rebuilt. The same view object is removed here and added back by
        // instantiateItem.
        container.removeView(imgViewList[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(imgViewList[position])
        return imgViewList[position]
    }
}
