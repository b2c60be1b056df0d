/*
 * Binds each follower to an item_follower row with an avatar, a nickname and a follow button. The
 * button's label, text color and background all switch on the user's isFocus flag, and a tap on it
 * goes to the adapter's child-click listener.
 */
package com.bravatro.yiche.ui.mine.adapter

import android.content.Context
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.HomeFindResponse
import com.bravatro.yiche.common.getColorFromBase
import com.bravatro.yiche.tools.FrescoUtil

/**粉丝列表适配器*/
class FollowerListAdapter(val context: Context, val data: ArrayList<HomeFindResponse.User>?):
        BaseQuickAdapter<HomeFindResponse.User, BaseViewHolder>(R.layout.item_follower, data) {

    override fun convert(helper: BaseViewHolder, item: HomeFindResponse.User) {
        FrescoUtil.setImageUrl(helper.getView<SimpleDraweeView>(R.id.sdv_picture), item.head)
        // Only the exact string "1" counts as followed; null or any other value gives the "+ 关注"
        // style.
        val isFollow = TextUtils.equals(item.isFocus, "1")
        // All three button properties are set on every bind, so a recycled row never keeps the
        // previous user's follow state.
        helper.setText(R.id.tv_user_name, item.nickname)
                .setText(R.id.tv_follower, if (isFollow) "已关注" else "+ 关注")
                .setTextColor(R.id.tv_follower, if (isFollow)getColorFromBase(context, R.color.gray_B2B2B2)
                else getColorFromBase(context, R.color.black_333333))
                .setBackgroundRes(R.id.tv_follower, if (isFollow)R.drawable.shape_followed_btn
                else R.drawable.shape_follow_btn)
                .addOnClickListener(R.id.tv_follower)
    }
}
