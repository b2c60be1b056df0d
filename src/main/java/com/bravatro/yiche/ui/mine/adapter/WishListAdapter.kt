/*
 * Binds each wish-list product to an item_wish row with its picture, name, current price and
 * original price, both prices prefixed with ¥ and the original one drawn struck through.
 */
package com.bravatro.yiche.ui.mine.adapter

import android.content.Context
import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.HomeMallResponse
import com.bravatro.yiche.tools.FrescoUtil

/**心愿单列表适配器*/
class WishListAdapter(val context: Context, val data: ArrayList<HomeMallResponse.Goods>?):
        BaseQuickAdapter<HomeMallResponse.Goods, BaseViewHolder>(R.layout.item_wish, data) {

    override fun convert(helper: BaseViewHolder, item: HomeMallResponse.Goods) {
        FrescoUtil.setImageUrl(helper.getView<SimpleDraweeView>(R.id.sdv_picture), item.picture)
        // The strike-through flag is applied on every bind, so it also holds for views recycled
        // from other rows.
        helper.getView<TextView>(R.id.tv_original_price).paint.flags=Paint.STRIKE_THRU_TEXT_FLAG
        helper.setText(R.id.tv_goods_name, item.name)
                .setText(R.id.tv_price, "¥" + item.price)
                .setText(R.id.tv_original_price, "¥" + item.original_price)
    }
}
