/*
 * Collects a feedback text and a phone number and sends them to the server. The add button in the
 * title bar is shown with the label "提交", and tapping it runs commitFeedBack. That method submits
 * a FeedBackRequest through RetrofitManager.feedback only when checkMobile accepts the phone field
 * and the content is not blank.
 */
package com.bravatro.yiche.ui.mine

import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.bean.request.FeedBackRequest
import com.bravatro.yiche.common.checkMobile
import com.bravatro.yiche.http.RetrofitManager
import com.yinglan.keyboard.HideUtil
import kotlinx.android.synthetic.main.activity_feed_back.*

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 功能描述：咨询页
 */
class FeedBackActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_feed_back

    override fun initView() {
        HideUtil.init(activity)
        setThemeTitle("咨询")
        ll_add.visibility = View.VISIBLE
        tv_add.text = "提交"
    }

    override fun initListener() {
        ll_add.onClick {
            commitFeedBack()
        }

    }

    override fun initData() {

    }

    private fun commitFeedBack() {
        val content = et_content.text.toString().trim()
        val phone = et_phone.text.toString().trim()
        // The phone is checked before the content, so a blank content is reported only once the
        // phone check passes.
        if (!checkMobile(et_phone)) {
            return
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        RetrofitManager.feedback(activity,
                FeedBackRequest(content, phone))
    }
}
