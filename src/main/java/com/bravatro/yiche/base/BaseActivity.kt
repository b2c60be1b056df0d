/*
 * Gives every screen a shared lifecycle. onCreate registers the activity with ActivityUtil, asks
 * for a light status bar, inflates getLayoutId and then calls initData, initView and initListener
 * in that order; only afterwards does it measure the screen and the status bar. onDestroy marks
 * the activity finished, unsubscribes everything collected in subscriptions and removes the
 * registration. onResume and onPause report page start and end to MobclickAgent under the class's
 * simple name. Screens with a title bar call setThemeTitle or initTitle, which wires the back area
 * through onClick to onBackPressed, and that just finishes the activity.
 */
package com.bravatro.yiche.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.bravatro.yiche.R
import com.bravatro.yiche.tools.ActivityUtil
import com.bravatro.yiche.tools.CleanCacheUtils
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.tools.ScreenUtil
import com.bravatro.yiche.tools.StatusBarUtil

import rx.subscriptions.CompositeSubscription

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * activity and context both point at this instance and are set in onCreate; reading them
     * earlier throws.
     */
    lateinit var activity: BaseActivity
    lateinit var context: Context
    lateinit var ACTIVITY_NAME: String
    var isTransparentStatusBar = false
    var tv_title: TextView? = null
    /**
     * Assigned only when the system passes a saved bundle, so after a fresh start it stays
     * uninitialized and reading it throws.
     */
    lateinit var savedInstanceState: Bundle
    var screenHeight = 0
    var screenWidth = 0
    var statusBarHeight = 0
    /**
     * When set to true before initTitle runs, the title bar views are not looked up.
     */
    var isNotTitle = false
    /**
     * Set to true in onDestroy and never reset.
     */
    var isActivityFinish = false
    var ll_back: LinearLayout? = null
    /**
     * Only the back area is handled; other view ids do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_back -> onBackPressed()
        }
    }

    /**
     * All subscriptions added here are cancelled in onDestroy. After that, a CompositeSubscription
     * also unsubscribes anything added to it.
     */
    var subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * Time of the last back press that showed the exit hint; exit reads it.
     */
    private var lastClickTime = 0L

    abstract fun getLayoutId(): Int

    abstract fun initData()

    abstract fun initView()

    abstract fun initListener()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            this.savedInstanceState = savedInstanceState
        }
        context = this
        activity = this
        ACTIVITY_NAME = javaClass.simpleName
        LogUtil.i(ACTIVITY_NAME)
        ActivityUtil.addActivity(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up, dark status bar icons are requested. Assigning the field replaces
            // all the other systemUiVisibility flags.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this))
        // Runs before the init hooks so they can find views. screenWidth, screenHeight and
        // statusBarHeight are still 0 while those hooks run.
        setContentView(getLayoutId())
        initData()
        initView()
        initListener()
        screenWidth = ScreenUtil.getScreenSize(context)[0]
        screenHeight = ScreenUtil.getScreenSize(context)[1]
        statusBarHeight = ScreenUtil.getStatusBarHeight(context)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        isActivityFinish = true
        subscriptions.unsubscribe()
        ActivityUtil.removeActivity(this)
    }


    override fun onResume() {
        super.onResume()
        // The page start here must stay paired with the page end in onPause under the same name.
        MobclickAgent.onPageStart(this.javaClass.simpleName)
        MobclickAgent.onResume(context)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
        MobclickAgent.onPause(context)
    }

    fun changeStatusBar(colorId: Int) {
        // A transparent bar takes precedence and colorId is ignored.
        if (isTransparentStatusBar)
            StatusBarUtil.transparencyBar(this)
        else
            StatusBarUtil.setStatusBarColor(this, colorId)
    }

    /**
     * Both overloads look up the title views first; when isNotTitle is true, tv_title stays null
     * and the text is dropped.
     */
    protected fun setThemeTitle(text: String) {
        initTitle()
        tv_title?.text = text
    }

    protected fun setThemeTitle(resourceId: Int) {
        initTitle()
        tv_title?.text = resources.getString(resourceId)
    }

    protected fun initTitle() {
        if (!isNotTitle) {
            // Each call repeats the lookup and sets the listener again, so repeated calls just
            // bind the same views once more.
            tv_title = findViewById<TextView>(R.id.tv_title)
            ll_back = findViewById<LinearLayout>(R.id.ll_back)
            ll_back?.setOnClickListener(this)
        }
    }

    protected fun setRightTitle(textId: Int) {
        // The layout must contain ll_add and tv_add; if findViewById returns null, this line
        // throws.
        findViewById<LinearLayout>(R.id.ll_add).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_add).text = getString(textId)
    }

    protected fun hideStatusBar() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun exit() {
        // Two presses within 2000 ms exit. Since lastClickTime starts at 0, the first press always
        // shows the hint. A press 1500 ms later exits, while one 2500 ms later shows the hint
        // again and restarts the window.
        if (System.currentTimeMillis() - lastClickTime > 2000) {
            Toast.makeText(this, "再按一次退出" + resources.getString(R.string.app_name),
                    Toast.LENGTH_SHORT).show()
            lastClickTime = System.currentTimeMillis()
        } else {
            // Exiting clears the external cache, tells MobclickAgent the process is ending and
            // sends the user to the home screen; this activity is not finished here.
            CleanCacheUtils.cleanExternalCache(this)
            MobclickAgent.onKillProcess(context)
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        }
    }


    fun setNetWorkConnectionView(isNetWorkConnection: Boolean) {}

    fun refreshFinish(srl_view: SmartRefreshLayout, iv_refresh: ImageView) {
        // Ends the refresh state of srl_view.
        srl_view.finishRefresh()
    }

    fun loadFinish(fl_loading: FrameLayout) {
        // Hides the loading overlay only when it is visible; an overlay that is GONE or INVISIBLE
        // is left as it is.
        if (fl_loading.visibility == View.VISIBLE)
            fl_loading.visibility = View.GONE
    }

    private fun fastClick(): Boolean {
        var lastClick = 0L
        if (System.currentTimeMillis() - lastClick <= 1000) {
            return false
        }
        lastClick = System.currentTimeMillis()
        return true
    }
}
