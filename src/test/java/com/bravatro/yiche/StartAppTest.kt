/*
 * Runs the launch path in one test. SplashActivity is built and set up, the intent it starts must
 * target MainActivity, and that intent builds MainActivity. The test waits for the feed, then lays
 * out the decor view at 1080x1920 and checks its visible texts for the five tab titles. Finally it
 * draws the screen to a PNG. TestSupport.startServer runs first because the feed comes from the
 * local server.
 */
package com.bravatro.yiche

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import com.bravatro.yiche.TestSupport.texts
import com.bravatro.yiche.TestSupport.waitUntil
import com.bravatro.yiche.ui.MainActivity
import com.bravatro.yiche.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start (README): the App from the manifest, then the launcher activity, SplashActivity, which moves on to
 * MainActivity by itself; the first tab shows the server's notes. Writes target/screenshots/start.png and prints
 * the texts on the screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {

    @Test
    fun splashMovesOnToMainWithTheServersNotes() {
        TestSupport.startServer()
        // setup() takes the activity through create, start and resume.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        // Polls the main looper; the lambda stores each started intent in next and stops at the
        // first one.
        waitUntil("SplashActivity to open the next screen") { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The splash must finish itself once it has moved on.
        assertTrue(splash.isFinishing)

        // Built from the splash's own intent, so any extras it set reach MainActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        val feed = main.findViewById<RecyclerView>(R.id.rv_find_article)
        waitUntil("the find feed") { feed.adapter != null && feed.adapter!!.itemCount > 0 }
        val root = main.window.decorView
        // 1 shl 30 is MeasureSpec.EXACTLY, so the decor view is forced to exactly 1080x1920.
        root.measure(1080 or (1 shl 30), 1920 or (1 shl 30))
        root.layout(0, 0, 1080, 1920)
        // texts() skips views that are not VISIBLE, so hidden tabs or pages do not count.
        val shown = texts(root)
        assertTrue(shown.toString(), shown.containsAll(listOf("发现", "关注", "首页", "商城", "我的")))

        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // A relative path, resolved against the test run's working directory.
        File("target/screenshots").mkdirs()
        File("target/screenshots/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Blank texts are dropped from the printed line.
        println("Screen texts: " + shown.filter { it.isNotBlank() }.joinToString(" | "))
    }
}
