/*
 * Shows a note's images in a ViewPager, one inflated page per image, and overlays each image with
 * its tags as positioned label views. setNoteImageToViewPager builds the pages and hands each one
 * to setNoteImageInfo. That method loads the image through FrescoUtil at full screen width and, in
 * the height callback, lays out the tags. A tag's position is stored as JSON fractions: x is
 * scaled by screen width and y by the reported image height, and a direction value picks which
 * side the label's pointer sits on.
 */
package com.bravatro.yiche.tools

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.enums.LabelTypeEnum
import com.bravatro.yiche.bean.response.HomeFollowResponse
import com.bravatro.yiche.common.dip2px
import com.bravatro.yiche.common.getScreenSize
import com.bravatro.yiche.listener.OnBackHeightListener
import com.bravatro.yiche.ui.home.adapter.ImagePagerAdapter
import com.bravatro.yiche.widget.PictureTagView

object NoteHandleUtils {

    /**
     * Does nothing unless CollectionUtils.isNotEmpty accepts the list, so the pager keeps whatever
     * adapter it had before.
     */
    fun setNoteImageToViewPager(context: Context, vp_note_img: ViewPager, data: ArrayList<HomeFollowResponse.Img>?) {
        if (CollectionUtils.isNotEmpty(data)) {
            val imgViewList = ArrayList<View>()
            data!!.forEach { img ->
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.item_label_img, null)
                val sdv_note = view.findViewById(R.id.sdv_note) as SimpleDraweeView
                val fl_label = view.findViewById(R.id.fl_label) as FrameLayout

                setNoteImageInfo(context, fl_label, sdv_note, img)

                imgViewList.add(view)
            }
            // Raising the limit from ViewPager's default of one neighbour to the page count keeps
            // every page alive, e.g. 4 images keep all 4 views with their labels.
            vp_note_img.offscreenPageLimit = imgViewList.size
            vp_note_img.adapter = ImagePagerAdapter(context, imgViewList)
        }
    }

    /**
     * The labels need the rendered image height, so they are laid out only once the listener
     * reports it.
     */
    private fun setNoteImageInfo(context: Context, fl_article: FrameLayout, sdv_article: SimpleDraweeView, img: HomeFollowResponse.Img?) {
        FrescoUtil.setControllerListener(sdv_article, img?.img, getScreenSize(context)[0], object : OnBackHeightListener {
            override fun onBackHeight(height: Int) {
                // Clearing first means a repeated height callback replaces the labels instead of
                // stacking duplicates.
                fl_article.removeAllViews()
                for (i in img?.tags?.indices!!) {
                    val tag = img?.tags?.get(i)
                    // The tag's tag string is JSON for the location, holding x, y and d.
                    val location = Gson().fromJson(tag?.tag, HomeFollowResponse.Img.Tag.Location::class.java)

                    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val view = inflater.inflate(R.layout.view_label, null)
                    val tv_content = view.findViewById(R.id.tv_content) as TextView
                    val iv_label = view.findViewById(R.id.iv_label) as ImageView
                    val ll_left_point = view.findViewById(R.id.ll_left_point) as LinearLayout
                    val ll_right_point = view.findViewById(R.id.ll_right_point) as LinearLayout
                    // d equal to 0 shows the left pointer and hides the right one; any other value
                    // does the reverse.
                    ll_left_point.visibility = if (location.d == 0f)
                        View.GONE
                    else
                        View.VISIBLE
                    ll_right_point.visibility = if (location.d == 0f)
                        View.VISIBLE
                    else
                        View.GONE

                    // Address and goods tags keep JSON in content, while text tags show content as
                    // is; any other type leaves the inflated text and icon untouched.
                    if (tag?.type == LabelTypeEnum.ADDRESS_LABEL.type) {
                        val address = Gson().fromJson(tag?.content, HomeFollowResponse.Img.Tag.Address::class.java)
                        tv_content.text = address.address
                        iv_label.setImageResource(R.mipmap.ic_note_location)
                        iv_label.visibility = View.VISIBLE
                    } else if (tag?.type == LabelTypeEnum.GOODS_LABEL.type) {
                        val goods = Gson().fromJson(tag?.content, HomeFollowResponse.Img.Tag.Goods::class.java)
                        tv_content.text = goods.goodsname
                        iv_label.setImageResource(R.mipmap.ic_note_label)
                        iv_label.visibility = View.VISIBLE
                    } else if (tag?.type == LabelTypeEnum.TEXT_LABEL.type) {
                        tv_content.text = tag?.content
                        iv_label.setImageResource(R.mipmap.ic_note_label)
                        iv_label.visibility = View.VISIBLE
                    }
                    val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // A left-pointing label too close to the left edge is pinned to it and its text width limited
                    params.leftMargin = if (location.d == 0f) {
                        // With a 1080 px wide screen and x = 0.05, the left edge is 54 px; if
                        // PictureTagView.MIN_WIDTH converted to px is larger, the text is capped
                        // at 54 px wide and the margin becomes 0. Right-pointing labels always use
                        // width times x unclamped.
                        if ((getScreenSize(context)[0] * location.x!!).toInt() < dip2px(context, PictureTagView.MIN_WIDTH)) {
                            tv_content.maxWidth = (getScreenSize(context)[0] * location.x).toInt()
                            0
                        } else {
                            (getScreenSize(context)[0] * location.x).toInt()
                        }
                    } else {
                        (getScreenSize(context)[0] * location.x!!).toInt()
                    }
                    // For example, a reported height of 800 and y = 0.25 puts the label 200 px
                    // down.
                    params.topMargin = (height * location.y!!).toInt()
                    // The view was inflated without a parent, so it has no layout params until
                    // these are set.
                    view.layoutParams = params
                    // FrameLayout draws children in the order they were added, so later tags
                    // overlap earlier ones.
                    fl_article.addView(view)
                }
            }
        })
    }
}
