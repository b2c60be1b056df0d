/*
 * Hosts three tab fragments in one container and switches among them from a bottom tab bar.
 * initView builds the bar and initListener registers this activity on it, so initView must run
 * first. initData then shows the home fragment. A switch hides the visible fragment and adds or
 * shows the target, so each fragment stays alive. nowFragment records which fragment is visible.
 */
package com.bravatro.yiche.ui

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction

import com.facebook.drawee.backends.pipeline.Fresco
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BaseFragment
import com.bravatro.yiche.bean.enums.MainTabEnum.*
import com.bravatro.yiche.tools.NavigationBottomUtil
import com.bravatro.yiche.ui.home.HomeFragment
import com.bravatro.yiche.ui.mall.MallFragment
import com.bravatro.yiche.ui.mine.MineFragment

import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageBottomTabLayout
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener

class MainActivity : BaseActivity(), OnTabItemSelectedListener {
    override fun getLayoutId(): Int  = R.layout.activity_main
    lateinit var fragmentTransaction: FragmentTransaction
    lateinit var navigationController: NavigationController
    /**
     * Must be set before any switch, since switchFragment compares against it; initData sets it.
     */
    lateinit var nowFragment: BaseFragment
    /**
     * Each fragment is created once, on first access, and the same instance is reused on every
     * later switch.
     */
    val homeFragment: HomeFragment by lazy { HomeFragment() }
    val mallFragment: MallFragment by lazy { MallFragment() }
    val mineFragment: MineFragment by lazy { MineFragment() }

    override fun initView() {
        // Items are added in home, mall, mine order, and onSelected matches HOME.index, MALL.index
        // and MINE.index against these positions.
        navigationController = findViewById<PageBottomTabLayout>(R.id.tab).custom()
                .addItem(NavigationBottomUtil.newItem(activity, R.mipmap.ic_tab_home_1, R.mipmap.ic_tab_home_2, HOME.indexName))
                .addItem(NavigationBottomUtil.newItem(activity, R.mipmap.ic_tab_mall_1, R.mipmap.ic_tab_mall_2, MALL.indexName))
                .addItem(NavigationBottomUtil.newItem(activity, R.mipmap.ic_tab_mine_1, R.mipmap.ic_tab_mine_2, MINE.indexName))
                .build()
    }

    override fun initListener() {
        navigationController.addTabItemSelectedListener(this)
    }

    override fun initData() {
        // Setting nowFragment first means the first tab switch hides the home fragment.
        nowFragment = homeFragment
        replaceFragment(homeFragment)
    }

    /**
     * 点击返回键
     */
    override fun onBackPressed() {
        // Fresco's image caches are cleared before exit() runs.
        Fresco.getImagePipeline().clearCaches()
        exit()
    }

    /**
     * Reselecting the current tab does nothing.
     */
    override fun onRepeat(index: Int) {
    }

    override fun onSelected(index: Int, old: Int) {
        // An index matching none of the three tabs falls through without any switch.
        when(index){
            HOME.index -> {
                startHomeFragment()
            }
            MALL.index -> {
                startMallFragment()
            }
            MINE.index -> {
                startMineFragment()
            }
        }
    }

    fun startHomeFragment() {
        switchFragment(nowFragment, homeFragment)
        nowFragment = homeFragment
        // Setting the selection keeps the bar's highlight in step when a start method is called
        // directly rather than from a tab tap.
        navigationController.setSelect(HOME.index)
    }

    fun startMallFragment() {
        switchFragment(nowFragment, mallFragment)
        nowFragment = mallFragment
        navigationController.setSelect(MALL.index)
    }


    fun startMineFragment() {
        switchFragment(nowFragment, mineFragment)
        nowFragment = mineFragment
        navigationController.setSelect(MINE.index)
    }

    fun switchFragment(fromFragment: Fragment, toFragment: Fragment) {
        // The check uses nowFragment, so asking for the visible fragment is a no-op; for example,
        // startMallFragment while the mall is showing commits nothing.
        if (nowFragment != toFragment) {
            fragmentTransaction = supportFragmentManager.beginTransaction()
            // A fragment is added to fl_container on its first visit only; later visits show the
            // hidden instance.
            if (!toFragment.isAdded) {
                // commitAllowingStateLoss commits even after state has been saved, but the change
                // may then be lost if the activity is restored.
                fragmentTransaction.hide(fromFragment)?.add(R.id.fl_container, toFragment)?.commitAllowingStateLoss()
            } else {
                fragmentTransaction.hide(fromFragment)?.show(toFragment)?.commitAllowingStateLoss()
            }
        }
    }

    fun replaceFragment(fragment: Fragment) {
        if (!fragment.isAdded) {
            fragmentTransaction = supportFragmentManager.beginTransaction()
        }
        // replace removes the fragments currently in fl_container and adds this one.
        fragmentTransaction.replace(R.id.fl_container, fragment)
        fragmentTransaction.commitAllowingStateLoss()
    }
}
