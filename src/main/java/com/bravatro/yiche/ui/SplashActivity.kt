/*
 * Fetches area data, then a one-shot timer sets isGoToComplete after SPLASH_SECOND seconds while a
 * one-second interval, observed on the main thread, polls that flag. The first tick that sees the
 * flag unsubscribes what subscriptions holds and opens MainActivity, and an error on the interval
 * opens it at once. Because the interval only polls, the wait rounds up to the next tick: a timer
 * firing just after the 2 s tick is seen at the 3 s tick.
 */
package com.bravatro.yiche.ui

import android.content.Intent
import android.view.KeyEvent

import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivity

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Splash screen. It waits at least SPLASH_SECOND seconds, then opens MainActivity and finishes.
 * The back key cannot leave it.
 */
class SplashActivity : BaseActivity() {

    val TIMER_SECOND: Long = 5L
    val SPLASH_SECOND: Long = 2L

    private var isGoToComplete = false//是否进入完成
    private var isLoginSuccess = false//登录成功
    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
        //获取省市区三级联动
        RetrofitManager.getAllArea(activity)
        //闪屏计时，到时后允许跳转
        subscriptions.add(
            Observable.timer(SPLASH_SECOND, TimeUnit.SECONDS)
                .subscribe { isGoToComplete = true })
        subscriptions.add(Observable.interval(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        )
            .subscribe(object : Subscriber<Long>() {
                override fun onCompleted() {
                }

                // Skips the wait on any interval error.
                override fun onError(e: Throwable?) {
                    startActivity<MainActivity>()
                    finish()
                }

                override fun onNext(t: Long?) {
                    if (isGoToComplete) {
                        // Stops the interval so no further tick repeats the switch; the flag reset
                        // below also blocks a tick already on its way.
                        subscriptions.unsubscribe()
                        isGoToComplete = false
                        startActivity<MainActivity>()
                        finish()
                    }
                }
            }))
    }

    fun isGoToComplete(): Boolean {
        return isGoToComplete
    }

    /**
     * Setting true from outside makes the next tick leave the splash.
     */
    fun setGoToComplete(goToComplete: Boolean) {
        isGoToComplete = goToComplete
    }

    fun isLoginSuccess(): Boolean {
        return isLoginSuccess
    }

    fun setLoginSuccess(loginSuccess: Boolean) {
        isLoginSuccess = loginSuccess
    }

    override fun onResume() {
        super.onResume()
        LogUtil.i("onResume")
        handleIntent()
    }

    private fun handleIntent() {
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtil.i("onNewIntent")
        // Replaces the stored intent so handleIntent reads the new one.
        setIntent(intent)
        handleIntent()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true    //拦截事件
        }
        return super.onKeyDown(keyCode, event)
    }


}
