/*
 * Tests the user screens against the local BackendServer, both logged in and logged out. Most
 * tests log in through TestSupport.login, open an activity with Robolectric and drive its views,
 * dialogs and activity results by hand, then read the server back over HTTP with get() to check
 * what it stored. Helpers at the end fill in AlertDialog pickers, walk the area selector, and wait
 * for a BaseQuickAdapter to hold a given number of rows. Another helper reads the server's stored
 * feedback out of its private fields by reflection. Each test logs in with its own phone number,
 * because the server is started once per JVM and keeps one user's data into later tests.
 */
package com.bravatro.yiche

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import com.bravatro.yiche.TestSupport.get
import com.bravatro.yiche.TestSupport.idle
import com.bravatro.yiche.TestSupport.next
import com.bravatro.yiche.TestSupport.open
import com.bravatro.yiche.TestSupport.rows
import com.bravatro.yiche.TestSupport.text
import com.bravatro.yiche.TestSupport.texts
import com.bravatro.yiche.TestSupport.waitUntil
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.bean.response.LoginResponse
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.PreferenceUtil
import com.bravatro.yiche.ui.MainActivity
import com.bravatro.yiche.ui.mine.*
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.time.Duration

/** The user area: SMS login, the Mine tab, profile and avatar, addresses, follow lists, settings, feedback, about. */
@RunWith(RobolectricTestRunner::class)
class UserTest {

    /**
     * The full SMS login: the phone is typed, the code screen opens with it, and the server's code
     * is typed. Both screens must then finish, with the user in App.userInfo and the same user
     * saved as JSON under shared_key_user_info.
     */
    @Test
    fun smsCodeLoginSavesTheUser() {
        TestSupport.startServer()
        // Clears any user left by an earlier test, so the screens start logged out.
        App.userInfo = null
        val phone = "13944440030"
        val login = open(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<View>(R.id.tv_login).performClick()
        val input = open(InputCodeActivity::class.java, next(login, InputCodeActivity::class.java))
        assertEquals("+86 $phone", text(input, R.id.tv_send_phone))
        // codeFor returns the code the server made for this phone when the first screen asked for
        // one; !! fails the test if none was made.
        typeCode(input, BackendServer.codeFor(phone)!!)
        input.findViewById<View>(R.id.tv_login).performClick()
        waitUntil("both login screens to close") { input.isFinishing && login.isFinishing }
        assertEquals(phone, App.userInfo?.phone)
        assertEquals(App.userInfo, Gson().fromJson(PreferenceUtil.getString("shared_key_user_info"), LoginResponse::class.java))
    }

    /**
     * The login button is enabled only for an 11-digit phone, and the clear button empties the
     * field. A code of the wrong length, or one never sent, does not log in.
     */
    @Test
    fun loginRefusesAPhoneOfWrongLengthAndAWrongCode() {
        TestSupport.startServer()
        App.userInfo = null
        val login = open(LoginActivity::class.java)
        val field = login.findViewById<EditText>(R.id.et_phone)
        val button = login.findViewById<View>(R.id.tv_login)
        field.setText("1394444003")
        // Ten digits keep the button disabled; eleven enable it.
        assertFalse(button.isEnabled)
        field.setText("13944440031")
        assertTrue(button.isEnabled)
        login.findViewById<View>(R.id.iv_clear).performClick()
        assertFalse(button.isEnabled)

        // Opened directly with the phone extra, so no code was ever requested for this phone.
        val input = open(InputCodeActivity::class.java, Intent().putExtra("key_phone_number", "13944440031"))
        typeCode(input, "123")
        // Three digits keep the code screen's button disabled.
        assertFalse(input.findViewById<View>(R.id.tv_login).isEnabled)
        typeCode(input, "1234") // no code was sent to this phone
        input.findViewById<View>(R.id.tv_login).performClick()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // The refusal stores no user and leaves the screen open.
        assertNull(App.userInfo)
        assertFalse(input.isFinishing)
    }

    /**
     * The Mine tab shows the profile the server holds, and pulling its header down stretches it
     * until release.
     */
    @Test
    fun mineTabShowsTheServersProfileAndItsHeaderZooms() {
        val me = TestSupport.login("13944440031")
        get("Users/isUserFocus?uid=3&focusId=${me.id}&isFocus=1") // a fan arrives on the server
        val main = open(MainActivity::class.java)
        // Index 2 of the tab bar is the Mine tab.
        tab(main, 2).performClick()
        // The fan count comes from the follow created just before on the server, so this waits for
        // it to load.
        waitUntil("the fan count") { main.findViewById<TextView>(R.id.tv_follower_num)?.text == "1" }
        // The nickname the server gave this phone ends with the phone's last four digits; follow
        // and post counts start at 0.
        assertEquals(listOf("乙车用户0031", "0", "0"), listOf(R.id.tv_nick_name, R.id.tv_follow_num, R.id.tv_trend_num).map { text(main, it) })
        // Logged in, so the login-or-register prompt is hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_login_or_register).visibility)

        val zoom = main.findViewById<ViewGroup>(R.id.sv_zoom)
        // The header is the first child of the zoom view's content child, and its layout height is
        // compared.
        val header = (zoom.getChildAt(0) as ViewGroup).getChildAt(0)
        val height = header.layoutParams.height
        // All events share down time t, so they form one gesture.
        val t = SystemClock.uptimeMillis()
        // The finger moves from y = 100 to y = 400, a 300 px pull downward.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 130f, MotionEvent.ACTION_MOVE to 160f, MotionEvent.ACTION_MOVE to 400f)) {
            zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0))
        }
        assertTrue("pulled header ${header.layoutParams.height} > $height", header.layoutParams.height > height)
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50f, 400f, 0))
        // idleFor advances Robolectric's clock by a second, so any animation posted on release
        // runs to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // After release the header returns to exactly its original height.
        assertEquals(height, header.layoutParams.height)
    }

    /**
     * Logged out, every Mine entry except settings leads to login; settings opens but hides
     * logout, and its address entry leads to login as well.
     */
    @Test
    fun mineEntriesSendLoggedOutUsersToLogin() {
        TestSupport.startServer()
        App.userInfo = null
        val main = open(MainActivity::class.java)
        tab(main, 2).performClick()
        // The visible login-or-register prompt shows the Mine tab has loaded in its logged-out
        // state.
        waitUntil("the Mine tab") { main.findViewById<View>(R.id.tv_login_or_register)?.visibility == View.VISIBLE }
        assertEquals("0", text(main, R.id.tv_follower_num))
        // Each click must start LoginActivity; next() consumes one started intent per click, so
        // each check sees only its own.
        for (id in listOf(R.id.ll_user_info, R.id.ll_follower_num, R.id.ll_follow_num, R.id.ll_trend_num, R.id.ll_mine_collection,
                R.id.ll_mine_order, R.id.ll_mine_wish_list, R.id.ll_mine_address)) {
            main.findViewById<View>(id).performClick()
            next(main, LoginActivity::class.java)
        }
        main.findViewById<View>(R.id.ll_mine_setting).performClick()
        val settings = open(SettingActivity::class.java, next(main, SettingActivity::class.java))
        // Logout is hidden when nobody is logged in.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tv_logout).visibility)
        settings.findViewById<View>(R.id.ll_address).performClick()
        next(settings, LoginActivity::class.java)
    }

    /**
     * Nickname, sex, birthday, area and signature are set through the pickers and saved; the
     * server then returns exactly these values.
     */
    @Test
    fun profileFieldsAreSavedThroughThePickers() {
        val me = TestSupport.login("13944440032")
        val a = open(UserInfoActivity::class.java)
        // Loads the region tree the address picker reads from.
        loadAreas(a)
        a.findViewById<EditText>(R.id.et_nick_name).setText("夜跑车手")
        a.findViewById<View>(R.id.ll_sex).performClick()
        // The single NumberPicker is set to 1, which saves as sex "1" and shows 女.
        pick(1)
        a.findViewById<View>(R.id.ll_birth_day).performClick()
        // DatePicker months start at 0, so month 5 is June: the saved date is 1995-06-20.
        confirm { find(it, DatePicker::class.java)[0].updateDate(1995, 5, 20) }
        a.findViewById<View>(R.id.ll_address).performClick()
        // Two wheels, province and city, are both set to 1, which gives 浙江省 宁波市.
        pick(1, 1)
        a.findViewById<EditText>(R.id.et_sign).setText("山路与咖啡")
        // The signature's five characters show as 5 of the 50 allowed.
        assertEquals("5/50", text(a, R.id.tv_sign_text_count))
        a.findViewById<View>(R.id.tv_save).performClick()
        waitUntil("修改成功") { ShadowToast.getTextOfLatestToast() == "修改成功" }
        // Reads the stored profile back over HTTP rather than trusting the screen.
        val user = get("Users/getUserInfo?uid=${me.id}").getAsJsonObject("data")
        assertEquals(listOf("夜跑车手", "1", "1995-06-20", "浙江省 宁波市", "山路与咖啡"),
                listOf("nickname", "sex", "birthday", "address", "signature").map { user.get(it).asString })
        assertEquals(listOf("女", "1995-06-20", "浙江省 宁波市"), listOf(R.id.tv_sex, R.id.tv_birth_day, R.id.tv_address).map { text(a, it) })
    }

    /**
     * A photo picked through the image selector goes to UCrop, and the cropped file is uploaded;
     * the head URL on the server then serves exactly those bytes.
     */
    @Test
    fun pickedPhotoIsCroppedAndBecomesTheServersAvatar() {
        val me = TestSupport.login("13944440033")
        val a = open(UserInfoActivity::class.java)
        a.findViewById<View>(R.id.ll_picture).performClick()
        // Captures the permissions the click asked for, so the test can grant exactly those.
        val asked = shadowOf(a).lastRequestedPermission
        shadowOf(a.application).grantPermissions(*asked.requestedPermissions)
        // An IntArray of zeros means every permission is PERMISSION_GRANTED.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        // After the grant, the image selector must be started for a result.
        val selector = shadowOf(a).nextStartedActivityForResult
        assertEquals(MultiImageSelectorActivity::class.java.name, selector.intent.component!!.className)
        // A 300x300 PNG written to the cache folder serves as the picked photo.
        val photo = File(a.cacheDir, "photo.png").apply { writeBytes(png(300)) }
        shadowOf(a).receiveResult(selector.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, arrayListOf(photo.path)))
        // The picked file must go to UCropActivity as its input uri.
        val crop = shadowOf(a).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI))
        val out = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // UCropActivity never runs here, so the 150 px PNG is written straight to its output path.
        File(out.path!!).writeBytes(png(150)) // what the crop screen writes
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
        waitUntil("修改成功") { ShadowToast.getTextOfLatestToast() == "修改成功" }
        val head = get("Users/getUserInfo?uid=${me.id}").getAsJsonObject("data").get("head").asString
        // The file served at head must match the cropped file byte for byte.
        assertArrayEquals(File(out.path!!).readBytes(), URL(head).readBytes())
    }

    /**
     * An address is added through the form, a second one through the server, the second is made
     * default and the first deleted; the server keeps only the second.
     */
    @Test
    fun addressIsAddedWithTheAreaSelectorMadeDefaultAndDeleted() {
        val me = TestSupport.login("13944440034")
        // The controller is kept so the list's lifecycle can be driven after the add screen
        // closes.
        val list = Robolectric.buildActivity(AddressListActivity::class.java).setup().visible()
        loadAreas(list.get())
        val rv = list.get().findViewById<RecyclerView>(R.id.rv_address_list)
        waitUntil("the empty list") { rv.adapter != null }
        list.get().findViewById<View>(R.id.tv_add_address).performClick()
        val add = open(AddAddressActivity::class.java, next(list.get(), AddAddressActivity::class.java))
        add.findViewById<EditText>(R.id.et_name).setText("张三")
        add.findViewById<EditText>(R.id.et_phone).setText("13944440034")
        pickArea(add)
        // The area text ends with a space after the district.
        assertEquals("广东省 广州市 越秀区 ", text(add, R.id.tv_address))
        add.findViewById<EditText>(R.id.et_address_detail).setText("天河路1号")
        add.findViewById<View>(R.id.ll_add).performClick()
        // The add screen finishes once the server has saved the address.
        waitUntil("the address to be saved") { add.isFinishing }
        get("user/add_user_address?uid=${me.id}&contact_name=LiSi&contact_phone=13944440035&province_id=330000" +
                "&city_id=330100&area_id=330106&address=No2&is_default=0")
        // Takes the list through stop and restart, as returning to it would; the next check then
        // expects both addresses.
        list.pause().stop().restart().start().resume()
        // Exactly two rows; the first address added shows name, phone and the joined area and
        // street, and is the default.
        assertEquals(listOf("张三", "13944440034", "广东省广州市越秀区天河路1号"), rows(rv, 2)[0].take(3))
        assertTrue(isDefault(rows(rv)[0]))

        rows(rv)[1].findViewById<View>(R.id.ll_address_is_default).performClick()
        // Making LiSi the default moves that address to the top, so this waits for it.
        waitUntil("LiSi to become the default") { texts(rows(rv)[0])[0] == "LiSi" }
        assertTrue(isDefault(rows(rv)[0]))
        assertFalse(isDefault(rows(rv)[1]))
        rows(rv)[1].findViewById<View>(R.id.ll_delete).performClick()
        // Confirms the delete dialog without changing it.
        confirm {}
        // One row is left: the default, LiSi.
        assertEquals(listOf("LiSi"), rows(rv, 1).map { it[0] })
        val left = get("user/query_user_address_list?uid=${me.id}").getAsJsonArray("data")
        assertEquals(listOf("LiSi"), left.map { it.asJsonObject.get("contact_name").asString })
    }

    /**
     * The form names the first empty or wrong field in a toast, in this order: name, phone, phone
     * length, area, street; nothing reaches the server.
     */
    @Test
    fun addressWithAnEmptyFieldIsRefused() {
        val me = TestSupport.login("13944440036")
        val add = open(AddAddressActivity::class.java)
        loadAreas(add)
        // Taps add and expects the toast to name the next missing field right away.
        fun refused(message: String) {
            add.findViewById<View>(R.id.ll_add).performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        refused("收货人不能为空")
        add.findViewById<EditText>(R.id.et_name).setText("王五")
        refused("手机号码不能为空")
        // Ten digits: present but wrong.
        add.findViewById<EditText>(R.id.et_phone).setText("1394444003")
        refused("手机号码输入有误")
        add.findViewById<EditText>(R.id.et_phone).setText("13944440036")
        refused("地区不能为空")
        pickArea(add)
        refused("详细地址不能为空")
        // A second of looper time passes, so a delayed finish would have happened; the screen
        // stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(add.isFinishing)
        assertEquals(0, get("user/query_user_address_list?uid=${me.id}").getAsJsonArray("data").size())
    }

    /**
     * The following list shows the user followed on the server, and tapping it opens that user's
     * own following list, which must match the server's.
     */
    @Test
    fun followingListShowsWhomIFollowAndOpensTheirs() {
        val me = TestSupport.login("13944440035")
        get("Users/isUserFocus?uid=${me.id}&focusId=2&isFocus=1")
        val a = open(FollowListActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rv_follower)
        // One row: the followed user's name and the followed state.
        assertEquals(listOf(listOf("改装达人", "已关注")), rows(rv, 1))
        rows(rv)[0].performClick()
        val theirs = open(FollowListActivity::class.java, next(a, FollowListActivity::class.java))
        // The expected names come from the server's list of whom user 2 follows.
        val expected = get("Users/getUserFocusList?uid=${me.id}&touid=2").getAsJsonObject("data").getAsJsonArray("result")
                .map { it.asJsonObject.get("nickname").asString }
        assertTrue(expected.isNotEmpty())
        // Waits for exactly that many rows and compares their first texts.
        assertEquals(expected, rows(theirs.findViewById(R.id.rv_follower), expected.size).map { it[0] })
    }

    /** 21 fans and 21 followed make two pages: a failed pull up (server error, refused code) ends its footer and the next asks for the same page. */
    @Test
    fun followAndFansListsAskForAFailedPageAgain() {
        val me = TestSupport.login("13944440038")
        for (i in 10..30) {
            get("Users/getVerificationCode?phone=139444401$i")
            val id = get("Users/login?phone=139444401$i&code=${BackendServer.codeFor("139444401$i")}").getAsJsonObject("data").get("id").asString
            get("Users/isUserFocus?uid=$id&focusId=${me.id}&isFocus=1")
            get("Users/isUserFocus?uid=${me.id}&focusId=$id&isFocus=1")
        }
        for (c in listOf(FollowListActivity::class.java, FollowerListActivity::class.java)) {
            val a = open(c)
            // The first page holds 20 entries, so the 21st needs page 2.
            assertEquals(20, rows(a.findViewById(R.id.rv_follower)).size)
            // Requests are recorded only from here on, so the first page request is not counted.
            TestSupport.watchServer()
            // Three pull-ups: a server error, then the refusal "1", then a normal answer; each
            // must end its loading footer.
            TestSupport.pullUpThroughFailures(a.findViewById(R.id.srl_content)) { rows(a.findViewById(R.id.rv_follower)) }
            assertEquals(21, rows(a.findViewById(R.id.rv_follower)).size)
            // All three requests asked for page 2, so a failed page is never skipped.
            assertEquals(listOf(2, 2, 2), TestSupport.pagesAsked())
        }
    }

    /**
     * The fans list shows a follow button for a fan not yet followed; tapping it flips the button
     * and records the follow on the server.
     */
    @Test
    fun fansListFollowsAFanBack() {
        val me = TestSupport.login("13944440037")
        get("Users/isUserFocus?uid=3&focusId=${me.id}&isFocus=1")
        val a = open(FollowerListActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rv_follower)
        // One fan, not yet followed back.
        assertEquals(listOf(listOf("小林爱洗车", "+ 关注")), rows(rv, 1))
        rows(rv)[0].findViewById<View>(R.id.tv_follower).performClick()
        // The button text flips only after the server answers, so this waits for it.
        waitUntil("the button to flip") { texts(rows(rv)[0]) == listOf("小林爱洗车", "已关注") }
        val follows = get("Users/getUserFocusList?uid=${me.id}").getAsJsonObject("data").getAsJsonArray("result")
        // The server now lists user 3 as the only user followed.
        assertEquals(listOf("3"), follows.map { it.asJsonObject.get("id").asString })
    }

    /**
     * Settings shows a non-zero cache size, clears it to 0B, and logging out clears the user in
     * memory and in preferences, then opens login and closes itself.
     */
    @Test
    fun settingsClearTheCacheAndLogOut() {
        TestSupport.login("13944440042")
        // A 4096-byte file in the cache folder ensures the cache size is not 0B.
        File(RuntimeEnvironment.getApplication().cacheDir, "old.bin").writeBytes(ByteArray(4096))
        val s = open(SettingActivity::class.java)
        assertNotEquals("0B", text(s, R.id.tv_cache_count))
        s.findViewById<View>(R.id.ll_clear_cache).performClick()
        confirm {}
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast())
        assertEquals("0B", text(s, R.id.tv_cache_count))

        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.tv_logout).visibility)
        s.findViewById<View>(R.id.tv_logout).performClick()
        confirm {}
        assertNull(App.userInfo)
        // Logging out leaves an empty string under the user key.
        assertEquals("", PreferenceUtil.getString("shared_key_user_info"))
        next(s, LoginActivity::class.java)
        assertTrue(s.isFinishing)
    }

    /**
     * Feedback with a phone and some content is sent, the screen closes with a thank-you toast,
     * and the server holds the entry.
     */
    @Test
    fun feedbackIsKeptByTheServer() {
        TestSupport.startServer()
        val f = open(FeedBackActivity::class.java)
        f.findViewById<EditText>(R.id.et_phone).setText("13944440043")
        f.findViewById<EditText>(R.id.et_content).setText("希望增加夜间模式")
        f.findViewById<View>(R.id.ll_add).performClick()
        // The screen finishes only after the send succeeds.
        waitUntil("the feedback to be sent") { f.isFinishing }
        assertEquals("已收到您的反馈，我们会尽快处理！", ShadowToast.getTextOfLatestToast())
        // Read from the server's memory, since it offers no path to read feedback back.
        assertTrue(serverFeedback().any { it["phone"] == "13944440043" && it["content"] == "希望增加夜间模式" })
    }

    /**
     * Feedback is refused for an empty phone, a 10-digit phone and blank content, and nothing new
     * reaches the server.
     */
    @Test
    fun feedbackWithoutPhoneOrContentIsRefused() {
        TestSupport.startServer()
        // The count beforehand, since earlier tests may already have stored feedback.
        val before = serverFeedback().size
        val f = open(FeedBackActivity::class.java)
        fun refused(phone: String, message: String) {
            f.findViewById<EditText>(R.id.et_phone).setText(phone)
            f.findViewById<View>(R.id.ll_add).performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // Content made only of spaces counts as empty, as the last refusal shows.
        f.findViewById<EditText>(R.id.et_content).setText("   ")
        refused("", "手机号码不能为空")
        refused("1394444004", "手机号码输入有误")
        refused("13944440044", "反馈内容不能为空")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A second of looper time passes and the screen is still open.
        assertFalse(f.isFinishing)
        assertEquals(before, serverFeedback().size)
    }

    /**
     * About shows the title 关于乙车 and version v1.0; it needs neither a login nor the server.
     */
    @Test
    fun aboutUsShowsTheVersion() {
        val s = open(SettingActivity::class.java)
        s.findViewById<View>(R.id.ll_about_us).performClick()
        val about = open(AboutUsActivity::class.java, next(s, AboutUsActivity::class.java))
        assertEquals("关于乙车", text(about, R.id.tv_title))
        assertEquals("v1.0", text(about, R.id.tv_version))
    }

    /**
     * The first child of the tab bar holds the tab views, in display order.
     */
    private fun tab(main: Activity, index: Int) = (main.findViewById<ViewGroup>(R.id.tab).getChildAt(0) as ViewGroup).getChildAt(index)

    /** Types into the code boxes (their input field is the second child). */
    private fun typeCode(a: Activity, code: String) =
            (a.findViewById<ViewGroup>(R.id.vcv_code).getChildAt(1) as EditText).setText(code)

    /** The region tree cached as the splash screen does it. */
    private fun loadAreas(a: BaseActivity) {
        // Asks the server for all areas; the answer is cached in preferences.
        RetrofitManager.getAllArea(a)
        // Done once the shared_all_area preference is non-empty.
        waitUntil("the area cache") { !PreferenceUtil.getString("shared_all_area").isNullOrEmpty() }
    }

    /** Picks 广东省 / 广州市 / 越秀区 in the area selector. */
    private fun pickArea(a: Activity) {
        // Tapping the area row opens the selector dialog.
        a.findViewById<View>(R.id.ll_address).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // One ListView serves every level; each click moves it to the next level.
        val levels = find(dialog.window!!.decorView, ListView::class.java)[0]
        // Positions 0, 0 and 1 are province, city and district, which give 广东省 广州市 越秀区.
        for (position in listOf(0, 0, 1)) levels.performItemClick(null, position, 0)
        // The dialog closes itself after the district is picked.
        assertFalse(dialog.isShowing)
    }

    /**
     * set can change the dialog's views before the positive button is pressed; confirm {} just
     * accepts.
     */
    private fun confirm(set: (View) -> Unit) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        set(dialog.window!!.decorView)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the dialog's callback reach the activity before the caller checks anything.
        idle() // the dialog calls back through its handler
    }

    /**
     * The i-th NumberPicker in tree order gets values[i]; more wheels than values would throw an
     * index error.
     */
    private fun pick(vararg values: Int) = confirm { root ->
        find(root, NumberPicker::class.java).forEachIndexed { i, wheel -> wheel.value = values[i] }
    }

    /**
     * A depth-first search in child order; a match is returned without searching inside it.
     */
    private fun <T : View> find(view: View, c: Class<T>): List<T> = when {
        c.isInstance(view) -> listOf(c.cast(view))
        view is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it), c) }
        else -> emptyList()
    }

    /**
     * Waits until the adapter data holds exactly n items, then returns the texts of the first n
     * rows.
     */
    private fun rows(rv: RecyclerView, n: Int): List<List<String>> {
        waitUntil("$n rows") { (rv.adapter as? BaseQuickAdapter<*, *>)?.data?.size == n }
        return (0 until n).map { texts(rows(rv)[it]) }
    }

    /**
     * A row is the default when its icon was created from ic_address_default.
     */
    private fun isDefault(row: View) =
            shadowOf(row.findViewById<ImageView>(R.id.iv_address_is_default).drawable).createdFromResId == R.mipmap.ic_address_default

    /**
     * A square, blank ARGB PNG of the given size; PNG is lossless, so the byte comparison holds.
     */
    private fun png(size: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** The feedback the server keeps (it has no path to read it back). */
    @Suppress("UNCHECKED_CAST")
    private fun serverFeedback(): List<Map<String, Any?>> {
        // RUNNING is a static field, so get(null) reads it without an instance.
        val running = BackendServer::class.java.getDeclaredField("RUNNING").apply { isAccessible = true }.get(null) as Map<*, *>
        // single() fails unless exactly one server is running in this JVM.
        val server = running.values.single()!!
        // The server's private feedback field, cast to a list of maps.
        return server.javaClass.getDeclaredField("feedback").apply { isAccessible = true }.get(server) as List<Map<String, Any?>>
    }
}
