/*
 * Builds the profile tab. initView inflates the head, zoom and content layouts into sv_zoom and
 * sizes the header from the screen width. It then calls setUserInfo, which draws from the shared
 * App.userInfo. A null App.userInfo means no logged-in user: counts show zero, and most entries
 * open LoginActivity instead of their own screen. onResume and onHiddenChanged call
 * RetrofitManager.getUserInfo with this fragment, so the tab asks again each time it comes back
 * into view.
 */
package com.bravatro.yiche.ui.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout

import com.bravatro.yiche.App
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseFragment
import com.bravatro.yiche.common.startMeiQiaChatActivity
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.FrescoUtil
import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.android.synthetic.main.view_mine_content.*
import kotlinx.android.synthetic.main.view_mine_head.*
import kotlinx.android.synthetic.main.view_mine_zoom.*

import org.jetbrains.anko.startActivity

class MineFragment : BaseFragment(), View.OnClickListener {
    override fun initLayout() = R.layout.fragment_mine

    @SuppressLint("WrongConstant")
    override fun initView(view: View?) {
        // Inflated without a parent, so these views carry no layout params of their own. sv_zoom
        // receives them through its setters, and the header gets explicit params first.
        val mHeadView = inflater.inflate(R.layout.view_mine_head, null, false)
        val mZoomView = inflater.inflate(R.layout.view_mine_zoom, null, false)
        val mContentView = inflater.inflate(R.layout.view_mine_content, null, false)

        val localDisplayMetrics = DisplayMetrics()
        // getMetrics fills localDisplayMetrics in place. The let ignores the call's result and
        // reads widthPixels from the filled object.
        val mScreenWidth = baseActivity.windowManager.defaultDisplay.getMetrics(localDisplayMetrics).let {
            localDisplayMetrics.widthPixels
        }
        // header keeps a 15:9 aspect ratio of the screen width
        val mHeadViewLayoutParams = LinearLayout.LayoutParams(
                mScreenWidth, (9.toFloat() * (mScreenWidth / 15f)).toInt())
        // For example, a 1080-pixel-wide screen gives a header of 1080 by 9 * 72 = 648 pixels. The
        // params are set before the header view is added.
        sv_zoom.setHeaderLayoutParams(mHeadViewLayoutParams)
        sv_zoom.setHeaderView(mHeadView)
        sv_zoom.setZoomView(mZoomView)
        sv_zoom.setScrollContentView(mContentView)

        // Called only after the three layouts are attached to sv_zoom, because the views it writes
        // are imported from those layouts. It shows whatever App.userInfo holds at this moment.
        setUserInfo()

    }

    override fun initData() {
    }

    override fun initListener() {
        ll_user_info.setOnClickListener(this)
        ll_follower_num.setOnClickListener(this)
        ll_follow_num.setOnClickListener(this)
        ll_trend_num.setOnClickListener(this)
        ll_mine_collection.setOnClickListener(this)
        ll_mine_message.setOnClickListener(this)
        ll_mine_order.setOnClickListener(this)
        ll_mine_wish_list.setOnClickListener(this)
        ll_mine_address.setOnClickListener(this)
        ll_mine_contact_service.setOnClickListener(this)
        ll_mine_share.setOnClickListener(this)
        ll_mine_setting.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        RetrofitManager.getUserInfo(this, "")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing and hiding a fragment through a transaction does not trigger onResume, so the
        // refresh is repeated here whenever the tab becomes visible again.
        if (!hidden) {
            RetrofitManager.getUserInfo(this, "")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each member-only entry checks App.userInfo at tap time. When it is null,
            // LoginActivity opens; otherwise the entry's own screen opens. For example, a
            // logged-out tap on ll_mine_order opens LoginActivity.
            R.id.ll_user_info -> {
                if (App.userInfo == null) {
                    baseActivity.startActivity<LoginActivity>()
                } else {
                    baseActivity.startActivity<UserInfoActivity>()
                }
            }

            R.id.ll_follower_num -> {
                if (App.userInfo == null) {
                    baseActivity.startActivity<LoginActivity>()
                } else {
                    baseActivity.startActivity<FollowerListActivity>()
                }
            }

            R.id.ll_follow_num -> {
                if (App.userInfo == null) {
                    baseActivity.startActivity<LoginActivity>()
                } else {
                    baseActivity.startActivity<FollowListActivity>()
                }
            }

            R.id.ll_trend_num -> {
                if (App.userInfo == null) {
                    baseActivity.startActivity<LoginActivity>()
                } else {
                    baseActivity.startActivity<MyTrendActivity>()
                }
            }

            R.id.ll_mine_collection -> {
                if (App.userInfo == null) {
                    baseActivity.startActivity<LoginActivity>()
                } else {
                    baseActivity.startActivity<CollectionListActivity>()
                }
            }

            R.id.ll_mine_order -> {
                if (App.userInfo == null) {
                    baseActivity.startActivity<LoginActivity>()
                } else {
                    baseActivity.startActivity<OrderListActivity>()
                }
            }

            R.id.ll_mine_wish_list -> {
                if (App.userInfo == null) {
                    baseActivity.startActivity<LoginActivity>()
                } else {
                    baseActivity.startActivity<WishListActivity>()
                }
            }

            R.id.ll_mine_address -> {
                if (App.userInfo == null) {
                    baseActivity.startActivity<LoginActivity>()
                } else {
                    baseActivity.startActivity<AddressListActivity>()
                }
            }

            R.id.ll_mine_contact_service -> {
                // Contact and settings open without checking App.userInfo.
                baseActivity.startMeiQiaChatActivity(baseActivity)
            }

            R.id.ll_mine_share -> {

            }

            R.id.ll_mine_setting -> {
                baseActivity.startActivity<SettingActivity>()
            }
        }

    }

    /**
     * Switches between two states: ll_user is shown with its details, or tv_login_or_register is
     * shown with zeroed counts. The logged-out branch clears only the counts; the avatar, name and
     * other fields keep their earlier values.
     */
    fun setUserInfo() {
        ll_user.visibility = if (App.userInfo == null) View.GONE else View.VISIBLE
        tv_login_or_register.visibility = if (App.userInfo == null) View.VISIBLE else View.GONE

        if (App.userInfo == null) {
            tv_follower_num.text = "0"
            tv_follow_num.text = "0"
            tv_trend_num.text = "0"
        } else {
            FrescoUtil.setImageUrl(sdv_picture, App.userInfo?.head)
            // Blurred into sdv_zoom at full screen width and half screen height.
            FrescoUtil.loadUrlInBlur(App.userInfo?.head
                    , sdv_zoom, baseActivity.screenWidth, baseActivity.screenHeight / 2, baseActivity, 2, 5)
            tv_nick_name.text = App.userInfo?.nickname
            tv_sign.text = App.userInfo?.signature
            tv_location.text = App.userInfo?.address
            // Only a sex value equal to "1" shows ic_female. Any other value, including null,
            // shows ic_male.
            iv_sex.setImageResource(if (TextUtils.equals(App.userInfo?.sex, "1")
            ) R.mipmap.ic_female else R.mipmap.ic_male)
            tv_follower_num.text = App.userInfo?.fansNumber
            tv_follow_num.text = App.userInfo?.focusNumber
            tv_trend_num.text = App.userInfo?.articleNumber

        }
    }

}
