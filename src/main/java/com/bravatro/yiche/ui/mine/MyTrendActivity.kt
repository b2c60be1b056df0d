/*
 * Shows a user's profile header and a paged two-column grid of that user's notes, with follow,
 * like and load-more actions. initData reads the target uid from the intent, fills the header from
 * App.userInfo for the current user or calls RetrofitManager.getUserInfo otherwise, then requests
 * page 1. onLoadMore advances currentPage before each request and the failure paths step it back,
 * while handleData builds the adapter on the first success and later replaces or appends its list.
 * Follow and like requests send the opposite of the current state and flip local state only when
 * the response code matches Constants.CODE_SUCCESS.
 */
package com.bravatro.yiche.ui.mine

import android.text.TextUtils
import android.view.View
import android.support.v7.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.bravatro.yiche.App
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BasePageResponse
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.request.FollowUserRequest
import com.bravatro.yiche.bean.request.FollowerListRequest
import com.bravatro.yiche.bean.request.NoteLikeRequest
import com.bravatro.yiche.bean.response.HomeFindResponse
import com.bravatro.yiche.bean.response.LoginResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.common.startNoteDetailActivity
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.FrescoUtil
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.ui.home.adapter.HomeFindArticleAdapter

import kotlinx.android.synthetic.main.activity_my_trend.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.Subscriber

/**
 * 用户动态页
 */
class MyTrendActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener, OnLoadMoreListener {

    private var adapter: HomeFindArticleAdapter? = null
    /**
     * Starts from isFocus in setUserInfoToView and is inverted after each successful follow
     * request; followUser reads it to pick what to send.
     */
    private var isFollowUser: Boolean = false
    private var userInfo: LoginResponse? = null
    /**
     * Replaced in initData by the intent extra, which may be null when there are no extras.
     */
    private var touid: String? = ""
    /**
     * One-based page number shared by onLoadMore, the request callbacks and handleData's
     * end-of-data check.
     */
    private var currentPage = 1
    private val PAGE_SIZE = 10
    /**
     * True when touid is null, empty or equal to the logged-in user's id. Being lazy, it is
     * computed on first read and then fixed, so it reflects touid as it was at that moment.
     */
    private val isCurrentUser by lazy {
        TextUtils.equals(App.userInfo?.id, touid)
            .or(TextUtils.isEmpty(touid))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_trend
    }

    override fun initView() {
        // INVISIBLE rather than GONE keeps the button's space in the layout for the user's own
        // page.
        tv_follow.visibility = if (isCurrentUser) View.INVISIBLE else View.VISIBLE
        rv_article.isNestedScrollingEnabled = false
        rv_article.setHasFixedSize(true)
        rv_article.isFocusable = false
        rv_article.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun initListener() {
        ll_my_back.onClick {
            finish()
        }
        tv_follow.onClick {
            //关注用户
            followUser()
        }
        ll_follower_num.onClick {
            //粉丝列表
            startActivity<FollowerListActivity>(
                "key_to_uid" to touid
            )
        }
        ll_follow_num.onClick {
            //关注列表
            startActivity<FollowListActivity>(
                "key_to_uid" to touid
            )
        }
        // Only load-more is wired here, so the refresh branches are reached just by the first
        // request from initData.
        srl_content.setOnLoadMoreListener(this)

    }

    override fun initData() {
        // The same "key_to_uid" key is used when opening the follower and follow lists, so those
        // screens receive this uid.
        touid = intent?.extras?.getString("key_to_uid")
        if (isCurrentUser) {
            setUserInfoToView(App.userInfo)
        } else {
            RetrofitManager.getUserInfo(activity, touid)
        }

        // The first page goes through the refresh path: finishRefresh is called on its result and,
        // if an adapter already existed, its list would be replaced instead of appended.
        getUserArticleList(true, currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        // The page is advanced before the request is sent, so handleData sees the new number; a
        // failed load steps it back.
        currentPage++
        getUserArticleList(false, currentPage)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            //点赞
            R.id.ll_like -> {
                noteLike(position)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The clicked item is read from the adapter's own list, and its id opens the note detail
        // screen.
        val data = adapter?.data?.get(position) as HomeFindResponse
        activity.startNoteDetailActivity(data.id)
    }

    //用户信息填充页面
    fun setUserInfoToView(data: LoginResponse?) {
        userInfo = data
        // Only the string "1" counts as following; null or any other value shows "+ 关注".
        isFollowUser = TextUtils.equals("1", userInfo?.isFocus)
        FrescoUtil.setImageUrl(sdv_picture, data?.head)
        FrescoUtil.loadUrlInBlur(
            data?.head, sdv_top_bg,
            activity.screenWidth, activity.screenHeight / 2, activity, 2, 5
        )
        tv_follow.text = if (isFollowUser) "已关注" else "+ 关注"
        tv_nick_name.text = data?.nickname
        tv_sign.text = data?.signature
        tv_location.text = data?.address
        // A sex of "1" picks ic_female; any other value, including null, picks ic_male.
        iv_sex.setImageResource(if (TextUtils.equals(data?.sex, "1")) R.mipmap.ic_female else R.mipmap.ic_male)
        tv_follower_num.text = data?.fansNumber
        tv_follow_num.text = data?.focusNumber
    }

    //获取用户文章列表
    private fun getUserArticleList(isFromRefresh: Boolean, currentPage: Int) {
        // Uses the parameter page, not the field, together with PAGE_SIZE and touid.
        val followerRequest = FollowerListRequest(currentPage, PAGE_SIZE, touid)
        RetrofitManager.getUserArticleList(
            activity,
            followerRequest,
            object : Subscriber<BasePageResponse<HomeFindResponse>>() {
                override fun onNext(t: BasePageResponse<HomeFindResponse>?) {
                    if (isFromRefresh) {
                        srl_content.finishRefresh()
                    }
                    // Only code "0" is handled. For any other code, or no body, the list stays
                    // unchanged and a failed load-more steps the page back.
                    if (t != null && t.code == Constants.CODE_SUCCESS) {
                        handleData(t, isFromRefresh)
                    } else if (!isFromRefresh) {
                        // The qualified name is needed because the currentPage parameter shadows
                        // the field; without it the decrement would target the parameter, which
                        // cannot be reassigned.
                        this@MyTrendActivity.currentPage--
                        srl_content.finishLoadMore(false)
                    }
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    LogUtil.i("getUserArticleList:" + e?.message)
                    if (isFromRefresh) {
                        srl_content.finishRefresh()
                    } else {
                        // Passing false marks the load-more as failed; the page is stepped back so
                        // that the next pull asks for it again.
                        this@MyTrendActivity.currentPage--
                        srl_content.finishLoadMore(false)
                    }
                }
            }
        )
    }

    //处理笔记数据
    private fun handleData(response: BasePageResponse<HomeFindResponse>?, isFromRefresh: Boolean) {
        if (response?.data != null) {
            // The field is compared, so after three loads with totalPage 3, currentPage is 3 and
            // the footer switches to no-more-data.
            if (currentPage >= response.data!!.totalPage) {
                srl_content.finishLoadMoreWithNoMoreData()
            }
        }
        // The first successful response creates the adapter, whether it came from refresh or
        // load-more (whose footer it then finishes). Later responses replace or append to its list.
        if (adapter == null) {
            adapter = HomeFindArticleAdapter(activity, response?.data?.result)
            adapter?.onItemClickListener = this
            adapter?.onItemChildClickListener = this
            adapter?.setEmptyView(R.layout.include_empty_article, rv_article)
            rv_article.adapter = adapter
            if (!isFromRefresh) srl_content.finishLoadMore()
        } else {
            if (isFromRefresh) {
                // A refresh swaps in the new list and jumps back to the top so the first page is
                // visible.
                adapter?.replaceData(response?.data!!.result!!)
                rv_article.scrollToPosition(0)
            } else {
                // Load-more appends the new page below the existing items and then closes the
                // footer as successful.
                adapter?.addData(response?.data!!.result!!)
                srl_content.finishLoadMore()
            }
        }
    }

    //用户关注
    private fun followUser() {
        // Sends "0" when already following and "1" otherwise, using userInfo's id, which is only
        // set in setUserInfoToView.
        val followUserRequest = FollowUserRequest(
            userInfo?.id, if (isFollowUser) {
                "0"
            } else {
                "1"
            }
        )
        RetrofitManager.followUser(
            activity,
            followUserRequest,
            object : Subscriber<BaseResponse<Any>>() {
                override fun onNext(t: BaseResponse<Any>?) {
                    if (t?.code == Constants.CODE_SUCCESS) {
                        // The flag and label change only on a success code; on a failure code or
                        // error the button keeps its old state.
                        isFollowUser = !isFollowUser
                        tv_follow.text = if (isFollowUser) "已关注" else "+ 关注"
                    }
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    LogUtil.i("followUser:" + e?.message)
                }
            }
        )
    }

    //笔记点赞
    private fun noteLike(position: Int) {
        // The like state is read at tap time and captured by the callback, so the response applies
        // the inverse of this value rather than rereading the item.
        val isNoteLike = TextUtils.equals("1", adapter?.data?.get(position)?.isLike)
        val noteLikeRequest = NoteLikeRequest(
            adapter?.data?.get(position)?.id,
            if (isNoteLike) {
                "0"
            } else {
                "1"
            }
        )
        RetrofitManager.noteLike(
            activity,
            noteLikeRequest,
            object : Subscriber<BaseResponse<Any>>() {
                override fun onNext(t: BaseResponse<Any>?) {
                    if (t?.code == Constants.CODE_SUCCESS) {
                        // Uses the position captured at tap time. Example: with isLike "1" and
                        // likeNumber 5, a success sets isLike to "0" and likeNumber to 4.
                        adapter?.data?.get(position)?.isLike = if (isNoteLike) {
                            "0"
                        } else {
                            "1"
                        }
                        var note = adapter?.data?.get(position)
                        note?.likeNumber = if (isNoteLike) {
                            note!!.likeNumber - 1
                        } else {
                            note!!.likeNumber + 1
                        }
                        // Redraws the whole list so the changed like icon and count appear.
                        adapter?.notifyDataSetChanged()
                    }
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    LogUtil.i("noteLike:" + e?.message)
                }
            }
        )
    }

}
