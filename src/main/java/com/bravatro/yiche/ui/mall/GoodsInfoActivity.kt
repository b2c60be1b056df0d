/*
 * Loads one goods item from the server by the id passed in the intent and shows its banner,
 * prices, name, description, collection icon and detail images, with a title bar that turns opaque
 * as the page scrolls. initData reads the id and calls getGoodsDetail, whose success handler fills
 * goodsDetailResponse. The buy and collection handlers both read goodsDetailResponse. Collection
 * sends the opposite of the current "1"/"0" flag and updates the local flag and icon only after
 * the server reports success. Buying goes straight to ConfirmOrderActivity with quantity 1 when
 * the item has no spec, and otherwise opens a spec dialog.
 */
package com.bravatro.yiche.ui.mall

import android.app.Dialog
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.request.ConfirmOrderRequest
import com.bravatro.yiche.bean.request.GoodsCollectionRequest
import com.bravatro.yiche.bean.response.GoodsDetailResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.common.startMeiQiaChatActivity
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.CollectionUtils
import com.bravatro.yiche.tools.ItemDialogUtils
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.tools.ViewPagerUtil
import com.bravatro.yiche.ui.mall.adapter.GoodsDetailImageAdapter

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import rx.Subscriber

class GoodsInfoActivity : BaseActivity() {

    /**
     * Set in initData before the first request and replaced by the id the server returns. Reading
     * it before initData throws.
     */
    lateinit var goodsId: String
    /**
     * Null until a detail request succeeds. Until then, TextUtils.equals against "1" is false, so
     * the item counts as not collected.
     */
    var goodsDetailResponse: GoodsDetailResponse? = null

    /**
     * Holds the spec dialog opened from the buy button.
     */
    var goodsInfoDialog: Dialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_info
    }

    override fun initView() {
        // The page opens with a fully transparent title background and the first icon set showing.
        setTitleLayoutAlpha(0)
        // Assigning flags replaces any other paint flags with strike-through alone.
        findViewById<TextView>(R.id.tv_old_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // With nested scrolling off, the list moves with the surrounding NestedScrollView instead
        // of scrolling on its own.
        findViewById<RecyclerView>(R.id.rv_detail).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_detail).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_detail).isFocusable = false
        findViewById<RecyclerView>(R.id.rv_detail).layoutManager = LinearLayoutManager(activity)
    }

    /**
     * alpha is the raw scroll offset. For example, 100 gives a partly transparent white bar with
     * the first back and share icons. 300 gives opaque white, the second icons, the divider line
     * and the title.
     */
    private fun setTitleLayoutAlpha(alpha: Int) {
        // Visibility is set only when it differs, so repeated scroll events do not reassign
        // unchanged views.
        fun setVisibility(view: View, visibility: Int) {
            if (view.visibility != visibility) {
                view.visibility = visibility
            }
        }

        val isShow = alpha >= 255
        setVisibility(findViewById<ImageView>(R.id.iv_back_1), if (isShow) View.GONE else View.VISIBLE)
        setVisibility(findViewById<ImageView>(R.id.iv_back_2), if (isShow) View.VISIBLE else View.GONE)
        setVisibility(findViewById<ImageView>(R.id.iv_share_1), if (isShow) View.GONE else View.VISIBLE)
        setVisibility(findViewById<ImageView>(R.id.iv_share_2), if (isShow) View.VISIBLE else View.GONE)
        setVisibility(findViewById<View>(R.id.v_title_line), if (isShow) View.VISIBLE else View.GONE)
        // INVISIBLE rather than GONE, so the title keeps its place in the layout while hidden.
        setVisibility(findViewById<TextView>(R.id.tv_detail_title), if (isShow) View.VISIBLE else View.INVISIBLE)

        // Offsets of 255 or more use a fixed opaque colour, so values above 255 never reach
        // Color.argb, which expects 0 to 255.
        if (isShow) {
            findViewById<FrameLayout>(R.id.fl_title_bg).setBackgroundColor(Color.rgb(255, 255, 255))
        } else {
            findViewById<FrameLayout>(R.id.fl_title_bg).setBackgroundColor(Color.argb(alpha, 255, 255, 255))
        }
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back_item).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_service).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_collection).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_buy).setOnClickListener(this)
        // The scroll offset is passed unchanged as alpha, so the bar is fully opaque after 255
        // pixels of scroll.
        findViewById<NestedScrollView>(R.id.sv_goods_info).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                setTitleLayoutAlpha(scrollY)
            }
        })
    }

    override fun initData() {
        goodsId = intent.extras.getString("key_goods_id")
        getGoodsDetail()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ll_back_item -> finish()
            R.id.ll_service -> startMeiQiaChatActivity(activity)
            R.id.ll_collection -> goodsCollection()
            R.id.ll_buy -> {
                // With no spec there is nothing to choose, so the order request gets an empty spec
                // and quantity 1.
                if (CollectionUtils.isEmpty(goodsDetailResponse?.spec)) {
                    startActivity<ConfirmOrderActivity>("key_goods_object" to ConfirmOrderRequest(goodsId, "", 1))
                } else {
                    goodsInfoDialog = ItemDialogUtils.showGoodsConfig(this)
                }
            }
        }
    }

    /**
     * Callers that pass a progress bar have it hidden on both success and error. initData passes
     * none.
     */
    fun getGoodsDetail(dialogLoading: MaterialProgressBar? = null) {
        RetrofitManager.getGoodsDetils(
                activity,
                goodsId,
                object : Subscriber<BaseResponse<GoodsDetailResponse>>() {
                    override fun onNext(t: BaseResponse<GoodsDetailResponse>?) {
                        dialogLoading?.visibility = View.GONE
                        // Non-success codes are ignored and leave the current views and state
                        // unchanged.
                        if (t?.code == Constants.CODE_SUCCESS) {
                            goodsDetailResponse = t?.data
                            // A success response must carry data here. The server's id is used for
                            // later collection and order requests.
                            goodsId = t?.data!!.id
                            ViewPagerUtil.setData(activity, findViewById<ConvenientBanner<String>>(R.id.vp_goods_imags), t?.data?.banner?.map { it.img })
                            findViewById<TextView>(R.id.tv_price).text = "¥${t?.data?.price}"
                            findViewById<TextView>(R.id.tv_old_price).text = "¥${t?.data?.original_price}"
                            findViewById<TextView>(R.id.tv_goods_name).text = t?.data?.name
                            findViewById<TextView>(R.id.tv_goods_specification).text = t?.data?.content
                            // "1" means collected and selects the second icon. Any other value,
                            // including null, selects the first.
                            findViewById<ImageView>(R.id.iv_collection).imageResource = if (TextUtils.equals("1", goodsDetailResponse?.isCollection)) R.mipmap.ic_article_collection_2 else R.mipmap.ic_article_collection_1
                            findViewById<RecyclerView>(R.id.rv_detail).adapter = GoodsDetailImageAdapter(activity, goodsDetailResponse?.imgs)
                        }
                    }

                    override fun onCompleted() {
                    }

                    // Failures are only logged. Nothing on screen is reset.
                    override fun onError(e: Throwable?) {
                        LogUtil.i("getGoodsDetils:" + e?.message)
                        dialogLoading?.visibility = View.GONE
                    }
                }
        )
    }

    private fun goodsCollection() {
        // The state is captured before the request, so onNext applies its opposite. For example,
        // "1" sends "0", and on success stores "0" and shows the first icon.
        val isCollection = TextUtils.equals("1", goodsDetailResponse?.isCollection)
        RetrofitManager.goodsCollection(
                activity,
                GoodsCollectionRequest(goodsId, if (isCollection) "0" else "1"),
                object : Subscriber<BaseResponse<Any>>() {
                    override fun onNext(t: BaseResponse<Any>?) {
                        // The flag and icon change only after server success, so a failed request
                        // leaves both as they were.
                        if (t?.code == Constants.CODE_SUCCESS) {
                            goodsDetailResponse?.isCollection = if (isCollection) "0" else "1"
                            findViewById<ImageView>(R.id.iv_collection).imageResource = if (isCollection) R.mipmap.ic_article_collection_1 else R.mipmap.ic_article_collection_2
                        }
                    }

                    override fun onCompleted() {
                    }

                    // Only logged. The flag and icon keep their previous state.
                    override fun onError(e: Throwable?) {
                        LogUtil.i("goodsCollection:" + e?.message)
                    }
                }
        )
    }

}
