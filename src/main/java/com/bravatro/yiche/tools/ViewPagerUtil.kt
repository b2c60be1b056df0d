/*
 * Sets up a ConvenientBanner of image URL strings. Each page is built by a
 * BannerHolderViewAdapter, and the banner optionally gets two-state indicator dots.
 */
package com.bravatro.yiche.tools

import android.content.Context

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bravatro.yiche.R
import com.bravatro.yiche.ui.home.BannerHolderViewAdapter

object ViewPagerUtil {

    /**
     * Fills the banner with the given image URLs; the indicator dots show unless isShowIndicator is false.
     */
    fun setData(context: Context, vp_banner: ConvenientBanner<String>, data: List<*>?, isShowIndicator: Boolean = true){
        // The banner calls createHolder whenever it needs a page holder, and each call returns a
        // new adapter.
        vp_banner.setPages(object : CBViewHolderCreator<BannerHolderViewAdapter> {
            override fun createHolder(): BannerHolderViewAdapter {
                return BannerHolderViewAdapter()
            }
        }, data as? MutableList<String>)
        //设置指示器
        if(isShowIndicator){
            // The indicator is set only when isShowIndicator is true; by default it is.
            vp_banner.setPageIndicator(intArrayOf(R.drawable.shape_banner_index, R.drawable.shape_banner_index_checked))
        }
    }

}
