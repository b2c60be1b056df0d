/*
 * Shows search results for a keyword passed in the launching intent, as two tabs in a ViewPager
 * linked to a MagicIndicator. initData must run before initView, because initView writes
 * searchKeywords into the search field. Each tab is backed by a lazily created fragment that lives
 * for the whole activity. Tapping the search button re-reads the field, stores the keyword in
 * search history and reruns initData on both fragments.
 */
package com.bravatro.yiche.ui.home

import android.support.v4.view.ViewPager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BaseFragment
import com.bravatro.yiche.tools.MagicIndicatorUtil
import com.bravatro.yiche.tools.PreferenceUtil
import com.bravatro.yiche.ui.home.adapter.HomeTabsAdapter
import com.yinglan.keyboard.HideUtil

import org.jetbrains.anko.sdk25.coroutines.onClick

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

class SearchResultActivity : BaseActivity() {
    private val noteResultFragment: SearchNoteResultFragment by lazy {
        SearchNoteResultFragment()
    }
    private val goodsResultFragment: SearchGoodsResultFragment by lazy {
        SearchGoodsResultFragment()
    }
    lateinit var searchKeywords: String
    private val fragmentList = ArrayList<BaseFragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_search_result
    }

    override fun initData() {
        // The intent must carry extras holding this key, since the lateinit property is read in
        // initView.
        searchKeywords = intent.extras.getString("key_search_keywords")

        // List order sets tab order, so the note fragment pairs with the first title and the goods
        // fragment with the second.
        fragmentList.add(noteResultFragment)
        fragmentList.add(goodsResultFragment)
    }

    override fun initView() {
        HideUtil.init(activity)

        val etSearch = findViewById<EditText>(R.id.et_search)
        etSearch.setText(searchKeywords)

        val mTitles = listOf("全部", "商品")
        val magicIndicator = findViewById<MagicIndicator>(R.id.mi_tabs)
        val viewPager = findViewById<ViewPager>(R.id.vp_content)
        magicIndicator.navigator = MagicIndicatorUtil.getViewPagerNavigator(activity, viewPager, mTitles)

        //设置适配器
        viewPager.adapter = HomeTabsAdapter(supportFragmentManager, fragmentList, mTitles)
        // A limit equal to the page count, two here, keeps both pages' fragments attached when the
        // other tab is shown.
        viewPager.offscreenPageLimit = fragmentList.size
        // Links pager scrolling and page selection to the indicator, and the navigator links tab
        // taps back to the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_search_back).onClick { finish() }
        findViewById<TextView>(R.id.tv_search).onClick { search() }
    }

    /**
     * 搜索
     */
    private fun search() {
        // The text is trimmed, and an empty result still goes on to history and reload.
        searchKeywords = findViewById<EditText>(R.id.et_search).text.toString().trim()

        PreferenceUtil.addHistorySearchResult(searchKeywords)

        // Both fragments are reloaded, not just the visible tab.
        noteResultFragment.initData()
        goodsResultFragment.initData()
    }
}
