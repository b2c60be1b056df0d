/*
 * Robolectric tests that drive whole screens. They rerun the Application start, click through
 * MainActivity's bottom tabs and home sub-tabs, press back twice, deliver a push broadcast and
 * read back the stored row, and read the analytics lines written to the log. App's static fields
 * are set to null by hand so each test begins from a known logged-out state.
 */
package com.bravatro.yiche

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.TextView
import com.bravatro.yiche.TestSupport.idle
import com.bravatro.yiche.TestSupport.open
import com.bravatro.yiche.TestSupport.texts
import com.bravatro.yiche.api.xinge.NotificationService
import com.bravatro.yiche.tools.PreferenceUtil
import com.bravatro.yiche.ui.MainActivity
import com.bravatro.yiche.ui.mall.CategoryBrandGoodsListActivity
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** App start, the main tabs, leaving the app, an incoming push and the analytics reports. */
@RunWith(RobolectricTestRunner::class)
class AppTest {

    /**
     * App.userInfo is emptied before the activity is created, so the main screen starts logged
     * out. The tab test relies on this when it expects the mine tab to offer its login entry.
     */
    private fun startMain(): MainActivity {
        App.userInfo = null
        TestSupport.startServer()
        return open(MainActivity::class.java)
    }

    /**
     * Writes the saved login under the preference key the app reads at start, clears the static
     * fields and reruns Application.onCreate. The user must come back from preferences and both
     * ids must be filled. userInfo is cleared again afterwards so later tests are not logged in.
     */
    @Test
    fun appStartRestoresTheLoginAndRegistersChatAndPush() {
        PreferenceUtil.put("shared_key_user_info", """{"id":"2","nickname":"改装达人","phone":"13800000002"}""")
        App.userInfo = null
        App.CLIENT_ID = null
        App.XINGE_PUSH_TOKEN = null
        RuntimeEnvironment.getApplication().onCreate()

        assertEquals("2", App.userInfo?.id)
        assertEquals("改装达人", App.userInfo?.nickname)
        assertNotNull(App.CLIENT_ID)
        assertNotNull(App.XINGE_PUSH_TOKEN)
        App.userInfo = null
    }

    @Test
    fun bottomTabsAndHomeSubTabsSwitchTheShownPage() {
        val main = startMain()
        // The tab bar's first child holds the tab buttons in the order home, mall, mine. idle lets
        // each click's fragment transaction run before the visibility checks.
        val tabs = main.findViewById<ViewGroup>(R.id.tab).getChildAt(0) as ViewGroup
        tabs.getChildAt(1).performClick()
        idle()
        assertTrue(main.mallFragment.isVisible && main.homeFragment.isHidden)
        tabs.getChildAt(2).performClick()
        idle()
        assertTrue(main.mineFragment.isVisible && main.mallFragment.isHidden)
        assertTrue(texts(main.mineFragment.view!!).contains("登录 / 注册"))
        tabs.getChildAt(0).performClick()
        idle()
        assertTrue(main.homeFragment.isVisible && main.mineFragment.isHidden)

        val pager = main.findViewById<ViewPager>(R.id.vp_content)
        val titles = main.findViewById<ViewGroup>(R.id.mi_tabs).getChildAt(0) as ViewGroup
        (0 until titles.childCount).map { titles.getChildAt(it) as TextView }.first { it.text == "关注" }.performClick()
        assertEquals(1, pager.currentItem)
    }

    /**
     * The first back press only shows the exit hint and starts nothing. The second starts the
     * home-screen intent while the activity stays unfinished, so the app moves to the background
     * instead of closing.
     */
    @Test
    fun backTwiceGoesToTheHomeScreen() {
        val main = startMain()
        main.onBackPressed()
        assertEquals("再按一次退出乙车", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        main.onBackPressed()
        val home = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(main.isFinishing)
    }

    @Test
    fun aShownPushIsStoredAndAnnounced() {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("kind", "showed")
                .putExtra("msgId", 4501L).putExtra("title", "限时优惠").putExtra("content", "轮毂八折")
                .putExtra("notificationActionType", 1).putExtra("activity", MainActivity::class.java.name))
        idle()

        NotificationService.getInstance(app).readableDatabase.rawQuery(
                "SELECT title, content, activity, update_time FROM notification WHERE msg_id = ?", arrayOf("4501")).use {
            // moveToLast takes the newest row in case the id was stored more than once.
            // update_time is checked only for its yyyy-MM-dd HH:mm:ss shape, since its value
            // follows the clock.
            assertTrue(it.moveToLast())
            assertEquals(listOf("限时优惠", "轮毂八折", MainActivity::class.java.name), (0..2).map(it::getString))
            assertTrue(it.getString(3).matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您有1条新消息"))
    }

    @Test
    fun screensReportTheirPagesAndTheGoodsListItsEvent() {
        TestSupport.startServer()
        ShadowLog.clear()
        // setup takes the activity through create, start and resume, and pause then adds the
        // page-end report. containsAll allows other reports in the log, and the list itself serves
        // as the failure message.
        Robolectric.buildActivity(CategoryBrandGoodsListActivity::class.java, Intent().putExtra("key_is_from_child", false)
                .putExtra("key_title", "汽车用品").putExtra("key_cid", "1")).setup().pause()
        val reports = ShadowLog.getLogsForTag("MobclickAgent").map { it.msg }
        assertTrue(reports.toString(), reports.containsAll(listOf("onEvent goods_list title",
                "onPageStart CategoryBrandGoodsListActivity", "onPageEnd CategoryBrandGoodsListActivity")))
    }
}
