package com.bravatro.yiche.tools

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bravatro.yiche.R
import com.bravatro.yiche.listener.OnClickListener
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

/**
 * Builds the tab title rows shown by MagicIndicator: one TextView per title, the selected one dark
 * and bold.
 */
object MagicIndicatorUtil {

    /**
     * Home tabs: titles packed at the start, larger text; a tap moves the pager.
     */
    fun getHomeNavigator(context: Context, viewPager: ViewPager, titles: List<String>): IPagerNavigator =
            TitleNavigator(context, titles, false, 17f) { _, index -> viewPager.currentItem = index }

    /**
     * Tabs sharing the width equally; a tap moves the pager.
     */
    fun getViewPagerNavigator(context: Context, viewPager: ViewPager, titles: List<String>): IPagerNavigator =
            TitleNavigator(context, titles, true, 15f) { _, index -> viewPager.currentItem = index }

    /**
     * Tabs sharing the width equally for pages switched by hand; a tap selects the tab through the
     * helper and then tells the listener.
     */
    fun getFragmentNavigator(context: Context, helper: FragmentContainerHelper, titles: List<String>,
                             listener: OnClickListener): IPagerNavigator =
            TitleNavigator(context, titles, true, 15f) { view, index ->
                helper.handlePageSelected(index)
                listener.onClick(view, index)
            }

    private class TitleNavigator(context: Context, titles: List<String>, equalWidth: Boolean, textSizeSp: Float,
                                 onTap: (View, Int) -> Unit) : LinearLayout(context), IPagerNavigator {
        private val selectedColor = ContextCompat.getColor(context, R.color.black_333333)
        private val normalColor = ContextCompat.getColor(context, R.color.gray_999999)
        private val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        private val titleViews = titles.mapIndexed { index, title ->
            TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
                setPadding(padding, 0, padding, 0)
                setOnClickListener { onTap(it, index) }
            }
        }

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            titleViews.forEach {
                addView(it, if (equalWidth) LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                else LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            }
            onPageSelected(0)
        }

        override fun onPageSelected(position: Int) {
            titleViews.forEachIndexed { index, view ->
                view.setTextColor(if (index == position) selectedColor else normalColor)
                view.typeface = if (index == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }
}
