package com.bravatro.yiche.ui.mine.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.HomeFindResponse
import com.bravatro.yiche.tools.FrescoUtil

/**收藏列表适配器*/
class CollectionListAdapter(val context: Context, val data: ArrayList<HomeFindResponse>?):
        BaseQuickAdapter<HomeFindResponse, BaseViewHolder>(R.layout.item_collection, data) {

    override fun convert(helper: BaseViewHolder, item: HomeFindResponse) {
        // Only the first image is shown. A null or empty image list or a null user passes a null
        // URL to FrescoUtil instead of failing here.
        FrescoUtil.setImageUrl(helper.getView<SimpleDraweeView>(R.id.sdv_content), item.imgs?.firstOrNull()?.img)
        FrescoUtil.setImageUrl(helper.getView<SimpleDraweeView>(R.id.sdv_user_head), item.user?.head)
        helper.setText(R.id.tv_content, item.content)
                .setText(R.id.tv_user_name, item.user?.nickname)
    }
}
