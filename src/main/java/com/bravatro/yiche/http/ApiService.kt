/*
 * Defines the app's server calls as a Retrofit interface, one method per endpoint, covering login
 * and profiles, articles with their likes, collections and comments, follows, goods and
 * categories, search, shipping addresses and orders. A caller fills a map of string parameters,
 * calls a method on the Retrofit-built implementation and subscribes to the returned RxJava 1
 * Observable to get the parsed body. Single results come wrapped in BaseResponse and paged lists
 * in BasePageResponse, so the element type in each signature is what the converter must map the
 * payload onto. The avatar upload takes its file as a multipart part, which
 * OkHttpUtil.prepareFilePart builds from a File.
 */
package com.bravatro.yiche.http

import com.bravatro.yiche.base.BasePageResponse
import com.bravatro.yiche.base.BaseResponse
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
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import rx.Observable

interface ApiService {

    /**
     * 登录
     */
    @GET("Users/login")
    fun login(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<LoginResponse>>


    /**
     * 获取用户的个人信息
     */
    @GET("Users/getUserInfo")
    fun getUserInfo(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<LoginResponse>>

    /**
     * 编辑用户的个人信息
     */
    @GET("Users/editUserInfo")
    fun updateUserInfo(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<LoginResponse>>

    /**
     * 获取发现列表
     */
    @POST("Article/getArticleList")
    fun getHomeFindList(@QueryMap data: Map<String, String>):
            Observable<BasePageResponse<HomeFindResponse>>


    /**
     * 获取关注列表
     */
    @GET("Article/getArtucleCollectionList")
    fun getHomeFollowList(@QueryMap data: Map<String, String>):
            Observable<BasePageResponse<HomeFollowResponse>>


    /**
     * 获取图文详情
     */
    @GET("Article/getArticleDetails")
    fun getNoteDetails(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<NoteDetailResponse>>


    /**
     * 获取图文点赞收藏
     */
    @GET("Article/giveArticleCollection")
    fun noteCollection(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>

    /**
     * 获取图文点赞操作
     */
    @GET("Article/giveArticleLike")
    fun noteLike(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>

    /**
     * 添加图文评论
     */
    @GET("Article/addComments")
    fun noteComment(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<NoteAllCommentResponse>>


    /**
     * 获取图文评论点赞
     */
    @GET("Article/giveCommentsLike")
    fun commentLike(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>

    /**
     * 删除评论
     */
    @GET("Article/deleteComments")
    fun deleteComment(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>


    /**
     * 获取图文评论列表
     */
    @GET("Article/getCommentsList")
    fun getNoteAllCommentList(@QueryMap data: Map<String, String>):
            Observable<BasePageResponse<NoteAllCommentResponse>>


    /**
     * 获取评论下的回复列表
     */
    @GET("Article/getCommentsReplyList")
    fun getCommentsReplyList(@QueryMap data: Map<String, String>):
            Observable<BasePageResponse<NoteAllCommentResponse.Comment>>


    /**
     * 获取关注人（注意：我的关注我的粉丝）列表
     */
    @GET("Users/getUserFocusList")
    fun getUserFocusList(@QueryMap data: Map<String, String>):
            Observable<BasePageResponse<HomeFindResponse.User>>

    /**
     * Fetches one page of users from Users/getUserFansList and decodes it into the same envelope
     * and element type as getUserFocusList. Parameters travel in the map like every other call
     * here, so a map with two entries yields a URL of the form Users/getUserFansList?k1=v1&k2=v2.
     * On success the Observable emits the decoded BasePageResponse once and then completes. A
     * non-2xx status reaches onError as an HTTP exception, and so does a network or parsing
     * failure.
     */
    @GET("Users/getUserFansList")
    fun getFollowerList(@QueryMap data: Map<String, String>):
            Observable<BasePageResponse<HomeFindResponse.User>>

    /**
     * 获取关注人（用户）的文章列表
     */
    @GET("Users/getUserArticleList")
    fun getUserArticleList(@QueryMap data: Map<String, String>):
            Observable<BasePageResponse<HomeFindResponse>>


    /**
     * 获取我收藏的图文列表
     */
    @GET("Users/getArticleCollectionList")
    fun getArticleCollectionList(@QueryMap data: Map<String, String>):
            Observable<BasePageResponse<HomeFindResponse>>

    /**
     * 获取商品详情
     */
    @GET("Goods/getGoodsDetils")
    fun getGoodsDetils(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<GoodsDetailResponse>>

    /**
     * 首页商品列表
     */
    @GET("Goods/getGoodsHome")
    fun getHomeMall(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<HomeMallResponse>>


    /**
     * 商品分类
     */
    @GET("Goods/getGoodsCategoty")
    fun getGoodsCategoty(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<ArrayList<GoodsCategoryResponse>>>

    /**
     * 根据分类id 获取商品列表
     */
    @GET("Goods/getCategotyGoodsList")
    fun getCategotyGoodsList(@QueryMap data: Map<String, String>):
            Observable<BasePageResponse<HomeMallResponse.Goods>>

    /**
     * 意见反馈
     */
    @GET("Users/feedback")
    fun feedback(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>


    /**
     * 根据图文文章id 获取相关文章列表
     */
    @GET("Article/getRelatedArticleList")
    fun getRecommendNoteList(@QueryMap data: Map<String, String>):
            Observable<BasePageResponse<HomeFindResponse>>

    /**
     * 用户关注（取关用户）
     */
    @GET("Users/isUserFocus")
    fun followUser(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>

    /**
     * 修改头像
     */
    @Multipart
    @POST("Users/upload")
    fun updateUserPicture(@QueryMap data: Map<String, String>,
                          @Part file: MultipartBody.Part):
            Observable<BaseResponse<Any>>


    /**
     * 获取全部地区
     */
    @GET("address/get_address")
    fun getAllArea(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>


    /**
     * 地址列表
     */
    @GET("user/query_user_address_list")
    fun getAddressList(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<ArrayList<AddressResponse>>>

    /**
     * 新增地址列表
     */
    @GET("user/add_user_address")
    fun addAddress(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>

    /**
     * 修改地址列表
     */
    @GET("user/update_user_address")
    fun updateAddress(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>

    /**
     * 设置默认地址列表
     */
    @GET("user/set_default_address")
    fun setDefaultAddress(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>

    /**
     * 删除地址
     */
    @GET("user/delete_user_address")
    fun deleteAddress(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>

    /**
     * 提交订单
     */
    @GET("order/confirm_create_order")
    fun commitOrder(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>


    /**
     * 获取验证码
     */
    @GET("Users/getVerificationCode")
    fun getVerificationCode(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>


    /**
     * 获取文章搜索列表
     */
    @GET("Article/getArticleSearchList")
    fun getArticleSearchList(@QueryMap data: Map<String, String>):
            Observable<BasePageResponse<HomeFindResponse>>


    /**
     * 获取商品搜索列表
     */
    @GET("Goods/getGoodsSearchList")
    fun getGoodsSearchList(@QueryMap data: Map<String, String>):
            Observable<BasePageResponse<HomeMallResponse.Goods>>

    /**
     * 查询订单详情
     */
    @GET("order/query_order_info")
    fun getOrderDetail(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<OrderResponse>>


    /**
     * 搜索（取热点列表）
     */
    @GET("Article/getHotSearchList")
    fun getHotSearchList(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<ArrayList<HotSearchResponse>>>

    /**
     * 商品收藏
     */
    @GET("Goods/giveGoodsCollection")
    fun goodsCollection(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>


    /**
     * 获取商品收藏列表
     */
    @GET("Users/getGoodsCollectionList")
    fun getGoodsCollectionList(@QueryMap data: Map<String, String>):
            Observable<BasePageResponse<HomeMallResponse.Goods>>


    /**
     * 查询订单列表
     */
    @GET("Order/getOrderList")
    fun getOrderList(@QueryMap data: Map<String, String>):
            Observable<BasePageResponse<OrderResponse>>

    /**
     * 待付款---取消订单
     */
    @GET("Order/cancel_order")
    fun cancelOrder(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>

    /**
     * 已发货确认收货
     */
    @GET("Order/confirm_receipt")
    fun confirmReceive(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<Any>>


    /**
     * 获取确认订单信息
     */
    @GET("order/create_order_info")
    fun getConfirmOrderDetail(@QueryMap data: Map<String, String>):
            Observable<BaseResponse<ConfirmOrderResponse>>

}
