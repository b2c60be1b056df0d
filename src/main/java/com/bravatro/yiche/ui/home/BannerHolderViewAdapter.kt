/*
 * Banner page holder that inflates one item view and loads an Int as a drawable resource or a
 * String as an image URL into its Fresco image view.
 */
package com.bravatro.yiche.ui.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.bigkoo.convenientbanner.holder.Holder
import com.facebook.drawee.view.SimpleDraweeView
import com.bravatro.yiche.R
import com.bravatro.yiche.tools.FrescoUtil

class BannerHolderViewAdapter : Holder<Any> {
    private lateinit var rootview: View
    private lateinit var imageView: SimpleDraweeView

    /**
     * Must run before UpdateUI, which uses the lateinit image view set here.
     */
    override fun createView(context: Context): View {
        rootview = LayoutInflater.from(context).inflate(R.layout.item_banner, null, false)
        imageView = rootview.findViewById(R.id.sdv_banner)
        return rootview
    }

    override fun UpdateUI(context: Context, position: Int, data: Any) {
        // Data of any other type leaves the image unchanged.
        when (data) {
            is Int -> FrescoUtil.setImageResources(imageView, data)
            is String -> FrescoUtil.setImageUrl(imageView, data)
        }
    }

}
