/*
 * A single shared bottom-sheet dialog lets the user pick a spec and a quantity for the goods shown
 * in a GoodsInfoActivity. showGoodsConfig stores the activity and its goodsDetailResponse in
 * fields. It builds the views and click handlers once per new dialog, and on every call it
 * refreshes the image, price and spec tags. The plus and minus buttons change the shared goodsNum,
 * and nowBuy packs the goods id, currentSpec id and goodsNum into a ConfirmOrderRequest for
 * ConfirmOrderActivity. showGoodsConfig must run before any view field is read.
 */
package com.bravatro.yiche.tools

import android.annotation.SuppressLint
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.request.ConfirmOrderRequest
import com.bravatro.yiche.bean.response.GoodsDetailResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.common.getColorFromBase
import com.bravatro.yiche.common.showToast
import com.bravatro.yiche.ui.mall.ConfirmOrderActivity
import com.bravatro.yiche.ui.mall.GoodsInfoActivity
import com.bravatro.yiche.ui.mall.adapter.GoodsAttributeTagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * The lint warning is suppressed because this singleton keeps Views and an activity in fields that
 * live beyond a single call.
 */
@SuppressLint("StaticFieldLeak")
object ItemDialogUtils {
    /**
     * This and the other lateinit views are assigned only inside showGoodsConfig, so reading them
     * before its first call throws UninitializedPropertyAccessException.
     */
    private lateinit var goodsConfigDialog: Dialog
    private lateinit var sdv_goods_img: SimpleDraweeView
    private lateinit var tag_attribute: TagFlowLayout
    private lateinit var tv_goods_nums: TextView
    private lateinit var tv_price: TextView

    private lateinit var fl_goods_add: FrameLayout
    private lateinit var fl_goods_minus: FrameLayout
    private lateinit var configView: View
    private var goodsInfoActivity: GoodsInfoActivity? = null

    /**
     * Starts at 1 and is never reset by showGoodsConfig, so a count chosen earlier carries over to
     * the next opening of the dialog.
     */
    private var goodsNum: Int = 1
    private lateinit var ll_quantity: LinearLayout
    private lateinit var tv_buy: TextView

    /**
     * Reset to the first spec on every showGoodsConfig call and replaced on each tag click, so
     * nowBuy sends the spec last shown.
     */
    private var currentSpec: GoodsDetailResponse.Spec? = null
    private var goodsDetailResponse: GoodsDetailResponse? = null

    /**
     * The double-bang operators throw NullPointerException for a null dialog or window. Padding is
     * cleared and width set to MATCH_PARENT so the sheet spans the screen width. The attributes
     * are assigned back last so the changed values take effect.
     */
    fun setDialogFullScreen(dialog: Dialog?) {
        val window = dialog!!.window!!
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.setWindowAnimations(R.style.style_item)
        window.attributes = lp
    }

    fun showGoodsConfig(goodsInfoActivity: GoodsInfoActivity): Dialog {
        ItemDialogUtils.goodsInfoActivity = goodsInfoActivity
        goodsDetailResponse = goodsInfoActivity.goodsDetailResponse
        // A spec list that is present but empty makes get(0) throw IndexOutOfBoundsException; a
        // missing list just leaves currentSpec null.
        currentSpec = goodsDetailResponse?.spec?.get(0)
        // Views are inflated and listeners attached when the activity has no dialog yet, or when
        // another goods page has built a newer one since. Otherwise the dialog built by this
        // activity's earlier call is reused.
        if (goodsInfoActivity.goodsInfoDialog == null || goodsInfoActivity.goodsInfoDialog !== goodsConfigDialog) {
            goodsConfigDialog = Dialog(goodsInfoActivity,R.style.dialog)
            goodsConfigDialog.setCanceledOnTouchOutside(true)
            goodsConfigDialog.window?.setGravity(Gravity.BOTTOM)
            setDialogFullScreen(goodsConfigDialog)
            // Inflated without a parent, so the layout root's own layout params are not applied
            // until setContentView.
            configView = goodsInfoActivity.layoutInflater.inflate(R.layout.dialog_goods_config_swicth, null)
            ll_quantity = configView.findViewById(R.id.ll_quantity)
            fl_goods_add = configView.findViewById(R.id.fl_goods_add)
            fl_goods_minus = configView.findViewById(R.id.fl_goods_minus)
            sdv_goods_img = configView.findViewById(R.id.sdv_goods_img)
            tv_goods_nums = configView.findViewById(R.id.tv_goods_nums)
            tv_price = configView.findViewById(R.id.tv_price)
            tv_buy = configView.findViewById(R.id.tv_buy)
            tag_attribute = configView.findViewById(R.id.tag_attribute)

            configView.findViewById<LinearLayout>(R.id.ll_close)?.onClick {
                goodsConfigDialog.dismiss()
            }
            configView.findViewById<View>(R.id.v_space)?.onClick {
                goodsConfigDialog.dismiss()
            }
            fl_goods_add.onClick {
                tv_goods_nums.text = "${addGoodsNum()}"
                setMinusViewStatus(goodsInfoActivity)
            }
            fl_goods_minus.onClick {
                tv_goods_nums.text = "${minusGoodsNum()}"
                setMinusViewStatus(goodsInfoActivity)
            }
            tv_buy.onClick {
                nowBuy()
            }
            goodsConfigDialog.setContentView(configView)
            // The dialog is not shown over an activity that is already finishing, since it would
            // have no valid window to attach to.
            if (!goodsInfoActivity.isFinishing) {
                if (!goodsConfigDialog.isShowing) {
                    goodsConfigDialog.show()
                }
            }
        } else {
            // When the dialog is reused, a BadTokenException from show is caught, a toast is shown
            // and show is called once more.
            try {
                goodsConfigDialog.show()
            } catch (e: WindowManager.BadTokenException) {
                showToast(goodsInfoActivity, "error")
                goodsConfigDialog.show()
            }

        }
        // These lines run on both paths, so a reused dialog still shows the current response's
        // picture, price and spec titles.
        FrescoUtil.setImageUrl(sdv_goods_img, goodsDetailResponse?.picture)
        tv_price.text = "¥" + goodsDetailResponse?.price
        // A new adapter is built on every call, and null spec titles appear as empty strings.
        tag_attribute.adapter = GoodsAttributeTagAdapter(goodsInfoActivity, tag_attribute, goodsDetailResponse?.spec?.mapTo(ArrayList()) { it.title ?: "" })
        // Preselect the specs whose id matches the goods id
        goodsDetailResponse?.spec?.withIndex()?.filter { TextUtils.equals(it.value.id,goodsDetailResponse?.id) }?.forEach {
            tag_attribute.adapter?.setSelectedList(it.index)
        }
        // The tapped position indexes the same spec list used for the titles. All tags are cleared
        // before the tapped one is marked, giving a single selection. Returning true consumes the
        // click.
        tag_attribute.setOnTagClickListener { view, position, parent ->
            currentSpec = goodsDetailResponse?.let {
                it.spec?.get(position)
            }
            for (i in 0 until tag_attribute.childCount) {
                tag_attribute.adapter.unSelected(i, tag_attribute.getChildAt(i))
            }
            tag_attribute.adapter.onSelected(position, view)
            FrescoUtil.setImageUrl(sdv_goods_img, currentSpec?.img)
            tv_price.text = "¥" + currentSpec?.price
            true
        }
        return goodsConfigDialog
    }

    private fun setMinusViewStatus(goodsInfoActivity: GoodsInfoActivity) {
        fl_goods_minus.setBackgroundResource(R.drawable.shape_sub_item_white_btn)
        // The minus icon turns gray at the floor and takes the highlight color above it; for
        // example, tapping minus at 2 gives 1 and turns it gray.
        val viewColor = goodsInfoActivity.getColorFromBase(if (goodsNum <= 1) R.color.gray_D9D9D9 else R.color.home_tabs_selected)
        configView.findViewById<View?>(R.id.v_goods_minus)?.setBackgroundColor(viewColor)
    }

    fun addGoodsNum(): Int {
        goodsNum += 1
        return goodsNum
    }

    fun minusGoodsNum(): Int {
        // Keeps the count at least 1; a call at 1 returns 1 unchanged.
        if (goodsNum > 1) {
            goodsNum -= 1
        }
        return goodsNum
    }

    fun nowBuy() {
        // The goods and spec ids are null when no response or spec was loaded; a null activity
        // means no screen is started.
        val confirmOrderRequest = ConfirmOrderRequest(goodsDetailResponse?.id, currentSpec?.id, goodsNum)
        goodsInfoActivity?.startActivity<ConfirmOrderActivity>(Constants.KEY_GOODS_OBJECT to confirmOrderRequest)
    }
}
