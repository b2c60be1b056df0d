/*
 * Shows one note: its images, author, text and counters, a three-item comment preview, and a paged
 * two-column list of recommended notes. initData starts the detail, comment and recommendation
 * requests together, and each response fills its own views as it arrives. Follow, like, collect
 * and comment-like taps send the opposite of the current state as "0" or "1". Only a success
 * response updates the local model and views. State shared across callbacks: noteDetailResponse
 * (read by the status setters), isFollowUser, currentPage and the two adapters, whose click
 * callbacks all return to this activity.
 */
package com.bravatro.yiche.ui.home

import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BasePageResponse
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.request.CommentLikeRequest
import com.bravatro.yiche.bean.request.FollowUserRequest
import com.bravatro.yiche.bean.request.NoteAllCommentRequest
import com.bravatro.yiche.bean.request.NoteCollectionRequest
import com.bravatro.yiche.bean.request.NoteCommentRequest
import com.bravatro.yiche.bean.request.NoteDetailRequest
import com.bravatro.yiche.bean.request.NoteLikeRequest
import com.bravatro.yiche.bean.request.RecommendNoteRequest
import com.bravatro.yiche.bean.response.HomeFindResponse
import com.bravatro.yiche.bean.response.NoteAllCommentResponse
import com.bravatro.yiche.bean.response.NoteDetailResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.common.dip2px
import com.bravatro.yiche.common.getColorFromBase
import com.bravatro.yiche.common.showToast
import com.bravatro.yiche.common.startAllCommentActivity
import com.bravatro.yiche.common.startCommentReplyActivity
import com.bravatro.yiche.common.startNoteDetailActivity
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.FrescoUtil
import com.bravatro.yiche.tools.KeyBoardUtil
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.tools.NoteHandleUtils
import com.bravatro.yiche.ui.home.adapter.AllCommentAdapter
import com.bravatro.yiche.ui.home.adapter.HomeFindArticleAdapter
import com.yinglan.keyboard.HideUtil
import kotlinx.android.synthetic.main.activity_note_detail.*

import rx.Subscriber

/**
 * One object is the listener for its own views, both adapters, load-more and image paging, so each
 * callback tells its source apart by view id or by adapter type.
 */
class NoteDetailActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, OnLoadMoreListener, ViewPager.OnPageChangeListener {

    // 帖子的id
    private val noteId by lazy {
        // Read lazily from the launching intent's extras on first use; it becomes the note id of
        // every request this screen sends.
        intent.extras.getString("key_note_id")
    }
    // 帖子详情的实体类
    private var noteDetailResponse : NoteDetailResponse? = null
    // 评论adapter
    private var commentAdapter : AllCommentAdapter? = null
    // 推荐帖子adapter
    private var recommendNoteAdapter : HomeFindArticleAdapter? = null
    // 推荐帖子的页码
    private var currentPage = 1
    /**
     * Fixed size of each recommended-note page; handleRecommendNoteData compares the page count
     * with the server's totalPage.
     */
    private val PAGE_SIZE = 6

    // 判断该文章是否关注该用户
    private var isFollowUser = false

    // 默认文章的第一张图片
    private var currentNoteImageIndex = 0

    override fun getLayoutId()= R.layout.activity_note_detail

    override fun initView() {
        setThemeTitle("详情")
        HideUtil.init(activity,sv_root)
        KeyBoardUtil.initKeyBoardShowLocation(activity,ll_bottom_edit,et_comment)
        // A zero footer height leaves the load-more footer with no visible space under the
        // recommended grid.
        srl_recommend_note.setFooterHeight(0f)
        // Both lists sit inside the outer scroll view sv_root; turning off their nested scrolling
        // makes them scroll with the page instead of on their own.
        rv_comments.isNestedScrollingEnabled = false
        rv_recommend_note.isNestedScrollingEnabled = false
        rv_comments.setHasFixedSize(true)
        rv_recommend_note.setHasFixedSize(true)
        // Keeping the lists unfocusable stops them taking focus, which would make the outer scroll
        // view jump to them.
        rv_comments.isFocusable = false
        rv_recommend_note.isFocusable = false
        rv_comments.layoutManager = LinearLayoutManager(activity)
        // Recommended notes are laid out in two staggered columns, top to bottom.
        rv_recommend_note.layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
    }

    override fun initListener() {
        tv_follow.setOnClickListener(this)
        tv_show_all_comment.setOnClickListener(this)
        ll_follow.setOnClickListener(this)
        ll_comment.setOnClickListener(this)
        ll_collection.setOnClickListener(this)
        tv_comment.setOnClickListener(this)
        srl_recommend_note.setOnLoadMoreListener(this)
        vp_note_img.addOnPageChangeListener(this)
        // Hides the bottom bar once the page scrolls to within 150dp above the recommended grid,
        // and shows it again higher up. For example, with the grid at y=2000px and
        // dip2px(150f)=450px, the bar hides from scrollY 1550. The visibility checks change the
        // bar only when its state really changes.
        sv_root.setOnScrollChangeListener({ _, _, scrollY, _, _ ->
            if (scrollY >= rv_recommend_note.y - dip2px(150f)) {
                if (ll_bottom_bar.visibility == View.VISIBLE) {
                    ll_bottom_bar.visibility = View.GONE
                }
            } else {
                if (ll_bottom_bar.visibility == View.GONE) {
                    ll_bottom_bar.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Ids not listed here do nothing beyond the super call.
        when (v.id) {
            // 关注文章作者
            R.id.tv_follow -> {
                followUser()
            }
            // 收藏文章
            R.id.ll_collection -> {
                noteCollection()
            }
            // 评论文章
            R.id.tv_comment -> {
                comment()
            }
            R.id.tv_show_all_comment, R.id.ll_comment -> {
                // 进入查看全部评论
                startAllCommentActivity(this,noteId,noteDetailResponse?.commentsNumber)
            }
            R.id.ll_follow -> {
                // 喜欢
                noteLike()
            }
        }
    }

    override fun initData() {
        getNoteDetail()
        getAllComment()
        // The three requests are independent and their responses may arrive in any order; the
        // first recommended page is sent as a refresh.
        getRecommendNote(true,currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        // The page number is advanced before the request is sent, and that new value is passed in.
        // A failed request steps it back.
        currentPage ++
        getRecommendNote(false,currentPage)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * The pager position is zero-based but shown one-based. Selecting position 2 of five images
     * shows "3/5".
     */
    override fun onPageSelected(position: Int) {
        currentNoteImageIndex = position
        tv_note_img_index.text = "${position + 1}/${noteDetailResponse?.imgs?.size}"
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Child clicks come from both adapters. The recommended-note adapter is handled first and
     * returns, so any other adapter is treated as the comment list.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter is HomeFindArticleAdapter) {
            // 推荐帖子
            when (view?.id) {
                R.id.ll_like -> {
                    // 点赞帖子
                    recommendNoteLike(position)
                }
            }
            return
        }
        // 评论帖子
        val noteAllComment = adapter?.data?.get(position) as NoteAllCommentResponse
        when(view?.id) {
            // 点击二级评论
            R.id.ll_comment_reply -> {
                // Opens the reply screen with the comment's id and its childNumber.
                startCommentReplyActivity(this,noteAllComment.id,noteAllComment.childNumber)
            }
            // 点赞评论
            R.id.ll_note_nice -> {
                commentLike(position,noteAllComment)
            }
        }
    }

    /**
     * The parent-id check accepts only rows of the recommended grid, and the tap opens a new
     * detail screen for the tapped note.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // 这里只有推荐帖子列表的adapter
        if ((view?.parent as View).id == R.id.rv_recommend_note) {
            val noteId = recommendNoteAdapter?.data?.get(position)?.id
            startNoteDetailActivity(this,noteId)
        }
    }

    // 获取帖子详情
    private fun getNoteDetail() {
        // A non-success code is ignored and a failure is only logged, so the views keep their
        // layout defaults.
        RetrofitManager.getNoteDetails(activity, NoteDetailRequest(noteId),object : Subscriber<BaseResponse<NoteDetailResponse>>() {
            override fun onNext(t: BaseResponse<NoteDetailResponse>?) {
                if(t?.code == Constants.CODE_SUCCESS) {
                    noteDetailResponse = t?.data
                    // Any value other than "1", including null, counts as not followed.
                    isFollowUser = TextUtils.equals("1",noteDetailResponse?.user?.isFocus)
                    // 设置文章图片
                    NoteHandleUtils.setNoteImageToViewPager(context,vp_note_img,t?.data?.imgs)
                    // Starts at "1/N" to match the pager's first page, before any onPageSelected
                    // call.
                    tv_note_img_index.text = "1/${t?.data?.imgs?.size}"
                    // 设置用户信息
                    FrescoUtil.setImageUrl(sdv_user,t?.data?.user?.head)
                    tv_user.text = t?.data?.user?.nickname
                    // 设置帖子内容
                    tv_content_title.text = t?.data?.title
                    tv_content.text = t?.data?.content
                    tv_date.text = t?.data?.releaseTime
                    tv_address.text = t?.data?.address
                    tv_collection.text = "${t?.data?.collectionNumber} 次收藏"
                    tv_like.text = "${t?.data?.likeNumber} 次赞"
                    tv_comment_count.text = "${t?.data?.commentsNumber}条评论"
                    tv_show_all_comment.text = "查看全部${t?.data?.commentsNumber}条评论"
                    // These setters run after noteDetailResponse is assigned because setLikeStatus
                    // and setCollectionStatus read their counts from it.
                    setFollowUserStatus(isFollowUser)
                    setCollectionStatus(TextUtils.equals(t?.data?.isCollection,"1"))
                    setLikeStatus(TextUtils.equals(t?.data?.isLike,"1"))
                }
            }
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                LogUtil.i("getNoteDetails:${e?.message}")
            }

        })
    }

    private fun getAllComment() {
        // Asks for page 1 with size 3, only a preview; the full list opens through
        // startAllCommentActivity.
        val request = NoteAllCommentRequest(noteId, 1, 3)
        RetrofitManager.getNoteAllCommentList(activity,request,object : Subscriber<BasePageResponse<NoteAllCommentResponse>>(){
            override fun onNext(t: BasePageResponse<NoteAllCommentResponse>?) {
                if (t?.code == Constants.CODE_SUCCESS) {
                    // Each success builds a new adapter and registers only child clicks, for reply
                    // and comment like.
                    commentAdapter = AllCommentAdapter(activity, t?.data?.result)
                    commentAdapter?.onItemChildClickListener = this@NoteDetailActivity
                    rv_comments.adapter = commentAdapter
                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtil.i("getHomeFollowList:${e?.message}")
            }

        })
    }

    private fun getRecommendNote(isFromRefresh: Boolean, currentPage: Int) {
        RetrofitManager.getRecommendNoteList(activity,RecommendNoteRequest(noteId,currentPage,PAGE_SIZE),object : Subscriber<BasePageResponse<HomeFindResponse>>(){
            override fun onNext(t: BasePageResponse<HomeFindResponse>?) {
                // A refresh is finished here whether or not the code is "0". A successful
                // load-more is finished in handleRecommendNoteData, a refused one here and a
                // failed one in onError; both step the page back.
                if (isFromRefresh) srl_recommend_note.finishRefresh()
                if(t?.code == Constants.CODE_SUCCESS) {
                    handleRecommendNoteData(t,isFromRefresh)
                } else if (!isFromRefresh) {
                    this@NoteDetailActivity.currentPage--
                    srl_recommend_note.finishLoadMore(false)
                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtil.i("getRecommendNoteList:${e?.message}")
                if(isFromRefresh) {
                    srl_recommend_note.finishRefresh()
                } else {
                    this@NoteDetailActivity.currentPage--
                    srl_recommend_note.finishLoadMore(false)
                }
            }

        })
    }

    private fun commentLike(position: Int, data: NoteAllCommentResponse) {
        val isCommentLike = TextUtils.equals("1",data.isLike)
        // The request carries the comment's id, its aid and the target state: "0" to unlike when
        // it is liked now, otherwise "1". The local item changes only on success. For example,
        // isLike "0" with likeNumber 4 sends "1" and then becomes "1" with 5.
        RetrofitManager.commentLike(activity, CommentLikeRequest(data.id,data.aid,if (isCommentLike) "0" else "1"),object : Subscriber<BaseResponse<Any>>() {
            override fun onNext(t: BaseResponse<Any>?) {
                if (t?.code == Constants.CODE_SUCCESS) {
                    // Uses the position from the tap, so it updates whatever item sits at that
                    // index when the response arrives.
                    commentAdapter?.data?.get(position)?.apply {
                        isLike = if (isCommentLike) "0" else "1"
                        likeNumber = if (isCommentLike) {
                            likeNumber - 1
                        } else {
                            likeNumber + 1
                        }
                    }
                    commentAdapter?.notifyDataSetChanged()
                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtil.i("commentLike:${e?.message}")
            }

        })
    }

    private fun followUser() {
        // Sends the author's user id with "1" to follow or "0" to unfollow. Before the detail
        // loads, the id is null and the flag is "1".
        RetrofitManager.followUser(activity,FollowUserRequest(noteDetailResponse?.user?.id,if(isFollowUser) "0" else "1"),object : Subscriber<BaseResponse<Any>>(){
            override fun onNext(t: BaseResponse<Any>?) {
                if (t?.code == Constants.CODE_SUCCESS) {
                    isFollowUser = !isFollowUser
                    setFollowUserStatus(isFollowUser)
                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtil.i("followUser:${e?.message}")
            }

        })
    }

    private fun noteLike() {
        // The state is read at tap time, and a null model counts as not liked.
        val isLike = TextUtils.equals("1",noteDetailResponse?.isLike)
        RetrofitManager.noteLike(activity,NoteLikeRequest(noteId,if(isLike) "0" else "1"),object : Subscriber<BaseResponse<Any>>(){
            override fun onNext(t: BaseResponse<Any>?) {
                if (t?.code == Constants.CODE_SUCCESS) {
                    // For example, isLike "1" with likeNumber 10 sends "0", then stores "0" and 9
                    // and shows the unliked icon.
                    noteDetailResponse?.isLike = if(!isLike) "1" else "0"
                    noteDetailResponse?.likeNumber = if (!isLike) {
                        noteDetailResponse!!.likeNumber + 1
                    } else {
                        noteDetailResponse!!.likeNumber - 1
                    }
                    // Runs after the count is updated because setLikeStatus shows the model's
                    // likeNumber, not a value passed in.
                    setLikeStatus(!isLike)
                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtil.i("noteLike:${e?.message}")
            }

        })
    }

    private fun noteCollection() {
        // Same toggle pattern as noteLike, applied to isCollection and collectionNumber.
        val isCollection = TextUtils.equals("1",noteDetailResponse?.isCollection)
        RetrofitManager.noteCollection(activity,NoteCollectionRequest(noteId,if(isCollection) "0" else "1"),object : Subscriber<BaseResponse<Any>>(){
            override fun onNext(t: BaseResponse<Any>?) {
                if (t?.code == Constants.CODE_SUCCESS) {
                    noteDetailResponse?.isCollection = if(!isCollection) "1" else "0"
                    noteDetailResponse?.collectionNumber = if (!isCollection) {
                        noteDetailResponse!!.collectionNumber + 1
                    } else {
                        noteDetailResponse!!.collectionNumber - 1
                    }
                    setCollectionStatus(!isCollection)
                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtil.i("noteCollection:${e?.message}")
            }

        })
    }

    private fun comment() {
        // The text is trimmed, so whitespace-only input counts as empty and shows a toast without
        // sending a request.
        val content = et_comment.text.toString().trim()
        if(TextUtils.isEmpty(content)) {
            Toast.makeText(this,"评论内容不能为空",Toast.LENGTH_SHORT).show()
        } else {
            RetrofitManager.noteComment(activity, NoteCommentRequest(noteId,content),object : Subscriber<BaseResponse<NoteAllCommentResponse>>(){
                override fun onNext(t: BaseResponse<NoteAllCommentResponse>?) {
                    if (t?.code == Constants.CODE_SUCCESS) {
                        // On success, only the input box is cleared.
                        showToast("评论成功")
                        et_comment.setText("")
                    } else {
                        // A non-success response shows the server's msg text.
                        showToast(t?.msg)
                    }
                }

                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {
                    LogUtil.i("noteComment:${e?.message}")
                }

            })
        }
    }

    private fun recommendNoteLike(position: Int) {
        // Same toggle as commentLike, for a recommended note: its current isLike picks "0" or "1",
        // and the note's own id goes to the same noteLike request the main note uses.
        val isNoteLike = TextUtils.equals("1",recommendNoteAdapter?.data?.get(position)?.isLike)
        RetrofitManager.noteLike(activity,NoteLikeRequest(recommendNoteAdapter?.data?.get(position)?.id,if(isNoteLike) "0" else "1"),object : Subscriber<BaseResponse<Any>>(){
            override fun onNext(t: BaseResponse<Any>?) {
                if (t?.code == Constants.CODE_SUCCESS) {
                    recommendNoteAdapter?.data?.get(position)?.apply {
                        isLike = if(isNoteLike) "0" else "1"
                        likeNumber = if (isNoteLike) {
                            likeNumber - 1
                        } else {
                            likeNumber + 1
                        }
                    }
                    recommendNoteAdapter?.notifyDataSetChanged()
                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtil.i("noteLike:${e?.message}")
            }

        })
    }

    /**
     * isFollow means the author is followed. It picks the "已关注" grey style or the "关注" black
     * style.
     */
    fun setFollowUserStatus(isFollow: Boolean) {
        tv_follow.text = if (isFollow) "已关注" else "关注"
        tv_follow.setTextColor(getColorFromBase(if (isFollow) R.color.gray_999999 else R.color.black_333333))
        tv_follow.setBackgroundResource(if (isFollow) R.drawable.shape_gray_stroke_circle else R.drawable.shape_black_stroke_circle)
    }

    /**
     * The count comes from noteDetailResponse and the icon from the parameter, so callers update
     * the model before calling this.
     */
    fun setLikeStatus(isLike: Boolean) {
        tv_follow_count.text = noteDetailResponse?.likeNumber.toString()
        iv_follow.setImageResource(if(isLike) R.mipmap.ic_article_follow_2 else R.mipmap.ic_article_follow_1)
    }

    /**
     * Like setLikeStatus, the count comes from the model and only the icon follows the parameter.
     */
    fun setCollectionStatus(isCollection: Boolean) {
        tv_collection_count.text = noteDetailResponse?.collectionNumber?.toString()
        iv_collection.setImageResource(if(isCollection) R.mipmap.ic_article_collection_2 else R.mipmap.ic_article_collection_1)
    }

    /**
     * currentPage is the field, which onLoadMore has already advanced. With totalPage 3, loading
     * page 3 gives 3 >= 3, so the footer is marked as having no more data.
     */
    private fun handleRecommendNoteData(response: BasePageResponse<HomeFindResponse>, isFromRefresh: Boolean) {
        if (currentPage >= response.data!!.totalPage) {
            srl_recommend_note.finishLoadMoreWithNoMoreData()
        }
        // The first success creates the adapter and registers item and child clicks. Later
        // responses either replace the list (refresh) or append to it (load-more).
        if (recommendNoteAdapter == null) {
            recommendNoteAdapter = HomeFindArticleAdapter(activity, response.data?.result)
            recommendNoteAdapter?.onItemClickListener = this@NoteDetailActivity
            recommendNoteAdapter?.onItemChildClickListener = this@NoteDetailActivity
            rv_recommend_note.adapter = recommendNoteAdapter
        } else {
            if (isFromRefresh) {
                recommendNoteAdapter?.replaceData(response.data?.result!!)
                // After a refresh, the list goes back to the top to show the new first page.
                rv_recommend_note.scrollToPosition(0)
            } else {
                recommendNoteAdapter?.addData(response.data?.result!!)
                recommendNoteAdapter?.notifyDataSetChanged()
                rv_recommend_note.requestLayout()
                // This ends a successful load-more; a refused or failed one ends in
                // getRecommendNote's callbacks.
                srl_recommend_note.finishLoadMore()
            }
        }
    }
}
