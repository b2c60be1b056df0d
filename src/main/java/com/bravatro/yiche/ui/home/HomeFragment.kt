/*
 * Home screen that shows two child pages in a ViewPager under a MagicIndicator tab strip, and
 * offers buttons to search or to write a note. initData fills fragmentList and initView hands that
 * same list to the adapter, with labels in matching order. The note button goes through a
 * camera-and-storage permission check, and onRequestPermissionsResult finishes that flow when the
 * request code is 0.
 */
package com.bravatro.yiche.ui.home

import android.content.pm.PackageManager
import android.view.View
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseFragment
import com.bravatro.yiche.tools.MagicIndicatorUtil
import com.bravatro.yiche.tools.PermissionCheckUtil
import com.bravatro.yiche.tools.PermissionUtil
import com.bravatro.yiche.ui.home.adapter.HomeTabsAdapter
import kotlinx.android.synthetic.main.fragment_home.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

/**
 *  @description：首页
 */

class HomeFragment : BaseFragment(){

    //发现页
    private val findFragment by lazy{ FindFragment() }
    //关注页
    private val followFragment by lazy { FollowFragment() }
    //片段集合
    private val fragmentList = ArrayList<BaseFragment>()

    override fun initLayout(): Int {
        return R.layout.fragment_home
    }

    override fun initView(view: View?) {
        //设置标签
        val labels=listOf("发现","关注")

        //设置导航器
        mi_tabs.navigator= MagicIndicatorUtil.getHomeNavigator(baseActivity,vp_content,labels)
        //设置适配器和预加载数量
        vp_content.adapter= HomeTabsAdapter(childFragmentManager,fragmentList,labels)
        // The limit is read from the list size at the moment initView runs, so with both pages
        // added it keeps both pages alive; with an empty list it would be 0.
        vp_content.offscreenPageLimit=fragmentList.size
        //绑定MagicIndicator和ViewPager
        ViewPagerHelper.bind(mi_tabs,vp_content)
    }

    override fun initData() {
        // The add order must match the labels list, so index 0 is the discovery page and index 1
        // is the follow page.
        fragmentList.add(findFragment)
        fragmentList.add(followFragment)
    }

    override fun initListener() {
        //写点评
        fl_release_note.onClick { releaseNote() }
        //搜索
        ll_search.onClick {
            startActivity<SearchActivity>()
        }
    }

    //写点评：需要相机和储存权限
    private fun releaseNote(){
        // The note page opens here only when the check returns true; any other outcome is left to
        // the permission result callback.
        if (PermissionCheckUtil.checkCameraAndExternalStoragePermission(baseActivity,this)){
            startActivity<ReleaseNoteActivity>()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        when(requestCode){
            0->{
                // The note page opens only when every permission asked for is granted; a refusal
                // opens the settings page, and a cancelled request (no results) does neither.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }){
                    //申请成功
                    startActivity<ReleaseNoteActivity>()
                }else if (grantResults.isNotEmpty()){
                    //申请失败：跳转手机设置页
                    PermissionUtil.openSettingActivity(baseActivity,getString(R.string.permission_external_storage))
                }
            }
        }
        // The base class is still called after handling, so it sees every result, including codes
        // other than 0.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
