/*
 * Builds a two-list category screen, a list of category types and a list of brand groups, both
 * backed by one category list fetched over the network. initData starts the fetch. On a success
 * code the same list goes to both adapters, with its first entry marked checked. Tapping a type
 * moves the checked mark to that entry and scrolls the brand list to the same index. Tapping a
 * child view in a brand group opens the goods list for that category.
 */
package com.bravatro.yiche.ui.mall

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.response.GoodsCategoryResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.common.startCategoryBrandGoodsListActivity
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.ui.home.SearchActivity
import com.bravatro.yiche.ui.mall.adapter.CategoryBrandOuterAdapter
import com.bravatro.yiche.ui.mall.adapter.CategoryTypeAdapter
import kotlinx.android.synthetic.main.activity_all_category.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.Subscriber

class AllCategoryActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    private var categoryTypeAdapter: CategoryTypeAdapter? = null
    private var categoryBrandOuterAdapter: CategoryBrandOuterAdapter? = null
    /**
     * Both adapters share this list, and it stays null until the fetch succeeds.
     */
    private var categories: ArrayList<GoodsCategoryResponse>? = null

    override fun getLayoutId() = R.layout.activity_all_category

    override fun initView() {
        rv_type.layoutManager = LinearLayoutManager(activity)
        rv_brand.layoutManager = LinearLayoutManager(activity)
    }

    override fun initListener() {
        fl_back.onClick {
            finish()
        }
        ll_search.onClick {
            startActivity<SearchActivity>()
        }
    }

    override fun initData() {
        getGoodsCategoty()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (adapter) {
            is CategoryTypeAdapter -> {
                // Only one entry stays checked: the tapped index becomes true and every other
                // entry false, so tapping index 2 clears the mark on index 0.
                categories?.forEachIndexed { index, goodsCategoryResponse ->
                    goodsCategoryResponse.isCheck = index == position
                }
                categoryTypeAdapter?.notifyDataSetChanged()
                // This relies on the brand adapter being built from the same list, so index N in
                // both lists is the same category.
                rv_brand.scrollToPosition(position)
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only the brand adapter registers this listener, so position indexes its list. A tap
        // anywhere inside group 3 opens category 3.
        val category: GoodsCategoryResponse? = categoryBrandOuterAdapter?.dataList?.get(position)
        startCategoryBrandGoodsListActivity(context, false, category?.name, category?.id)
    }

    private fun getGoodsCategoty() {
        RetrofitManager.getGoodsCategoty(activity,
                object : Subscriber<BaseResponse<ArrayList<GoodsCategoryResponse>>>() {
                    override fun onNext(t: BaseResponse<ArrayList<GoodsCategoryResponse>>?) {
                        // The loading view closes before the code is checked, so on a failure code
                        // it closes too and no adapter is set, leaving both lists empty.
                        loadFinish(fl_loading)
                        if(Constants.CODE_SUCCESS == t?.code){
                            categories = t.data
                            // Marking the first type checked matches the brand list, which starts
                            // at its top.
                            categories?.firstOrNull()?.isCheck =true
                            categoryTypeAdapter = CategoryTypeAdapter(
                                    activity,
                                    categories
                            )
                            categoryTypeAdapter?.onItemClickListener = this@AllCategoryActivity
                            rv_type.adapter = categoryTypeAdapter

                            categoryBrandOuterAdapter = CategoryBrandOuterAdapter(
                                    activity,
                                    categories
                            )
                            categoryBrandOuterAdapter?.onItemChildClickListener = this@AllCategoryActivity
                            rv_brand.adapter = categoryBrandOuterAdapter
                        }
                    }

                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable?) {
                        LogUtil.i("getGoodsCategoty:${e?.message}")
                        // On a request error the message is logged and the loading view closes,
                        // with both lists left empty.
                        loadFinish(fl_loading)
                    }
                })
    }

}
