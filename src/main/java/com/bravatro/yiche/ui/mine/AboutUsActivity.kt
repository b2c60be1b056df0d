/*
 * Shows the about screen: it sets the title, then fills the version label with "v" plus the
 * version name that SystemUtil reads through the package manager for this app's process name.
 */
package com.bravatro.yiche.ui.mine

import android.widget.LinearLayout
import android.widget.TextView
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.tools.SystemUtil
import org.jetbrains.anko.sdk25.coroutines.onClick

class AboutUsActivity: BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initView() {
        setThemeTitle("关于乙车")
        findViewById<TextView>(R.id.tv_version).text = "v"+SystemUtil.getAppVersionName(packageManager,SystemUtil.getAppProcessName(this))
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_agreement).onClick {

        }
    }

    override fun initData() {

    }
}
