/*
 * Shows the add-label layout only; its view, listener and data hooks are all empty.
 */
package com.bravatro.yiche.ui.home

import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity

class AddLabelActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_add_label

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
    }
}
