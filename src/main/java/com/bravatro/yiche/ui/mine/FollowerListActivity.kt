/*
 * Shows a paged list of followers for the user id passed in the intent, using a SmartRefresh
 * layout for pull-to-refresh and load-more. initData reads the id and requests page 1. onRefresh
 * and onLoadMore set currentPage and call getFollowerList, whose subscriber ends the matching
 * spinner and passes successful pages to handleData. handleData builds the adapter on the first
 * success, and after that it replaces or appends rows. Tapping a row opens another instance for
 * that user, and tapping a child view toggles follow state through followUser.
 */
package com.bravatro.yiche.ui.mine

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BasePageResponse
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.request.FollowUserRequest
import com.bravatro.yiche.bean.request.FollowerListRequest
import com.bravatro.yiche.bean.response.HomeFindResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.ui.mine.adapter.FollowerListAdapter
import kotlinx.android.synthetic.main.activity_follower_list.*
import org.jetbrains.anko.startActivity
import rx.Subscriber

class FollowerListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {


    /**
     * Pages start at 1. Refresh resets this to 1 and load-more increments it before the request
     * (a failed load-more steps it back).
     */
    private var currentPage = 1
    /**
     * Sent with every request. handleData compares the server's totalPage with currentPage, so
     * with totalPage 3, reaching page 3 ends load-more.
     */
    private val PAGE_SIZE = 20
    private var adapter: FollowerListAdapter? = null
    /**
     * Overwritten in initData with the intent extra, which is null when the extra is absent, and
     * passed unchanged in every FollowerListRequest.
     */
    private var toUid: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_follower_list
    }

    override fun initView() {
        setThemeTitle("粉丝")
        rv_follower.layoutManager = LinearLayoutManager(activity)
    }

    override fun initListener() {
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
    }

    override fun initData() {
        toUid = intent?.extras?.getString("key_to_uid")
        // The first page goes through the refresh path, so the list starts from page 1's rows.
        getFollowerList(true, currentPage)
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage = 1
        getFollowerList(true, currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        // Raised before the request so handleData's totalPage check sees the page being loaded.
        currentPage++
        getFollowerList(false, currentPage)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Reads from the adapter field rather than the callback's adapter parameter, with position
        // indexing its data list.
        val user = this.adapter?.data?.get(position)
        // Opens a new screen listing the tapped user's followers.
        startActivity<FollowerListActivity>("key_to_uid" to user?.id)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        followUser(position)
    }

    private fun followUser(position: Int) {
        val userInfo = adapter?.data?.get(position)
        // Only isFocus "1" counts as followed, and the request asks for the opposite state. For
        // example, "1" sends "0", while null or any other value sends "1".
        val isFollowUser = TextUtils.equals("1", userInfo?.isFocus)
        val request = FollowUserRequest(userInfo?.id, if (isFollowUser) "0" else "1")
        RetrofitManager.followUser(activity, request, object : Subscriber<BaseResponse<Any>>() {
            override fun onNext(t: BaseResponse<Any>?) {
                loadFinish(fl_loading)
                if (t?.code == Constants.CODE_SUCCESS) {
                    // The row changes only on a success code, and it gets the same value that was
                    // sent, so the list matches the server.
                    adapter?.data?.get(position)?.isFocus = if (isFollowUser) "0" else "1"
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtil.i("followUser:${e?.message}")
                loadFinish(fl_loading)
            }
        })
    }

    private fun getFollowerList(isFromRefresh: Boolean, currentPage: Int) {
        val request = FollowerListRequest(currentPage, PAGE_SIZE, toUid)
        RetrofitManager.getFollowerList(activity, request, object : Subscriber<BasePageResponse<HomeFindResponse.User>>() {
            override fun onCompleted() {

            }

            override fun onNext(t: BasePageResponse<HomeFindResponse.User>?) {
                loadFinish(fl_loading)
                // Only a refresh ends the refresh spinner here. Load-more is finished in
                // handleData, or here when it failed.
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                }
                // On a refresh, a null response or a non-success code leaves the current rows
                // untouched.
                if (t != null && t.code == Constants.CODE_SUCCESS) {
                    handleData(t, isFromRefresh)
                } else if (!isFromRefresh) {
                    this@FollowerListActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }


            override fun onError(e: Throwable?) {
                LogUtil.i("getFollowerList:${e?.message}")
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                } else {
                    this@FollowerListActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
                loadFinish(fl_loading)
            }

        })

    }


    private fun handleData(response: BasePageResponse<HomeFindResponse.User>, isFromRefresh: Boolean) {
        // Once the last page is loaded, further load-more is disabled. For example, totalPage 1 on
        // the first refresh shows no-more-data at once.
        if (response.data!!.totalPage <= currentPage) {
            srl_content.finishLoadMoreWithNoMoreData()
        }
        // The first successful response builds the adapter from its page and attaches the empty
        // view, whether that response came from refresh or load-more (whose footer it then ends).
        if (adapter == null) {
            adapter = FollowerListAdapter(activity, response.data?.result)
            adapter?.setOnItemClickListener(this)
            adapter?.setOnItemChildClickListener(this)
            adapter?.setEmptyView(R.layout.include_empty_follower, rv_follower)
            rv_follower.adapter = adapter
            if (!isFromRefresh) srl_content.finishLoadMore()
        } else {
            if (isFromRefresh) {
                // A refresh swaps in page 1's rows and scrolls back to the top, while load-more
                // appends its page after the existing rows.
                adapter?.replaceData(response.data?.result!!)
                rv_follower?.scrollToPosition(0)
            } else {
                adapter?.addData(response.data?.result!!)
                srl_content.finishLoadMore()
            }

        }
    }


}
