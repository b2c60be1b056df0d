/*
 * Drives the note-writing screens under Robolectric. Fake JPEGs are written to the app's external
 * DCIM folder and listed by a stub media provider, and the album RecyclerView is tapped through
 * the TestSupport helpers. The crop paths handed to PhotoHandleActivity are then decoded to check
 * their count, order and zoom. Each album test grants camera and storage permissions before
 * opening the note page, and calls layout(a) before tapping continue so the photo slots have
 * sizes. Two touch helpers build synthetic one- and two-finger MotionEvents, one to zoom a photo
 * slot and one to drag a label.
 */
package com.bravatro.yiche

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravatro.yiche.TestSupport.layout
import com.bravatro.yiche.TestSupport.next
import com.bravatro.yiche.TestSupport.open
import com.bravatro.yiche.TestSupport.rows
import com.bravatro.yiche.TestSupport.text
import com.bravatro.yiche.TestSupport.texts
import com.bravatro.yiche.TestSupport.waitUntil
import com.bravatro.yiche.ui.MainActivity
import com.bravatro.yiche.ui.home.PhotoHandleActivity
import com.bravatro.yiche.ui.home.ReleaseNoteActivity
import com.bravatro.yiche.widget.PictureTagLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast
import java.io.File

/** "Write a note" – pick and crop album photos, take a photo, label the photos. */
@RunWith(RobolectricTestRunner::class)
class PhotoFlowTest {
    /**
     * Read on each access rather than stored, because Robolectric gives every test its own
     * application instance.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** JPEG files on disk, the i-th filled with red 20*i. */
    private fun photos(n: Int) = (0 until n).map { i ->
        val file = File(app.getExternalFilesDir("DCIM"), "p$i.jpg")
        // Each photo is 160x120 and filled with one red level, for example i = 9 gives rgb(180, 0,
        // 0); the zoom test compares crop widths against this 160.
        val bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(20 * i, 0, 0)) }
        // JPEG quality 95 keeps the colour drift small; the crop check allows a red difference
        // below 6.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // Only the path is returned; files are named p0.jpg, p1.jpg and so on, so a later call in
        // the same test overwrites earlier files of the same index.
        file.path
    }

    /** The device's media store: it lists [paths] as its images. */
    private fun mediaStore(paths: List<String>) = ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
        // Returning true marks the provider as created, so the resolver will route queries to it.
        override fun onCreate() = true
        // Every query answers with the same cursor, whatever the uri, projection, selection or
        // sort order: one DATA column holding the paths in list order, so the album rows follow
        // that order.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        // The remaining operations are inert: there is no MIME type and no inserts, and deletes
        // and updates report zero rows.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    })

    /**
     * Down time 0 and event time now, one pointer; x and y reach v unchanged, so the caller
     * chooses the coordinate space (the label test passes screen positions).
     */
    private fun touch(v: View, action: Int, x: Int, y: Int) =
            v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x.toFloat(), y.toFloat(), 0))

    /** Two fingers spread apart over [v]: a zoom in. */
    private fun pinch(v: View) = listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_POINTER_DOWN or (1 shl 8) to 0f,
            MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_POINTER_UP or (1 shl 8) to 200f).forEach { (action, d) ->
        val n = if (action == MotionEvent.ACTION_DOWN) 1 else 2
        // Pointer ids equal their indices. The first DOWN carries one pointer (id 0) and every
        // later event carries two; POINTER_DOWN and POINTER_UP put index 1 in the bits shifted by
        // 8.
        val ids = Array(n) { MotionEvent.PointerProperties().apply { id = it } }
        // Both fingers sit on the vertical centre, at centre minus and plus (50 + d). On a 400 px
        // wide view they start at 150 and 250 (d = 0) and end at -50 and 450 (d = 200), so the gap
        // grows from 100 to 500 px.
        val at = Array(n) { MotionEvent.PointerCoords().apply { x = v.width / 2f + (it * 2 - 1) * (50 + d); y = v.height / 2f } }
        // Scale 1 and no flags; the event goes straight to v rather than through the window.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, n, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    /**
     * Ten photos and ten taps: the tenth is refused, badges and the counter follow tap order,
     * deselecting one leaves eight, and continue hands on eight crops whose colours match photos 0
     * to 7 in order.
     */
    @Test
    fun albumSelectsUpToNinePhotosAndCropsThemOnContinue() {
        // Granted up front; writingANoteNeedsEveryPermission shows the note page does not open
        // without them.
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // Ten photos, one more than the selection allows.
        mediaStore(photos(10))
        // MainActivity loads its content from the local server, so the server must be running
        // before it opens.
        TestSupport.startServer()
        val main = open(MainActivity::class.java)
        // next() below waits for this click to start an activity and fails unless it is
        // ReleaseNoteActivity.
        main.findViewById<View>(R.id.fl_release_note).performClick()
        val a = open(ReleaseNoteActivity::class.java, next(main, ReleaseNoteActivity::class.java))
        val rv = a.findViewById<RecyclerView>(R.id.rv_image)
        // rows() lays the list out 40000 px tall, so all ten rows get view holders.
        waitUntil("the album") { rows(rv).size == 10 }

        (0..9).forEach { rows(rv)[it].performClick() }
        // Only the tenth tap exceeds the limit of nine; it is refused and the toast says so.
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast())
        val count = a.findViewById<TextView>(R.id.tv_count)
        assertEquals("继续 (9)", count.text.toString())
        // Row 1 was tapped second, so its badge shows 2.
        assertEquals("2", rows(rv)[1].findViewById<TextView>(R.id.tv_position).text.toString())
        // Tapping an already selected row deselects it, leaving rows 0 to 7.
        rows(rv)[8].performClick()
        assertEquals("继续 (8)", count.text.toString())

        // Idles and lays out the screen so the selection slots are measured before cropping
        // starts.
        layout(a)
        count.performClick()
        // The crop paths travel in the key_crop_img_url_list extra of the next intent; !! fails
        // the test if the extra is missing.
        val crops = next(a, PhotoHandleActivity::class.java).getStringArrayListExtra("key_crop_img_url_list")!!
        // Eight separate files, not one path repeated.
        assertEquals(8, crops.distinct().size)
        // Crop i must come from photo i: the pixel at (10, 10) keeps red near 20*i, so crop 3 must
        // read between 55 and 65 (|red - 60| < 6).
        crops.forEachIndexed { i, path ->
            val red = Color.red(BitmapFactory.decodeFile(path).getPixel(10, 10))
            assertTrue("crop $i has red $red", Math.abs(red - 20 * i) < 6)
        }
    }

    /** The note page's album, with the permissions granted, showing [n] photos. */
    private fun album(n: Int): Pair<ReleaseNoteActivity, RecyclerView> {
        // Same grant as the first test, so the note page can read the album.
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        mediaStore(photos(n))
        // Opened directly, without the home page or the server.
        val a = open(ReleaseNoteActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rv_image)
        // Waits until exactly n rows exist, one per listed path.
        waitUntil("the album") { rows(rv).size == n }
        return a to rv
    }

    /** The second photo, zoomed in its slot, keeps that slot when the first is deselected, so it is cropped as zoomed. */
    @Test
    fun deselectingTheFirstPhotoKeepsTheOthersZoom() {
        // Three photos; tapping rows 0 and 1 puts photo 1 in the second slot, pv_content_2.
        val (a, rv) = album(3)
        rows(rv)[0].performClick()
        rows(rv)[1].performClick()
        layout(a)
        // Zooms the second slot only.
        pinch(a.findViewById(R.id.pv_content_2))
        // After these taps the counter must read 2, and the first crop must be the zoomed photo.
        listOf(2, 0, 0).forEach { rows(rv)[it].performClick() }
        assertEquals("继续 (2)", a.findViewById<TextView>(R.id.tv_count).text.toString())
        // Lays out again so the rearranged slots are measured before continue.
        layout(a)
        a.findViewById<View>(R.id.tv_count).performClick()
        val crops = next(a, PhotoHandleActivity::class.java).getStringArrayListExtra("key_crop_img_url_list")!!
        val widths = crops.map { BitmapFactory.decodeFile(it).width }
        // A zoomed slot crops a smaller part of the 160 px wide photo, so the first crop must be
        // narrower and the second, unzoomed, keeps the full 160 px.
        assertTrue(widths.toString(), widths[0] < 160 && widths[1] == 160)
    }

    /** A crop that cannot be written is told, and the label screen stays closed. */
    @Test
    fun albumTellsACropThatCannotBeWritten() {
        // One photo is enough to reach the crop step.
        val (a, rv) = album(1)
        rows(rv)[0].performClick()
        layout(a)
        // The external cache folder is deleted and replaced by an empty file of the same name, so
        // nothing can be written under that path.
        val cache = a.externalCacheDir!!.apply { deleteRecursively(); writeText("") }
        // finally removes the file even when an assertion fails, so the folder can be created
        // again.
        try {
            a.findViewById<View>(R.id.tv_count).performClick()
            // The failure toast arrives through the main looper, so this waits for it.
            waitUntil("the failure") { ShadowToast.getTextOfLatestToast() == "图片处理失败" }
            // No activity was started, so PhotoHandleActivity stayed closed.
            assertNull(shadowOf(a).nextStartedActivity)
        } finally { cache.delete() }
    }

    /** Without every permission, or with the request cancelled (no results), the note page stays closed. */
    @Test
    fun writingANoteNeedsEveryPermission() {
        // Permissions are not granted here, so the note button has to ask for them.
        TestSupport.startServer()
        val main = open(MainActivity::class.java)
        // Waits for the feed so the home page is set up before the note button is tapped.
        waitUntil("the find feed") { main.findViewById<RecyclerView>(R.id.rv_find_article).adapter != null }
        main.findViewById<View>(R.id.fl_release_note).performClick()
        // Replays a result where only CAMERA is granted: 0 is PERMISSION_GRANTED and -1 is
        // PERMISSION_DENIED.
        main.homeFragment.onRequestPermissionsResult(0, arrayOf(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), intArrayOf(0, -1, -1))
        // Empty arrays, which Android delivers when a permission request is interrupted.
        main.homeFragment.onRequestPermissionsResult(0, arrayOf(), intArrayOf())
        // generateSequence drains every started activity until the first null; none may be the
        // note page.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.none { it.component?.className == ReleaseNoteActivity::class.java.name })
    }

    /**
     * The camera tab takes one picture, whose width matches the preview view; it is handed on
     * alone and opens the label screen at 1/1.
     */
    @Test
    fun cameraTabTakesAPhotoAndOpensTheLabelScreen() {
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        val a = open(ReleaseNoteActivity::class.java)
        // The first child of mi_tabs holds the tab views; the camera tab is found by its text, not
        // its position.
        val tabs = a.findViewById<ViewGroup>(R.id.mi_tabs).getChildAt(0) as ViewGroup
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == "拍照" }.performClick()
        // Lays out the screen so cv_camera has the width compared below.
        layout(a)
        a.findViewById<View>(R.id.iv_camrea).performClick()

        val next = next(a, PhotoHandleActivity::class.java)
        // single() fails unless exactly one path is passed on.
        val taken = next.getStringArrayListExtra("key_crop_img_url_list")!!.single()
        val photo = BitmapFactory.decodeFile(taken)
        // A toast must have shown the photo's size as width x height.
        assertTrue(ShadowToast.showedToast("${photo.width}x${photo.height}"))
        assertEquals(a.findViewById<View>(R.id.cv_camera).width, photo.width)
        val handle = open(PhotoHandleActivity::class.java, next)
        assertEquals("1/1", text(handle, R.id.tv_current_index))
    }

    /**
     * On the label screen, a tap adds the default labels, and dragging one onto the delete area
     * removes it; labels belong to their own page.
     */
    @Test
    fun tapAddsALabelWhichADragOntoTheDeleteAreaRemoves() {
        // The label screen is opened directly with two JPEG paths, skipping the album.
        val intent = Intent(app, PhotoHandleActivity::class.java).putStringArrayListExtra("key_crop_img_url_list", ArrayList(photos(2)))
        val a = open(PhotoHandleActivity::class.java, intent)
        layout(a)
        assertEquals("1/2", text(a, R.id.tv_current_index))
        // The first page child; it is kept to tell it apart from the second page later.
        val page = a.findViewById<ViewPager>(R.id.vp_image).getChildAt(0)
        val labels = page.findViewById<PictureTagLayout>(R.id.ptl_root)
        // The image is tapped before the add-label button is pressed.
        page.findViewById<View>(R.id.iv_crop_img).performClick()
        a.findViewById<View>(R.id.ll_add_label).performClick()
        layout(a)
        // Two labels must appear, in this order.
        assertEquals(listOf("斯蒂芬是", "水电费水电费水电费水电费是打发斯蒂芬多少水电费"), texts(labels))

        val tag = labels.getChildAt(0)
        val delete = page.findViewById<View>(R.id.ll_delete_label)
        // Screen position of the label's top-left, used for the press.
        val at = IntArray(2).also { tag.getLocationOnScreen(it) }
        touch(tag, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5)
        // A move of 100 px downward starts the drag and reveals the delete area.
        touch(tag, MotionEvent.ACTION_MOVE, at[0] + 5, at[1] + 105)
        assertEquals(View.VISIBLE, delete.visibility)
        // The delete area has just become visible, so the screen is laid out again to give it a
        // rect.
        layout(a)
        val area = Rect().also { delete.getGlobalVisibleRect(it) }
        // Moving to the centre of the delete area and releasing there drops the label on it.
        touch(tag, MotionEvent.ACTION_MOVE, area.centerX(), area.centerY())
        touch(tag, MotionEvent.ACTION_UP, area.centerX(), area.centerY())
        assertEquals(listOf("水电费水电费水电费水电费是打发斯蒂芬多少水电费"), texts(labels))
        // The delete area hides again when the drag ends.
        assertEquals(View.GONE, delete.visibility)

        val pager = a.findViewById<ViewPager>(R.id.vp_image).apply { currentItem = 1 }
        // Pager children need not follow item order, so the second page is found as the child that
        // is not the first.
        val second = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it !== page }
        second.findViewById<View>(R.id.iv_crop_img).performClick()
        assertEquals("2/2", text(a, R.id.tv_current_index))
        // The second page gets its own single default label, while the first page keeps its one
        // remaining label.
        assertEquals(listOf("斯蒂芬是"), texts(second.findViewById<PictureTagLayout>(R.id.ptl_root)))
        assertEquals(listOf("水电费水电费水电费水电费是打发斯蒂芬多少水电费"), texts(labels))
    }
}
