/*
 * Sets up each fragment's view and the order of its init hooks. onCreateView inflates initLayout
 * without attaching it to the container, and onViewCreated then calls initData, then initView with
 * that inflated view, then initListener. onAttach casts the host context to BaseActivity, so
 * attaching to any other host throws. onResume and onPause report page start and end to
 * MobclickAgent by class name.
 */
package com.bravatro.yiche.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.umeng.analytics.MobclickAgent

abstract class BaseFragment : Fragment() {

    lateinit var baseActivity: BaseActivity
    lateinit var mContextView: View

    lateinit var inflater: LayoutInflater
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.inflater = inflater
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContextView = inflater.inflate(initLayout(), container, false)
        return mContextView
    }

    abstract fun initData()

    protected abstract fun initLayout(): Int

    protected abstract fun initView(view: View?)

    protected abstract fun initListener()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView(mContextView)
        initListener()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        this.baseActivity = context as BaseActivity
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(this.javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    fun changeStatusBar(){

    }

    fun setTitle(title:String){

    }

    fun setTitle(titleId: Int){

    }

    fun loadFinish(fl_loading: FrameLayout?) {
        // Same as BaseActivity.loadFinish but accepts null, in which case it does nothing.
        if (fl_loading != null && fl_loading.visibility == View.VISIBLE)
            fl_loading.visibility = View.GONE
    }

}
