/*
 * Handles the code-entry step of phone login. It shows the number passed from the previous screen
 * and starts the resend countdown on the get-code button. A VerificationCodeView feeds code, and
 * its callbacks enable the login button only once four characters are entered. Login and resend
 * both go through RetrofitManager with that phone number.
 */
package com.bravatro.yiche.ui.mine

import com.tuo.customview.VerificationCodeView
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.common.setButtonStatus
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.TimeCountUtil
import com.yinglan.keyboard.HideUtil
import kotlinx.android.synthetic.main.activity_input_code.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class InputCodeActivity : BaseActivity(), VerificationCodeView.InputCompleteListener {

    private var code = ""
    /**
     * Read from the intent on first use, in initView, so a missing extras bundle fails there.
     */
    private val phoneNumber by lazy { intent.extras.getString("key_phone_number") }

    override fun getLayoutId(): Int {
        return R.layout.activity_input_code
    }

    override fun initView() {
        HideUtil.init(activity)
        tv_send_phone.text = "+86 $phoneNumber"
    }

    override fun initListener() {
        fl_back.onClick { finish() }
        tv_login.onClick { RetrofitManager.login(activity, phoneNumber, code) }
        tv_get_code.onClick { RetrofitManager.getVerificationCode(activity, phoneNumber, tv_get_code) }
        vcv_code.setInputCompleteListener(this)
    }

    override fun initData() {
        TimeCountUtil(activity, tv_get_code).start()
    }

    override fun inputComplete() {
        code = vcv_code.inputContent
        // The soft keyboard is hidden only when the code is complete.
        setButtonStatus(tv_login, code.length == 4)
        if(code.length == 4){
            HideUtil.hideSoftKeyboard(activity)
        }
    }

    override fun deleteContent() {

        // Keeps code and the login button in step with the view after a character is deleted.
        code = vcv_code.inputContent
        setButtonStatus(tv_login, code.length == 4)
    }


}
