/*
 * Wraps the app's backend endpoints behind one singleton. Each method turns a request object into
 * a map with objectToMap, calls the matching ApiService method, runs the network work on the io
 * scheduler and delivers the result on the Android main thread. The ApiService comes from a lazily
 * created Retrofit, whose OkHttp client and base URL are set up on first use. Every resulting
 * Subscription is added to the caller's subscriptions collection. Some methods pass the result to
 * a caller-supplied Subscriber; the rest handle it here by checking code against
 * Constants.CODE_SUCCESS and then updating preferences, App.userInfo or the calling screen.
 */
package com.bravatro.yiche.http

import android.text.TextUtils
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.tencent.android.tpush.XGPushManager
import com.umeng.analytics.MobclickAgent
import com.bravatro.yiche.App
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BasePageRequest
import com.bravatro.yiche.base.BasePageResponse
import com.bravatro.yiche.base.BaseRequest
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.request.AddAddressRequest
import com.bravatro.yiche.bean.request.AddressHandleRequest
import com.bravatro.yiche.bean.request.CategoryGoodsListRequest
import com.bravatro.yiche.bean.request.CommentLikeRequest
import com.bravatro.yiche.bean.request.CommitOrderRequest
import com.bravatro.yiche.bean.request.ConfirmOrderRequest
import com.bravatro.yiche.bean.request.DeleteCommentRequest
import com.bravatro.yiche.bean.request.FeedBackRequest
import com.bravatro.yiche.bean.request.FollowUserRequest
import com.bravatro.yiche.bean.request.FollowerListRequest
import com.bravatro.yiche.bean.request.GetVerificationCodeRequest
import com.bravatro.yiche.bean.request.GoodsCollectionRequest
import com.bravatro.yiche.bean.request.GoodsDetailRequest
import com.bravatro.yiche.bean.request.LoginRequest
import com.bravatro.yiche.bean.request.NoteAllCommentRequest
import com.bravatro.yiche.bean.request.NoteCollectionRequest
import com.bravatro.yiche.bean.request.NoteCommentReplyListRequest
import com.bravatro.yiche.bean.request.NoteCommentRequest
import com.bravatro.yiche.bean.request.NoteDetailRequest
import com.bravatro.yiche.bean.request.NoteLikeRequest
import com.bravatro.yiche.bean.request.OrderDetailRequest
import com.bravatro.yiche.bean.request.OrderHandleRequest
import com.bravatro.yiche.bean.request.RecommendNoteRequest
import com.bravatro.yiche.bean.request.SearchGoodsRequest
import com.bravatro.yiche.bean.request.SearchNoteRequest
import com.bravatro.yiche.bean.request.UpdateAddressRequest
import com.bravatro.yiche.bean.request.UpdateUserInfoRequest
import com.bravatro.yiche.bean.request.UserInfoRequest
import com.bravatro.yiche.bean.response.AddressResponse
import com.bravatro.yiche.bean.response.ConfirmOrderResponse
import com.bravatro.yiche.bean.response.GoodsCategoryResponse
import com.bravatro.yiche.bean.response.GoodsDetailResponse
import com.bravatro.yiche.bean.response.HomeFindResponse
import com.bravatro.yiche.bean.response.HomeFollowResponse
import com.bravatro.yiche.bean.response.HomeMallResponse
import com.bravatro.yiche.bean.response.HotSearchResponse
import com.bravatro.yiche.bean.response.LoginResponse
import com.bravatro.yiche.bean.response.NoteAllCommentResponse
import com.bravatro.yiche.bean.response.NoteDetailResponse
import com.bravatro.yiche.bean.response.OrderResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.common.showToast
import com.bravatro.yiche.tools.ActivityUtil
import com.bravatro.yiche.tools.FrescoUtil
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.tools.ObjectUtils.objectToMap
import com.bravatro.yiche.tools.PreferenceUtil
import com.bravatro.yiche.tools.TimeCountUtil
import com.bravatro.yiche.ui.mine.AddAddressActivity
import com.bravatro.yiche.ui.mine.AddressListActivity
import com.bravatro.yiche.ui.mine.InputCodeActivity
import com.bravatro.yiche.ui.mine.LoginActivity
import com.bravatro.yiche.ui.mine.MineFragment
import com.bravatro.yiche.ui.mine.MyTrendActivity
import com.bravatro.yiche.ui.mine.OrderDetailActivity
import com.bravatro.yiche.ui.mine.OrderListActivity
import com.bravatro.yiche.ui.mine.UserInfoActivity
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * A Kotlin object has a single instance, so the mutable fields below are shared by every caller in
 * the process.
 */
object RetrofitManager {
    /**
     * Timeout in seconds, applied to connect, write and read alike by both client builders. It is
     * read each time a client is built, so a change would only affect clients built afterwards.
     */
    private var DEFAULT_TIMEOUT = 10L
    private var client: OkHttpClient? = null

    /**
     * Builds a fresh client on every call, with no interceptors. getRetrofit calls it only when it
     * creates mRetrofit, so any other call here yields a separate client that shares no connection
     * pool with the Retrofit one.
     */
    fun getOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build()
    }

    /**
     * Uses the same three timeouts as getOkHttpClient and adds DCB_AddCookiesInterceptor and
     * DCB_ReceivedCookiesInterceptor, which OkHttp runs in the order added. Nothing in this object
     * hands this client to Retrofit, so service calls do not pass through these interceptors.
     */
    fun getImgCodeOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(DCB_AddCookiesInterceptor())
                .addInterceptor(DCB_ReceivedCookiesInterceptor())
                .build()
    }

    /**
     * Cached Retrofit instance. It is public and mutable, so setting it to null makes getRetrofit
     * build a new one, but service keeps the ApiService it already created from the old instance.
     */
    var mRetrofit: Retrofit? = null

    fun getRetrofit(): Retrofit {
        // Builds only when nothing is cached; after that, each call returns the stored instance
        // unchanged.
        if (mRetrofit == null) {
            synchronized(RetrofitManager::class.java) {
                // Converter order matters: Retrofit asks factories in the order they were added,
                // so the scalars converter takes String and primitive bodies and everything else
                // falls through to Gson. The base URL is read from a string resource through
                // App.INSTANCE, so the application object must exist before the first call.
                mRetrofit = Retrofit.Builder()
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(Gson())) //json转换器
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .client(getOkHttpClient())
                        .baseUrl(App.INSTANCE.getString(R.string.base_url))
                        .build()
            }
        }
        // Safe to force here because the branch above assigns mRetrofit whenever it was null.
        return mRetrofit!!
    }

    /**
     * Created on first access and then reused. Kotlin's lazy defaults to synchronized
     * initialisation, so concurrent first callers all get the same ApiService.
     */
    val service: ApiService by lazy {
        getRetrofit().create(ApiService::class.java)
    }

    //首页--发现
    fun getHomeFindList(activity: BaseActivity, request: BasePageRequest, subscriber: Subscriber<BasePageResponse<HomeFindResponse>>) {
        // Pattern shared by the request methods: objectToMap flattens the request into the map the
        // service takes, subscribeOn(io) moves the HTTP call off the main thread,
        // observeOn(mainThread) lets the subscriber touch views, and the Subscription is stored in
        // the activity's collection.
        activity.subscriptions.add(service.getHomeFindList(objectToMap(request))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //首页--关注
    fun getHomeFollowList(activity: BaseActivity, request: BasePageRequest, subscriber: Subscriber<BasePageResponse<HomeFollowResponse>>) {
        // Same flow as getHomeFindList, with HomeFollowResponse as the page item type. Error
        // handling is left entirely to the caller's subscriber.
        activity.subscriptions.add(service.getHomeFollowList(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //资讯详情--所有评论
    fun getNoteAllCommentList(activity: BaseActivity, request: NoteAllCommentRequest, subscriber: Subscriber<BasePageResponse<NoteAllCommentResponse>>) {
        // The result comes wrapped in the same BasePageResponse wrapper the home lists use, so
        // success checks and paging are left to the caller's subscriber.
        activity.subscriptions.add(service.getNoteAllCommentList(objectToMap(request))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //资讯详情--评论的评论
    fun getCommentsReplyList(activity: BaseActivity, request: NoteCommentReplyListRequest, subscriber: Subscriber<BasePageResponse<NoteAllCommentResponse.Comment>>) {
        // Replies arrive as single NoteAllCommentResponse.Comment items, so the page element type
        // differs from getNoteAllCommentList even though the wrapper is the same.
        activity.subscriptions.add(service.getCommentsReplyList(objectToMap(request))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //点赞/取消点赞-评论
    fun commentLike(activity: BaseActivity, request: CommentLikeRequest, subscriber: Subscriber<BaseResponse<Any>>) {
        // The payload is typed Any, so the caller's subscriber can rely only on code and msg.
        activity.subscriptions.add(service.commentLike(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //删除评论
    fun deleteComment(activity: BaseActivity, request: DeleteCommentRequest, subscriber: Subscriber<BaseResponse<Any>>) {
        activity.subscriptions.add(service.deleteComment(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //评论
    fun noteComment(activity: BaseActivity, request: NoteCommentRequest, subscriber: Subscriber<BaseResponse<NoteAllCommentResponse>>) {
        // Unlike the other write calls here, whose payload is Any, this one types its payload as
        // NoteAllCommentResponse.
        activity.subscriptions.add(service.noteComment(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //发现详情
    fun getNoteDetails(activity: BaseActivity, request: NoteDetailRequest, subscriber: Subscriber<BaseResponse<NoteDetailResponse>>) {
        activity.subscriptions.add(service.getNoteDetails(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //获取资讯推荐列表
    fun getRecommendNoteList(activity: BaseActivity, request: RecommendNoteRequest, subscriber: Subscriber<BasePageResponse<HomeFindResponse>>) {
        // Uses the same HomeFindResponse page type as getHomeFindList, so one subscriber type can
        // serve both lists.
        activity.subscriptions.add(service.getRecommendNoteList(objectToMap(request))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //点赞/取消点赞-帖子
    fun noteLike(activity: BaseActivity, request: NoteLikeRequest, subscriber: Subscriber<BaseResponse<Any>>) {
        activity.subscriptions.add(service.noteLike(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //收藏资讯/取消收藏
    fun noteCollection(activity: BaseActivity, request: NoteCollectionRequest, subscriber: Subscriber<BaseResponse<Any>>) {
        activity.subscriptions.add(service.noteCollection(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //关注/取消关注
    fun followUser(activity: BaseActivity, request: FollowUserRequest, subscriber: Subscriber<BaseResponse<Any>>) {
        activity.subscriptions.add(service.followUser(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //首页商城
    fun getHomeMall(activity: BaseActivity, request: BasePageRequest, subscriber: Subscriber<BaseResponse<HomeMallResponse>>) {
        // Takes a BasePageRequest but returns a single BaseResponse of HomeMallResponse, not a
        // BasePageResponse.
        activity.subscriptions.add(service.getHomeMall(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //商品详情
    fun getGoodsDetils(activity: BaseActivity, goodsId: String?, subscriber: Subscriber<BaseResponse<GoodsDetailResponse>>) {
        // Wraps the bare goodsId in a GoodsDetailRequest before mapping; a null id goes into the
        // request as it is.
        activity.subscriptions.add(service.getGoodsDetils(objectToMap(GoodsDetailRequest(goodsId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //商品收藏/取消收藏
    fun goodsCollection(activity: BaseActivity, request: GoodsCollectionRequest, subscriber: Subscriber<BaseResponse<Any>>) {
        activity.subscriptions.add(service.goodsCollection(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //确认订单
    fun getConfirmOrderDetail(activity: BaseActivity, request: ConfirmOrderRequest, subscriber: Subscriber<BaseResponse<ConfirmOrderResponse>>) {
        // The caller's subscriber receives the ConfirmOrderResponse; nothing is cached or checked
        // here.
        activity.subscriptions.add(service.getConfirmOrderDetail(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //提交订单
    fun commitOrder(activity: BaseActivity, request: CommitOrderRequest, subscriber: Subscriber<BaseResponse<Any>>) {
        // Only code and msg reach the caller, because the payload is Any.
        activity.subscriptions.add(service.commitOrder(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //地址列表
    fun getAddressList(activity: BaseActivity, subscriber: Subscriber<BaseResponse<ArrayList<AddressResponse>>>) {
        // A plain BaseRequest carries no address-specific fields, so the map holds only what
        // BaseRequest itself defines.
        activity.subscriptions.add(service.getAddressList(objectToMap(BaseRequest())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //设置默认地址
    fun setDefaultAddress(activity: AddressListActivity, addressId: String?) {
        // Handles the result here rather than taking a subscriber. On success it calls back into
        // AddressListActivity to reload the list; a failure code shows the server msg; a thrown
        // error is only logged and shows no toast.
        activity.subscriptions.add(service.setDefaultAddress(objectToMap(AddressHandleRequest(addressId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<BaseResponse<Any>> { response ->
                    if (response?.code == Constants.CODE_SUCCESS) {
                        // Reloads instead of editing the local list, so the default shown comes
                        // from the server's fresh list.
                        activity.getAddressList()
                    } else {
                        activity.showToast(response?.msg)
                    }
                },
                        Action1 { e -> LogUtil.i("deleteAddress:" + e?.message) }))
    }

    //删除地址
    fun deleteAddress(activity: AddressListActivity, addressId: String?) {
        // Same shape as setDefaultAddress, but a failure code is ignored silently: no toast and no
        // reload.
        activity.subscriptions.add(service.deleteAddress(objectToMap(AddressHandleRequest(addressId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<BaseResponse<Any>> { response ->
                    if (response?.code == Constants.CODE_SUCCESS) {
                        activity.getAddressList()
                    }
                },
                        Action1 { e -> LogUtil.i("deleteAddress:" + e?.message) }))
    }

    //添加地址
    fun addAddress(activity: AddAddressActivity, request: AddAddressRequest) {
        // On success the AddAddressActivity closes itself. A failure code shows the server msg and
        // a thrown error shows a fixed toast, so the screen stays open in both failure cases.
        activity.subscriptions.add(service.addAddress(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<BaseResponse<Any>> { response ->
                    if (response?.code == Constants.CODE_SUCCESS) {
                        activity.finish()
                    } else {
                        activity.showToast(response?.msg)
                    }
                },
                        Action1 { e ->
                            LogUtil.i("addAddress:" + e?.message)
                            activity.showToast("添加地址失败")
                        }))
    }

    //修改地址
    fun updateAddress(activity: AddAddressActivity, request: UpdateAddressRequest) {
        // Unlike addAddress, neither a failure code nor a thrown error shows a toast; the screen
        // stays open and only the error path writes a log line.
        activity.subscriptions.add(service.updateAddress(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<BaseResponse<Any>> { response ->
                    if (response?.code == Constants.CODE_SUCCESS) {
                        activity.finish()
                    }
                },
                        Action1 { e -> LogUtil.i("updateAddress:" + e?.message) }))
    }

    //全部地址
    fun getAllArea(activity: BaseActivity) {
        // Fetches the area data and caches it in preferences under SHARED_ALL_AREA. Nothing is
        // returned, and the activity is used only to hold the subscription.
        activity.subscriptions.add(service.getAllArea(objectToMap(BaseRequest())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<BaseResponse<Any>> { response ->
                    if (response?.code == Constants.CODE_SUCCESS) {
                        // The Any payload is re-serialised with a fresh Gson, so readers must
                        // parse the stored string themselves; a null data is stored as the JSON
                        // text null.
                        PreferenceUtil.put(PreferenceUtil.SHARED_ALL_AREA, Gson().toJson(response?.data))
                    }
                },
                        Action1 { e -> LogUtil.i("getAllArea:" + e?.message) }))
    }

    //商品分类
    fun getGoodsCategoty(activity: BaseActivity, subscriber: Subscriber<BaseResponse<ArrayList<GoodsCategoryResponse>>>) {
        // Categories come back whole as an ArrayList inside a BaseResponse, not paged.
        activity.subscriptions.add(service.getGoodsCategoty(objectToMap(BaseRequest())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //分类商品列表
    fun getCategotyGoodsList(activity: BaseActivity, request: CategoryGoodsListRequest, subscriber: Subscriber<BasePageResponse<HomeMallResponse.Goods>>) {
        // Goods in a category come paged as HomeMallResponse.Goods, the same item type used by the
        // goods search and the goods collection list.
        activity.subscriptions.add(service.getCategotyGoodsList(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //获取验证码
    fun getVerificationCode(activity: BaseActivity, phone: String, tv_get_code: TextView? = null) {
        // The dialog is shown before subscribing and is dismissed in both onNext and onError;
        // onCompleted does nothing because onNext has already closed it for a normal response.
        val dialog = activity.indeterminateProgressDialog("验证中...")
        activity.subscriptions.add(service.getVerificationCode(objectToMap(GetVerificationCodeRequest(phone))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<Any>>() {
                    override fun onNext(t: BaseResponse<Any>?) {
                        dialog.dismiss()
                        if (t?.code == Constants.CODE_SUCCESS) {
                            // Success branches on the concrete screen. From LoginActivity it opens
                            // InputCodeActivity with the phone as an extra; from InputCodeActivity
                            // it starts a countdown on tv_get_code, which defaults to null, so
                            // that caller should pass its TextView. Any other BaseActivity gets no
                            // success action.
                            when (activity) {
                                is LoginActivity -> activity.startActivity<InputCodeActivity>(Constants.KEY_PHONE_NUMBER to phone)
                                is InputCodeActivity -> TimeCountUtil(activity, tv_get_code).start()
                            }
                        } else {
                            activity.showToast(t?.msg)
                        }
                    }

                    override fun onCompleted() {}

                    // On a network or parse error the user sees no message; only the dialog closes
                    // and a log line is written.
                    override fun onError(e: Throwable?) {
                        LogUtil.i("getVerificationCode:" + e?.message)
                        dialog.dismiss()
                    }
                }))
    }

    //登录
    fun login(activity: BaseActivity, phone: String, code: String) {
        val dialog = activity.indeterminateProgressDialog("验证中...")
        activity.subscriptions.add(service.login(objectToMap(LoginRequest(phone, code))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<LoginResponse>>() {
                    override fun onNext(t: BaseResponse<LoginResponse>?) {
                        dialog.dismiss()
                        if (t?.code == Constants.CODE_SUCCESS) {
                            // Order matters: App.userInfo is set first because the push binding
                            // two lines down reads its id, while the analytics sign-in takes the
                            // id straight from t.data.
                            App.userInfo = t.data
                            MobclickAgent.onProfileSignIn("phone", t.data?.id) //友盟统计id
                            XGPushManager.bindAccount(activity, App.userInfo?.id)  //信鸽推送 绑定账号
                            // Writes the same preference key that getUserInfo and updateUserInfo
                            // write, so the stored profile is the latest one any of them received.
                            PreferenceUtil.put(PreferenceUtil.SHARED_KEY_USER_INFO, Gson().toJson(t.data))
                            // Closes both LoginActivity and InputCodeActivity through
                            // ActivityUtil, not just the calling screen.
                            ActivityUtil.finishActivity(LoginActivity::class.java, InputCodeActivity::class.java)
                        } else {
                            activity.showToast(t?.msg)
                        }
                    }

                    override fun onCompleted() {}

                    // As in getVerificationCode, an error only closes the dialog and logs; no
                    // toast is shown.
                    override fun onError(e: Throwable?) {
                        LogUtil.i("login:" + e?.message)
                        dialog.dismiss()
                    }
                }))
    }

    //获取用户信息
    fun getUserInfo(activity: BaseActivity, touid: String? = null) {
        // touid selects whose profile to load. Null or empty means the signed-in user: the data
        // replaces App.userInfo and the stored JSON. Any other value only updates a
        // MyTrendActivity caller and is dropped for other screens. A failure code is ignored.
        activity.subscriptions.add(service.getUserInfo(objectToMap(UserInfoRequest(touid))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<BaseResponse<LoginResponse>> { t ->
                    if (t.code == Constants.CODE_SUCCESS) {
                        if (TextUtils.isEmpty(touid)) {
                            PreferenceUtil.put(PreferenceUtil.SHARED_KEY_USER_INFO, Gson().toJson(t.data))
                            App.userInfo = t.data
                        } else {
                            if (activity is MyTrendActivity) {
                                activity.setUserInfoToView(t.data)
                            }
                        }
                    }
                },
                        Action1 { e -> LogUtil.i("getUserInfo:" + e?.message) }))
    }

    //获取用户信息
    fun getUserInfo(fragment: MineFragment, touid: String? = null) {
        // Fragment variant: the subscription is held by the fragment's baseActivity. Only the
        // own-profile case, with an empty touid, does anything; with a touid the successful result
        // is discarded.
        fragment.baseActivity.subscriptions.add(service.getUserInfo(objectToMap(UserInfoRequest(touid))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<BaseResponse<LoginResponse>> { t ->
                    if (t.code == Constants.CODE_SUCCESS && TextUtils.isEmpty(touid)) {
                        PreferenceUtil.put(PreferenceUtil.SHARED_KEY_USER_INFO, Gson().toJson(t.data))
                        App.userInfo = t.data
                        // Called after App.userInfo and the stored JSON are updated, so the
                        // fragment sees the new profile.
                        fragment.setUserInfo()
                    }
                },
                        Action1 { e -> LogUtil.i("getUserInfo:" + e?.message) }))
    }

    //修改用户头像
    fun updateUserPicture(activity: BaseActivity, compressPath: String?, sdv_picture: SimpleDraweeView) {
        // The dialog is dismissed in onNext and onError, as in the login flow.
        val dialog = activity.indeterminateProgressDialog("处理中...")
        // The image is sent as a multipart part named upfile, built from compressPath, next to the
        // BaseRequest map. File is constructed before the request starts, so compressPath must be
        // non-null.
        activity.subscriptions.add(service.updateUserPicture(objectToMap(BaseRequest()), OkHttpUtil.prepareFilePart("upfile", File(compressPath))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<Any>>() {
                    override fun onNext(t: BaseResponse<Any>?) {
                        dialog.dismiss()
                        if (t?.code == Constants.CODE_SUCCESS) {
                            activity.showToast("修改成功")
                            // On success the view is set from the local compressed file rather
                            // than a server URL, so the new picture shows without a reload.
                            FrescoUtil.setImageLocal(sdv_picture, compressPath)
                        } else {
                            activity.showToast(t?.msg)
                        }
                    }

                    override fun onCompleted() {}

                    override fun onError(e: Throwable?) {
                        LogUtil.i("updateUserPicture:" + e?.message)
                        dialog.dismiss()
                    }
                }))
    }

    //修改用户信息
    fun updateUserInfo(activity: BaseActivity, request: UpdateUserInfoRequest) {
        // No progress dialog here. The success toast appears even when data is null; only non-null
        // data replaces the stored profile and App.userInfo, and a UserInfoActivity caller then
        // rebuilds its view through initView.
        activity.subscriptions.add(service.updateUserInfo(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<LoginResponse>>() {
                    override fun onNext(t: BaseResponse<LoginResponse>?) {
                        if (t?.code == Constants.CODE_SUCCESS) {
                            activity.showToast("修改成功")
                            if (t.data != null) {
                                PreferenceUtil.put(PreferenceUtil.SHARED_KEY_USER_INFO, Gson().toJson(t.data))
                                App.userInfo = t.data
                                if (activity is UserInfoActivity) {
                                    activity.initView()
                                }
                            }
                        } else {
                            activity.showToast(t?.msg)
                        }
                    }

                    override fun onCompleted() {}

                    // Errors are only logged; the user gets no feedback.
                    override fun onError(e: Throwable?) {
                        LogUtil.i("updateUserInfo:" + e?.message)
                    }
                }))
    }

    //我的粉丝
    fun getFollowerList(activity: BaseActivity, request: FollowerListRequest, subscriber: Subscriber<BasePageResponse<HomeFindResponse.User>>) {
        activity.subscriptions.add(service.getFollowerList(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //我关注的
    fun getUserFocusList(activity: BaseActivity, request: FollowerListRequest, subscriber: Subscriber<BasePageResponse<HomeFindResponse.User>>) {
        // Shares FollowerListRequest with getFollowerList and getUserArticleList; only the service
        // endpoint and the item type differ.
        activity.subscriptions.add(service.getUserFocusList(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //我的资讯
    fun getUserArticleList(activity: BaseActivity, request: FollowerListRequest, subscriber: Subscriber<BasePageResponse<HomeFindResponse>>) {
        activity.subscriptions.add(service.getUserArticleList(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //发现收藏列表
    fun getArticleCollectionList(activity: BaseActivity, request: BasePageRequest, subscriber: Subscriber<BasePageResponse<HomeFindResponse>>) {
        // Takes a plain BasePageRequest with no user id.
        activity.subscriptions.add(service.getArticleCollectionList(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //商品收藏列表
    fun getGoodsCollectionList(activity: BaseActivity, request: BasePageRequest, subscriber: Subscriber<BasePageResponse<HomeMallResponse.Goods>>) {
        // Returns the same HomeMallResponse.Goods items as the category and search goods lists.
        activity.subscriptions.add(service.getGoodsCollectionList(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //意见反馈
    fun feedback(activity: BaseActivity, request: FeedBackRequest) {
        // On success shows a fixed thank-you toast and closes the calling activity; a failure code
        // shows the server msg and an error is only logged.
        activity.subscriptions.add(service.feedback(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<BaseResponse<Any>> { t ->
                    if (t?.code == Constants.CODE_SUCCESS) {
                        activity.showToast("已收到您的反馈，我们会尽快处理！")
                        activity.finish()
                    } else {
                        activity.showToast(t?.msg)
                    }
                },
                        Action1 { e -> LogUtil.i("feedback:" + e?.message) }))
    }

    //我的--订单
    fun getOrderList(activity: BaseActivity, request: BasePageRequest, subscriber: Subscriber<BasePageResponse<OrderResponse>>) {
        // Order list items and the order detail share the OrderResponse type.
        activity.subscriptions.add(service.getOrderList(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //订单详情
    fun getOrderDetail(activity: BaseActivity, orderId: String?, subscriber: Subscriber<BaseResponse<OrderResponse>>) {
        activity.subscriptions.add(service.getOrderDetail(objectToMap(OrderDetailRequest(orderId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //确认收货
    fun confirmReceive(activity: BaseActivity, orderId: String?) {
        // After success the caller is refreshed by its type: OrderDetailActivity refetches its
        // order, and OrderListActivity resets currentPage to 1 and reloads. Any other caller gets
        // only the toast.
        activity.subscriptions.add(service.confirmReceive(objectToMap(OrderHandleRequest(orderId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<Any>>() {
                    override fun onNext(t: BaseResponse<Any>?) {
                        if (t?.code == Constants.CODE_SUCCESS) {
                            activity.showToast("收货成功")
                            if (activity is OrderDetailActivity) {
                                activity.getOrderDetail()
                            } else if (activity is OrderListActivity) {
                                // currentPage is reset before the call so the reload starts at the
                                // first page and later paging continues from there.
                                activity.currentPage = 1
                                activity.getOrderList(true, activity.currentPage)
                            }
                        } else {
                            activity.showToast(t?.msg)
                        }
                    }

                    override fun onCompleted() {}

                    override fun onError(e: Throwable?) {
                        LogUtil.i("confirmReceive:" + e?.message)
                    }
                }))
    }

    //取消订单
    fun cancelOrder(activity: BaseActivity, orderId: String?) {
        // Same success handling as confirmReceive with a different toast. An error is only logged
        // and the screen is left as it was.
        activity.subscriptions.add(service.cancelOrder(objectToMap(OrderHandleRequest(orderId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<Any>>() {
                    override fun onNext(t: BaseResponse<Any>?) {
                        if (t?.code == Constants.CODE_SUCCESS) {
                            activity.showToast("取消成功")
                            if (activity is OrderDetailActivity) {
                                activity.getOrderDetail()
                            } else if (activity is OrderListActivity) {
                                activity.currentPage = 1
                                activity.getOrderList(true, activity.currentPage)
                            }
                        } else {
                            activity.showToast(t?.msg)
                        }
                    }

                    override fun onCompleted() {}

                    override fun onError(e: Throwable?) {
                        LogUtil.i("cancelOrder:" + e?.message)
                    }
                }))
    }

    //热门搜索
    fun getHotSearchList(activity: BaseActivity, subscriber: Subscriber<BaseResponse<ArrayList<HotSearchResponse>>>) {
        // Like getAddressList, sends only a plain BaseRequest.
        activity.subscriptions.add(service.getHotSearchList(objectToMap(BaseRequest())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //文章搜索
    fun getArticleSearchList(activity: BaseActivity, request: SearchNoteRequest, subscriber: Subscriber<BasePageResponse<HomeFindResponse>>) {
        // Search results reuse the HomeFindResponse page type of the home find list.
        activity.subscriptions.add(service.getArticleSearchList(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    //商品搜索
    fun getGoodsSearchList(activity: BaseActivity, request: SearchGoodsRequest, subscriber: Subscriber<BasePageResponse<HomeMallResponse.Goods>>) {
        // Search results reuse HomeMallResponse.Goods, the item type of the category and
        // collection goods lists.
        activity.subscriptions.add(service.getGoodsSearchList(objectToMap(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }
}
