package com.bravatro.yiche

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.ViewGroup
import android.widget.TextView
import com.bravatro.yiche.bean.response.LoginResponse
import com.bravatro.yiche.tools.PreferenceUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import server.ServerSpy
import java.net.BindException
import java.net.URL

/** Shared by the tests: the replacement server on this machine, waiting on the main looper, screens and what a user sees. */
object TestSupport {

    /** The app's base_url setting, which points at this machine. */
    private val baseUrl get() = RuntimeEnvironment.getApplication().getString(R.string.base_url)

    fun startServer() {
        try {
            BackendServer.start(URL(baseUrl).port)
        } catch (e: BindException) {
            // already serving, started in another Robolectric sandbox of this JVM
        }
    }

    /** Runs the main looper (Rx answers arrive there from the io threads) until [done] holds. */
    fun waitUntil(what: String, timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Every text shown under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Asks the server for a code, logs in with it over HTTP and keeps the user as the app's login does. */
    fun login(phone: String): LoginResponse {
        startServer()
        get("Users/getVerificationCode?phone=$phone")
        val json = get("Users/login?phone=$phone&code=${BackendServer.codeFor(phone)}")
        val user = Gson().fromJson(json.get("data"), LoginResponse::class.java)
        App.userInfo = user
        PreferenceUtil.put("shared_key_user_info", Gson().toJson(user))
        return user
    }

    fun get(path: String): JsonObject =
            Gson().fromJson(URL(baseUrl + path).readText(), JsonObject::class.java)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets answers that change nothing visible arrive. */
    fun settle() {
        val end = System.currentTimeMillis() + 1500
        waitUntil("a pause") { System.currentTimeMillis() > end }
    }

    fun <T : Activity> open(c: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(c, intent).setup().visible().get()

    /** The screen [from] opened next, which must be a [c]. */
    fun next(from: Activity, c: Class<out Activity>): Intent {
        var intent: Intent? = null
        waitUntil("${c.simpleName} to open") { intent = shadowOf(from).nextStartedActivity; intent != null }
        assertEquals(c.name, intent!!.component!!.className)
        return intent!!
    }

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** Notes each request from now on ([ServerSpy.asked]); [block] runs while the server answers [code] ("500": a server error). */
    fun failing(code: String, block: () -> Unit) {
        ServerSpy.failWith = code
        try { block() } finally { ServerSpy.failWith = null }
    }

    fun watchServer() {
        startServer()
        ServerSpy.watch(URL(baseUrl).port)
    }

    /** The page numbers of the paged requests the server was asked since [watchServer], in order. */
    fun pagesAsked() = ServerSpy.asked.mapNotNull { Regex("[?&]page=(\\d+)").find(it)?.groupValues?.get(1)?.toInt() }

    /** A finger drag of [dy] px over the refresh layout [srl]: down pulls to refresh, up loads more. */
    fun pull(srl: View, dy: Float) {
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 1000f, MotionEvent.ACTION_MOVE to 1000f + dy / 2, MotionEvent.ACTION_UP to 1000f + dy))
            srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 500f, y, 0))
    }

    /** Pulls up on the refresh layout [srl], laid out by [lay] first, while the server fails ("500", then "1") and then as usual: each load must end. */
    fun pullUpThroughFailures(srl: View, lay: () -> Unit) {
        for (code in listOf("500", "1", null)) {
            lay()
            ServerSpy.failWith = code
            try {
                pull(srl, -500f)
                waitUntil("the load to end") { "正在加载..." !in texts(srl) }
            } finally { ServerSpy.failWith = null }
        }
    }

    /** Lays out the screen [view] is on, 1080 px wide and [height] px tall. */
    private fun layout(view: View, height: Int) = view.rootView.run {
        measure(1080 or EXACTLY, height or EXACTLY)
        layout(0, 0, 1080, height)
    }

    /** Idles, then lays the screen of [a] out at 1080x1920 px. */
    fun layout(a: Activity) {
        idle()
        layout(a.window.decorView, 1920)
    }

    /** The row views of [rv] once it has some, on a screen laid out tall enough for all of them. */
    fun rows(rv: RecyclerView): List<View> {
        waitUntil("rows") { (rv.adapter?.itemCount ?: 0) > 0 }
        layout(rv, 40000)
        return (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
    }
}
