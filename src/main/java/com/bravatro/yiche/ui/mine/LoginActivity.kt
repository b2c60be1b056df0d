/*
 * Runs a phone-number login screen. Each edit to et_phone re-trims the text into phoneNumber,
 * shows or hides the clear button, and enables tv_login only at 11 characters. Tapping tv_login
 * sends that stored number to RetrofitManager.getVerificationCode. The close, clear and login taps
 * have their own branches, while the three social-login rows reach only super.onClick.
 */
package com.bravatro.yiche.ui.mine

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.common.setClearBtnDisplayOrHide
import com.bravatro.yiche.common.setButtonStatus
import com.bravatro.yiche.http.RetrofitManager
import com.yinglan.keyboard.HideUtil
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), TextWatcher {


    // Kept in step with et_phone by onTextChanged, so the login tap reads the last trimmed value
    // rather than the field itself.
    private var phoneNumber = ""

    override fun getLayoutId() = R.layout.activity_login

    override fun initView() {
        HideUtil.init(activity)
    }

    override fun initListener() {
        fl_close.setOnClickListener(this)
        iv_clear.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        ll_wechat_login.setOnClickListener(this)
        ll_qq_login.setOnClickListener(this)
        ll_weibo_login.setOnClickListener(this)

        et_phone.addTextChangedListener(this)
    }

    override fun initData() {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Trimming first means padding is dropped before the length check, so an entry with spaces
        // around 11 characters still enables login.
        phoneNumber = et_phone.text.toString().trim()
        setClearBtnDisplayOrHide(iv_clear, et_phone)
        // the login button is enabled only for an 11-digit phone number
        setButtonStatus(tv_login, phoneNumber.length == 11)
    }

    override fun onClick(v: View) {
        // Runs the base handling for every tap before the branches below.
        super.onClick(v)
        when(v.id){
            R.id.fl_close -> finish()
            // Clearing the field fires onTextChanged, which empties phoneNumber and disables
            // tv_login again.
            R.id.iv_clear -> et_phone.setText("")
            R.id.tv_login -> RetrofitManager.getVerificationCode(activity, phoneNumber)
        }
    }
}
