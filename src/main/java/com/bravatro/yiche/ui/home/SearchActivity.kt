/*
 * Runs the search screen: a text field, a history tag cloud read from PreferenceUtil and a
 * hot-search tag cloud filled by a RetrofitManager request. A submit from the search button or the
 * keyboard opens SearchResultActivity with the trimmed text under "key_search_keywords". It then
 * stores that text in history and redraws the history tags. Tapping a tag in either cloud copies
 * its text into the field, moves the cursor to the end and opens the same result screen without
 * touching history.
 */
package com.bravatro.yiche.ui.home

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.response.HotSearchResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.CollectionUtils
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.tools.PreferenceUtil
import com.bravatro.yiche.ui.home.adapter.SearchTagAdapter
import com.yinglan.keyboard.HideUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.Subscriber

/**
 *@ 功能描述: 搜索页面
 */

class SearchActivity: BaseActivity(),TextView.OnEditorActionListener{

    override fun getLayoutId(): Int = R.layout.activity_search
    override fun initView() {
        HideUtil.init(activity)
    }

    override fun initListener() {
        tv_search.onClick {
            search()
        }
        iv_clear_history.onClick {
            clearHistory()
        }
        et_search.setOnEditorActionListener(this)
    }

    /**
     * The hot-search request completes asynchronously, so the stored history is normally drawn
     * before the hot tags arrive.
     */
    override fun initData() {
        getHotSearchList()
        setDataToHistory(PreferenceUtil.searchHistory)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // A hardware Enter comes as a key down and a key up; only the down (or a soft-keyboard
        // action, which has no event) starts a search.
        if (event == null || event.action == KeyEvent.ACTION_DOWN) search()
        // Returning true for every action id consumes any editor action.
        return true
    }
    /**
     * Empty input is not blocked, so an empty string is still sent to the result screen and handed
     * to addHistorySearchResult. History is re-read afterwards so the cloud shows the stored
     * state.
     */
    private fun search(){
        var keywords =et_search.text.toString().trim()
        startActivity<SearchResultActivity>("key_search_keywords" to keywords)
        PreferenceUtil.addHistorySearchResult(keywords)
        setDataToHistory(PreferenceUtil.searchHistory)
    }

    private fun clearHistory(){
        // Hides the block at once rather than redrawing, since an empty history would hide it
        // anyway in setDataToHistory.
        rl_history.visibility = View.GONE
        PreferenceUtil.clearSearchHistory()
    }

    private fun getHotSearchList(){
        RetrofitManager.getHotSearchList(activity,object : Subscriber<BaseResponse<ArrayList<HotSearchResponse>>>(){
            override fun onNext(t: BaseResponse<ArrayList<HotSearchResponse>>?) {
                // Only a success code fills the hot cloud; other codes leave it unchanged, and
                // onError only logs.
                if (t?.code == Constants.CODE_SUCCESS) {
                 // Each response item contributes its content text as one tag.
                 setDataToHotSearch(t?.data?.map { it.content } as ArrayList<String>)
                }
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                LogUtil.i("getHotSearchList:${e?.message}")
            }
        })
    }

    fun setDataToHistory(data: ArrayList<String>?){
        // A null or empty list hides the whole history block instead of showing an empty cloud.
        if (CollectionUtils.isNotEmpty(data)){
            rl_history.visibility = View.VISIBLE
            // The adapter and listener are rebuilt on each call, and the listener indexes the same
            // list the adapter shows, so index i names the tapped tag.
            tag_history.adapter = SearchTagAdapter(this,false,tag_history,data)
            tag_history.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener{
                override fun onTagClick(view: View?, i: Int, flowLayout: FlowLayout?): Boolean {
                    et_search.setText(data?.get(i))
                    et_search.setSelection(et_search.text.length)
                    startActivity<SearchResultActivity>("key_search_keywords" to data?.get(i))
                    return true
                }
            })
        }else{
            rl_history.visibility = View.GONE
        }
    }

    fun setDataToHotSearch(data: ArrayList<String>?){
        // The hot block is never hidden here, whatever data holds.
        tag_hot_search.adapter = SearchTagAdapter(this,true,tag_hot_search,data)
        tag_hot_search.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener{
            override fun onTagClick(view: View?, i: Int, flowLayout: FlowLayout?): Boolean {
                et_search.setText(data?.get(i))
                et_search.setSelection(et_search.text.length)
                startActivity<SearchResultActivity>("key_search_keywords" to data?.get(i))
                return true
            }
        })
    }

}
