/*
 * Settings screen that routes every row tap through one onClick. The profile and address rows send
 * a logged-out user to LoginActivity instead. Login state is read from App.userInfo, and the
 * logout button is hidden while it is null. Logout and cache clearing each ask for confirmation in
 * an alert first. Logout then wipes the session and returns to login; cache clearing empties the
 * image and app caches and reports it with a toast.
 */
package com.bravatro.yiche.ui.mine

import android.view.View

import com.tencent.android.tpush.XGPushManager
import com.umeng.analytics.MobclickAgent
import com.bravatro.yiche.App
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.common.showToast
import com.bravatro.yiche.tools.CleanCacheUtils
import com.bravatro.yiche.tools.FrescoUtil
import com.bravatro.yiche.tools.PreferenceUtil

import kotlinx.android.synthetic.main.activity_setting.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

/**
 * 设置
 */
class SettingActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    /**
     * Cache size is read only once, when the view is built; login state is read again on each
     * resume, as a login started from here returns to this screen.
     */
    override fun initView() {
        setThemeTitle("设置")

        //退出登录按钮
        tv_logout.visibility = if (App.userInfo == null) View.GONE else View.VISIBLE
        //缓存清理
        tv_cache_count.text = CleanCacheUtils.getTotalCacheSize(context)
    }

    override fun initListener() {
        // Every listed view shares this activity as its listener, so onClick tells them apart by
        // view id.
        tv_logout.setOnClickListener(this)
        ll_user_info.setOnClickListener(this)
        ll_address.setOnClickListener(this)
        ll_clear_cache.setOnClickListener(this)
        ll_comment.setOnClickListener(this)
        ll_feedback.setOnClickListener(this)
        ll_about_us.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        tv_logout.visibility = if (App.userInfo == null) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View) {
        // The base class gets the click first, then the id switch below handles this screen's
        // rows.
        super.onClick(v)
        when (v.id) {
            R.id.tv_logout -> logout()

            // Both the profile and address rows need a logged-in user; a null App.userInfo
            // redirects to login instead.
            R.id.ll_user_info -> {
                if (App.userInfo == null) {
                    startActivity<LoginActivity>()
                } else {
                    startActivity<UserInfoActivity>()
                }
            }

            R.id.ll_address -> {
                if (App.userInfo == null) {
                    startActivity<LoginActivity>()
                } else {
                    startActivity<AddressListActivity>()
                }
            }

            R.id.ll_clear_cache -> cleanCache()

            R.id.ll_comment -> {

            }

            R.id.ll_feedback -> {
                startActivity<FeedBackActivity>()
            }

            R.id.ll_about_us -> {
                startActivity<AboutUsActivity>()
            }
        }
    }

    private fun logout() {
        alert("您确定要退出登录吗") {
            positiveButton(android.R.string.ok) {
                //清除信鸽账号
                XGPushManager.delAccount(activity, App.userInfo?.id)
                //清除内存中用户数据
                App.userInfo = null
                //清除本地登录信息
                MobclickAgent.onProfileSignOff()
                // Overwriting the stored user info with an empty string drops the saved login.
                PreferenceUtil.put("shared_key_user_info", "")
                //关闭对话框
                it.dismiss()
                // Login is opened and this screen finished, so pressing back does not return to
                // settings as a logged-out user.
                startActivity<LoginActivity>()
                finish()
            }

            negativeButton(android.R.string.cancel) {
                it.dismiss()
            }
        }.show()
    }

    /**
     * The image cache is cleared first, then app cache data. The size label is handed to
     * CleanCacheUtils together with the activity.
     */
    private fun cleanCache() {
        alert("确定清除本地缓存吗") {
            positiveButton(android.R.string.ok) {
                //清除图片缓存
                FrescoUtil.clearAllCache()
                //清除软件缓存数据
                CleanCacheUtils.clearAllCache(activity, tv_cache_count)
                //吐司提示
                showToast("缓存已清除")
                //关闭对话框
                it.dismiss()
            }

            negativeButton(android.R.string.cancel) {
                it.dismiss()
            }
        }.show()
    }
}
