package com.bravatro.yiche.common

/**
 * Application Constants
 */
object Constants
{
    //region  EXTRA_KEYS
    /*PUSH 的 type*/
    const val KEY_PUSH_TYPE = "key_push_type"

    /*PUSH 的 data 对象*/
    const val KEY_PUSH_DATA = "key_push_data"

    /*币种 ¥*/
    const val  RMB = "\u00a5"

    /* 成功 */
    const val  CODE_SUCCESS = "0"

    /* 未授权 */
    const val CODE_LOGIN_AGAIN = "204"

    /* 最后一页 */
    const val CODE_LAST_PAGE = "1013"

    /* 默认 或 失败 */
    const val CODE_FAILED = "-1"

    /* 已点赞 */
    const val IS_LIKE = "1"

    /* 未点赞 */
    const val IS_NOT_LIKE = "0"

    /* 上传文件统一参数 */
    const val PARAMETER_FILE = "files"

    /* logo */
    const val PARAMETER_LOGO = "logo"

    /* 身份证正面 */
    const val PARAMETER_ID_FRONT = "idFront"

    /* 身份证反面 */
    const val PARAMETER_ID_VERSO = "idVerso"

    /*上个页面传来的 title*/
    const val KEY_TITLE = "key_title"
    /*密码*/
    const val KEY_PASSWORD = "key_password"
    /*手机号*/
    const val KEY_MOBILE = "key_mobile"
    /*商品 specification*/
    const val KEY_SPECIFICATION = "key_specification"

    /*上个页面传来的 广告海报   images list*/
    const val KEY_HOME_ADVERT_DATA = "key_home_advert_data"

    /*交易密码*/
    const val KEY_TRADE_PASSWORD = "key_trade_password"

    /*上个页面传来的 tab type ： 如新闻，电影、音乐、活动等*/
    const val KEY_HOME_FRAGMENT_TAB_DATA = "key_home_fragment_tab_data"

    /*动态界面传来的 noteId*/
    const val KEY_NOTE_ID = "key_note_id"

    /*动态界面传来的 noteId length*/
    const val KEY_COMMENT_LENGTH = "key_comment_length"

    /*动态界面传来的 issueType*/
    const val KEY_ISSUE_TYPE = "key_issue_type"

    /*动态界面传来的 popuPosition*/
    const val KEY_CURRENT_INDEX = "key_current_index"

    /*动态界面传来的 commentId*/
    const val KEY_COMMENT_ID = "key_comment_id"

    /*动态界面传来的 isFromComment*/
    const val KEY_IS_FROM_COMMENT = "key_is_from_comment"

    /*动态界面传来的 isFromChild*/
    const val KEY_IS_FROM_CHILD = "key_is_from_child"

    /*优惠券列表 couponId*/
    const val KEY_COUPON_ID = "key_coupon_id"

    /*优惠券列表 couponStatus*/
    const val KEY_COUPON_STATUS = "key_coupon_status"

    /*动态界面传来的 toUid*/
    const val KEY_TO_UID = "key_to_uid"

    /*上个页面传来的 h5 url*/
    const val KEY_H5_URL = "key_h5_url"

    /*选城 或 地址搜索传递的 poiItem ，或者选城页面传递的poiItem*/
    const val KEY_POI_ITEM_OBJECT = "key_poi_item_object"
    /*选城页面传递的 chosCity*/
    const val KEY_CHOSE_CITY = "key_chose_city"

    /*从 新增 / 修改 收货地址界面 传递的 详细地址*/
    const val KEY_ADDRESS_DETAIL = "key_address_detail"

    /*OrderCommentActivity or OrderDetailActivity :    数据 ORDER_INFO*/
    const val KEY_ORDER_INFO = "key_order_info"
    /*OrderCommentActivity :    该订单的数据 list*/
    const val KEY_ORDER_INFO_LIST = "key_order_info_list"

    /*SHOPPING_CART_ACTIVITY 's    data*/
    const val KEY_MESSAGE = "key_message"

    /*MainActivity's    MESSAGE fragment's  which tab*/
    const val KEY_MESSAGE_TAB = "key_message_tab"

    /*当前选中的优惠券 index*/
    const val KEY_CURRENT_CHOOSE_COUPON_INDEX = "key_current_choose_coupon_index"

    /*COUPON_CENTRE_ACTIVITY 's    from info data*/
    const val KEY_FROM = "key_from"
    /*COUPON_CENTRE_ACTIVITY 's    excuteInfo data*/
    const val KEY_SOURCE = "key_source"

    /*跳转到对应模块的id   如果是帖子评论，是CommentId，如果是用户头像，是用户id,如果是Topic，则是topicId . 用于上报参数 targetId*/
    const val KEY_SKIP_TARGET = "key_skip_target"

    /*SINGLE_DATA : MOVIE / STORY / NEWS / ACTIVITY / STICKNOTE*/
    const val KEY_SEARCH_TYPE = "key_search_type"
    /*SINGLE_DATA : 从首页 搜索按钮 获取*/
    const val KEY_SEARCH_KEYWORDS = "key_search_keywords"
    /*开始上传后 结束上传     图片 url string list*/
    const val KEY_CROP_IMG_URL_LIST = "key_crop_img_url_list"

    //endregion

    //region  EXTRA_RESULT_KEYS
    /*PAY_OBJECT*/
    const val KEY_PAY_OBJECT = "key_pay_object"

    /*PAY_ORDER_INFO*/
    const val KEY_PAY_ORDER_INFO = "key_pay_order_info"

    /*录取结果 RegisterResult status*/
    const val KEY_REGISTER_STATUS = "key_register_status"

    /*注册 账号密码 result*/
    const val KEY_REGISTER_OBJECT = "key_register_object"

    /*注册时弹出的 tipObject result*/
    const val KEY_TIP_OBJECT = "key_tip_object"

    /*绑定手机 号码*/
    const val KEY_BIND_MOBILE_OBJECT = "key_bind_mobile_object"

    /*绑定手机 旧密码*/
    const val KEY_OLD_PASSWORD = "key_old_password"
    
    /*第三方登录返回信息 unionObject*/
    const val KEY_UNION_LOGIN_OBJECT = "key_union_login_object"

    /*第三方登录返回信息 wechatObject*/
    const val KEY_WECHAT_INFO_OBJECT = "key_wechat_info_object"

    /*OrderDetailActivity to OrderCommentActivity goodsId*/
    const val KEY_GOODS_ID = "key_goods_id"

    /*商品详情*/
    const val KEY_GOODS_INFO_DETAIL = "key_goods_info_detail"

    /*HomeFragment to GoodsDetailActivity*/
    const val KEY_COMMODITY_ID = "key_commodity_id"

    // Intent or Bundle extra key for a product id. It must differ from every other key used in the
    // same Bundle, because an equal string would overwrite the earlier entry. It is a separate key
    // from KEY_COMMODITY_ID, so the sending and receiving screens must both use this one to find
    // the value.
    const val KEY_PRODUCT_ID = "key_product_id"

    /*更新 ： code*/
    const val KEY_CODE = "key_code"
    /*更新 ： apkUrl*/
    const val KEY_APK_URL = "apkUrl"
    /*更新 ： updateData   中 content*/
    const val KEY_UPDATE_DATA = "key_update_data"
    /*更新 ： cid*/
    const val KEY_CID = "key_cid"

    /*SALE_ANALYSIS_REQUEST_ACTIVITY 's   买入日期 dateObj*/
    const val KEY_DATE_OBJECT = "key_date_object"
    /*SALE_ANALYSIS_REQUEST_ACTIVITY 's   买入地址  poiItem*/
    const val KEY_CURRENT_LOCATION_OBJECT = "key_current_location_object"


    /*FIND_PAGEFRAGMENT    SALE_ANALYSIS_REQUEST_OBJECT*/
    const val KEY_SALE_ANALYSIS_REQUEST_OBJECT = "key_sale_analysis_request_object"

    //endregion

    //region  VALUE_KEYS
    /* ORDER_ITEM*/
    const val KEY_ORDER_ITEM_OBJECT = "key_order_item_object"

    /* pay order MONEY*/
    const val KEY_ORDER_MONEY = "key_order_money"

    /*type   HomeSpecialActivity 从首页跳过来*/
    const val KEY_GOODS_TYPE = "key_goods_type"

    /* 发票信息*/
    const val KEY_FINANCE_OBJECT = "key_finance_object"

    /* 商品列表*/
    const val KEY_GOODS_LIST = "key_goods_list"

    /*  金额*/
    const val KEY_RECHARGE_AMOUNT = "key_recharge_amount"

    /*  金额 HelperCreditResponse*/
    const val KEY_RECHARGE_OBJECT = "key_recharge_object"

    /*  优惠券列表*/
    const val KEY_COUPON_LIST = "key_coupon_list"

    /*  电话号码*/
    const val KEY_PHONE_NUMBER = "key_phone_number"

    /*  取消或支付订单的orderId*/
    const val KEY_ORDER_ID = "key_order_id"

    /*  订单类型*/
    const val KEY_ORDER_TYPE = "key_order_type"

    /*  确认订单 Object*/
    const val KEY_CONFIRM_ORDER_OBJECT = "key_confirm_order_object"

    /*  订单详情 Object*/
    const val KEY_ORDER_DETAIL_OBJECT = "key_order_detail_object"

    /*  联系人名称*/
    const val KEY_PHONE_NAME = "key_phone_name"

    /*  禁用的优惠券*/
    const val KEY_CAN_NOT_USE_COUPON_LIST = "key_can_not_use_coupon_list"

    /*  可用的优惠券*/
    const val KEY_CAN_USE_COUPON_LIST = "key_can_use_coupon_list"

    /*FormValidActivity*/
    const val KEY_FORM_VALID_ORDER = "key_form_valid_order"
    /*FormValidActivity*/
    const val KEY_FORM_SALE_PRICE_ALL = "key_form_sale_price_all"
    /*ShoppingCart 当前商品数字*/
    const val KEY_GOODS_NUM = "key_goods_num"
    /*CacheHelper*/
    const val KEY_INSURANCE_LIST = "key_insurance_list"
    /*CacheHelper*/
    const val KEY_CREDIT_MONEY = "key_credit_money"
    /*OrderProtectActivity*/
    const val KEY_PROTECT_ORDER_QUERY_OBJECT = "key_protect_order_query_object"
    /*OrderStatusView*/
    const val KEY_ORDER_STATUS = "key_order_status"

    /*COUPON_LIST_OBJ*/
    const val KEY_COUPON_OBJECT = "key_coupon_object"
    /*SINGLE_DATA*/
    const val KEY_IS_GO_EXCHANGE = "key_is_go_exchange"
    /*COUPON_REQUEST_OBJECT*/
    const val KEY_COUPON_REQUEST_OBJECT = "key_coupon_request_object"

    /*ImageObject List*/
    const val KEY_IMAGE_LIST = "key_image_list"
    /*CROP IMAGE filePath*/
    const val KEY_CROP_IMG_LIST = "key_crop_img_list"
    /*HANDLE IMAGE url*/
    const val KEY_HANDLE_IMAGE_URL = "key_handle_image_url"

    /*发送到网络的 HomeTap*/
    const val KEY_ALL_TABS = "key_all_tabs"

    /*跳到对应模块页面的 AcThread*/
    const val KEY_ACTIVITY_MESSAGE_DATA = "key_activity_message_data"

    /*跳到对应模块页面的 Message*/
    const val KEY_SELF_MESSAGE_DATA = "key_self_message_data"

    /*支付成功 插入 trackNumber*/
    const val KEY_TRACK_NUMBER = "key_track_number"

    /*银行卡信息*/
    const val KEY_BANK_INFO_OBJECT = "key_bank_info_object"

    /*用户信息*/
    const val KEY_USER_INFO_OBJECT = "key_user_info_object"

    /*选择的商品规格*/
    const val KEY_GOODS_OBJECT = "key_goods_object"

    /*grmId*/
    const val KEY_GRM_ID = "key_grm_id"


    /*起租时间*/
    const val KEY_START_DATE_OBJECT = "key_start_date_object"
    /*结束时间*/
    const val KEY_END_DATE_OBJECT = "key_end_date_object"


    //endregion
}
