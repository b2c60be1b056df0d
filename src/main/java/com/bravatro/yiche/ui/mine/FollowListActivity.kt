/*
 * Shows a paged list of the users followed by the uid passed in "key_to_uid", with pull-to-refresh
 * and load-more. The currentPage field is shared by every request path: a refresh sets it to 1, a
 * load-more raises it before asking, and a failed load-more steps it back. The first successful
 * page creates the adapter, and later pages replace or extend its data. Tapping a row opens this
 * same screen for that user. Tapping a row's child view toggles the follow state and, on success,
 * updates only that row's flag.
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
import kotlinx.android.synthetic.main.activity_follow_list.*

import org.jetbrains.anko.startActivity

import rx.Subscriber

/**
 * 功能描述：关注列表
 */

class FollowListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Page number of the latest request; handleData compares it with totalPage to decide whether
     * the footer may load more.
     */
    private var currentPage: Int = 1
    private val PAGE_SIZE = 20
    private var adapter: FollowerListAdapter? = null
    /**
     * Filled from the intent in initData, and null when the extra is absent; every list request
     * carries it.
     */
    private var toUid: String? = ""

    override fun getLayoutId(): Int = R.layout.activity_follow_list

    override fun initView() {
        setThemeTitle("关注")
        rv_follower.layoutManager = LinearLayoutManager(activity)
    }

    override fun initListener() {
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
    }

    override fun initData() {
        // Read before the first request so that the first page, and every refresh and load-more
        // after it, asks for the same user.
        toUid = intent?.extras?.getString("key_to_uid")
        getFollowList(true, currentPage)
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage = 1
        getFollowList(true, currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        // Advances before the request; a failed load steps it back.
        currentPage++
        getFollowList(false, currentPage)
    }

    /**
     * 进入该用户的关注列表
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Reads from the activity's adapter rather than the callback's parameter, and passes the
        // row's user id under the key that initData reads, so screens can nest one inside another.
        val user = this.adapter?.data?.get(position)
        startActivity<FollowListActivity>("key_to_uid" to user?.id)
    }

    /**
     * 关注或取消关注
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Fires for the child views the adapter registers for clicks; position indexes the
        // adapter's data list.
        followUser(position)
    }

    /**
     * 关注或取消关注
     */
    private fun followUser(position: Int) {
        val userInfo = adapter?.data?.get(position)
        // A flag of "1" counts as followed, so the request asks for the opposite state: "1" sends
        // "0", and any other value, null included, sends "1".
        val isFollowUser = TextUtils.equals("1", userInfo?.isFocus)
        val request = FollowUserRequest(userInfo?.id,
                if (isFollowUser) "0" else "1")
        RetrofitManager.followUser(activity, request, object : Subscriber<BaseResponse<Any>>() {
            override fun onNext(t: BaseResponse<Any>?) {
                if (t?.code == Constants.CODE_SUCCESS) {
                    // On a success code the local flag is set to the state that was requested and
                    // the list is redrawn; any other code leaves the row as it was.
                    adapter?.data?.get(position)?.isFocus = if (isFollowUser) "0" else "1"
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onCompleted() {
            }

            // A failed follow call is only logged, and the button keeps its old state.
            override fun onError(e: Throwable?) {
                LogUtil.i("followUser:" + e?.message)
            }

        })
    }

    /**
     * 获取关注列表
     */
    private fun getFollowList(isFromRefresh: Boolean, currentPage: Int) {
        // The parameter shadows the field, so the request uses the page number passed in.
        val request = FollowerListRequest(currentPage, PAGE_SIZE, toUid)
        RetrofitManager.getUserFocusList(activity, request, object : Subscriber<BasePageResponse<HomeFindResponse.User>>() {
            override fun onError(e: Throwable?) {
                LogUtil.i("getFollowList:" + e?.message)
                loadFinish(fl_loading)
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                } else {
                    this@FollowListActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }

            override fun onCompleted() {
            }

            override fun onNext(t: BasePageResponse<HomeFindResponse.User>?) {
                loadFinish(fl_loading)
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                }
                // Codes other than "0" stop the spinners but leave the list unchanged, and a failed
                // load-more steps the page back so that the next pull asks for it again.
                if (t != null && t.code == Constants.CODE_SUCCESS) {
                    handleData(t, isFromRefresh)
                } else if (!isFromRefresh) {
                    this@FollowListActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }

        })
    }

    private fun handleData(response: BasePageResponse<HomeFindResponse.User>, isFromRefresh: Boolean) {
        // Requires data to be non-null. With totalPage 3, reaching page 3 switches the footer to
        // "no more data", and a single-page result does so on the first load.
        if (currentPage >= response.data!!.totalPage) {
            srl_content.finishLoadMoreWithNoMoreData()
        }
        // Only the first successful page builds the adapter and attaches the click listeners and
        // the empty view.
        if (adapter == null) {
            adapter = FollowerListAdapter(activity, response.data?.result)
            adapter?.onItemClickListener = this
            adapter?.onItemChildClickListener = this
            adapter?.setEmptyView(R.layout.include_empty_follower, rv_follower)
            rv_follower.adapter = adapter
            // A first page that came through load-more ends the footer's loading state as well.
            if (!isFromRefresh) srl_content.finishLoadMore()
        } else {
            if (isFromRefresh) {
                // A refresh swaps in page 1 and scrolls back to the top; a load-more appends its
                // page instead.
                adapter?.replaceData(response.data?.result!!)
                rv_follower?.scrollToPosition(0)
            } else {
                adapter?.addData(response.data?.result!!)
                srl_content.finishLoadMore()
            }
        }
    }

}
