/*
 * Binds each discovery card: author avatar and name, content text, like count and like icon. Only
 * the first image is loaded, with a target width worked out from the screen width. The like area
 * is registered as a child-click target for the adapter's owner.
 */
package com.bravatro.yiche.ui.home.adapter

import android.content.Context
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.HomeFindResponse
import com.bravatro.yiche.common.dip2px
import com.bravatro.yiche.tools.FrescoUtil
import com.bravatro.yiche.tools.ScreenUtil

class HomeFindArticleAdapter(
        val context: Context,
        val data: ArrayList<HomeFindResponse>?) :
        BaseQuickAdapter<HomeFindResponse, BaseViewHolder>(R.layout.item_home_find_article, data) {

    override fun convert(helper: BaseViewHolder, item: HomeFindResponse) {
        val sdv_img: SimpleDraweeView = helper.getView(R.id.sdv_img)
        FrescoUtil.setImageUrl(helper.getView(R.id.sdv_user), item.user?.head)
        val screenSize = ScreenUtil.getScreenSize(context)
        // two columns: half of the screen width minus the margins
        FrescoUtil.setControllerListener(sdv_img, item.imgs?.get(0)?.img,
                (screenSize[0] - dip2px(context, 3 * 10f)) / 2)

        helper.setText(R.id.tv_home_find_content, item.content)
                .setText(R.id.tv_user_name, item.user?.nickname)
                .setText(R.id.tv_like_num, "${item.likeNumber}")
                .setImageResource(R.id.iv_follow_status, if (TextUtils.equals(item.isLike, "0")) R.mipmap.ic_follow_status_1 else R.mipmap.ic_follow_status_2)
                .addOnClickListener(R.id.ll_like)
    }
}
