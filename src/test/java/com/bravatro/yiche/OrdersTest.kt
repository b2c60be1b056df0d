/*
 * Checks the Mine screens under Robolectric: a user's trends, collected notes, wish list, orders
 * and order detail. Each test logs in, changes server state through api calls, opens an activity,
 * and compares texts, row counts, toasts, dialogs and follow-up Intents with the server's answers.
 * The order tests create their own orders with newOrder, move them by clicking list or detail
 * buttons and accepting the dialog in confirm, and read order_state back with state. ship edits
 * the running BackendServer's order by reflection. The row helpers map an adapter's data index to
 * its displayed row, so taps hit the intended order or note.
 */
package com.bravatro.yiche

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bravatro.yiche.TestSupport.login
import com.bravatro.yiche.TestSupport.next
import com.bravatro.yiche.TestSupport.open
import com.bravatro.yiche.TestSupport.pagesAsked
import com.bravatro.yiche.TestSupport.failing
import com.bravatro.yiche.TestSupport.pull
import com.bravatro.yiche.TestSupport.pullUpThroughFailures
import com.bravatro.yiche.TestSupport.settle
import com.bravatro.yiche.TestSupport.watchServer
import com.bravatro.yiche.TestSupport.rows
import com.bravatro.yiche.TestSupport.text
import com.bravatro.yiche.TestSupport.texts
import com.bravatro.yiche.TestSupport.waitUntil
import com.bravatro.yiche.ui.mall.GoodsInfoActivity
import com.bravatro.yiche.ui.mine.CollectionListActivity
import com.bravatro.yiche.ui.mine.MyTrendActivity
import com.bravatro.yiche.ui.mine.OrderDetailActivity
import com.bravatro.yiche.ui.mine.OrderListActivity
import com.bravatro.yiche.ui.mine.WishListActivity
import com.bravatro.yiche.ui.mine.adapter.CollectionListAdapter
import com.bravatro.yiche.ui.mine.adapter.OrderListAdapter
import com.bravatro.yiche.ui.home.NoteDetailActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.ServerSpy
import java.net.URL

/** The Mine lists (trends, collected notes, wish list, orders) and the order detail, against the server. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    @Test
    fun myTrendShowsOwnHeaderAndNotes() {
        // login returns the logged-in user, whose fields the header must show in the listed order.
        val me = login(USER1)
        val a = open(MyTrendActivity::class.java)
        // Picks the row whose bound item has id "2", whatever its position in the list.
        val note = row(a, R.id.rv_article) { (it as com.bravatro.yiche.bean.response.HomeFindResponse).id == "2" }
        assertEquals(listOf(me.nickname, me.signature, me.address, me.fansNumber, me.focusNumber),
                listOf(R.id.tv_nick_name, R.id.tv_sign, R.id.tv_location, R.id.tv_follower_num, R.id.tv_follow_num).map { text(a, it) })
        // On one's own trend page the follow button is INVISIBLE, hidden but still taking its
        // space.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.tv_follow).visibility)
        assertTrue(texts(note).containsAll(listOf("沿着湖边开了一圈，风景很好。", me.nickname)))
        note.performClick()
        assertEquals("2", next(a, NoteDetailActivity::class.java).getStringExtra("key_note_id"))
    }

    @Test
    fun collectedNoteIsListedAndOpensItsDetail() {
        login("13900000051")
        // Collecting note 4 before the screen opens makes it the only row; single() fails on any
        // other count.
        api("Article/giveArticleCollection?aid=4&isCollection=1")
        val a = open(CollectionListActivity::class.java)
        val note = rows(a.findViewById(R.id.rv_collection)).single()
        assertTrue(texts(note).containsAll(listOf("3M膜隔热效果不错，夏天车里凉快多了。", "改装达人")))
        note.performClick()
        assertEquals("4", next(a, NoteDetailActivity::class.java).getStringExtra("key_note_id"))
        val notes = a.findViewById<RecyclerView>(R.id.rv_collection).adapter as CollectionListAdapter
        // A copy with a new id and an empty image list must still bind as a second row.
        notes.addData(notes.data!![0].copy(id = "9", imgs = arrayListOf()))
        assertEquals(2, rows(a.findViewById(R.id.rv_collection)).size)
    }

    /** After a failed first load, each failed pull up (server error, refused code) ends its footer and the next asks for the same page. */
    @Test
    fun mineListsAskForAFailedPageAgain() {
        login("13900000054")
        for (c in listOf(CollectionListActivity::class.java, WishListActivity::class.java, MyTrendActivity::class.java)) {
            watchServer()
            lateinit var a: Activity
            // a is assigned inside failing's block, hence lateinit. The first load gets a 500, so
            // the list starts with no page loaded.
            failing("500") { a = open(c); settle() }
            // Each step of the pull-ups re-lays out the activity instead of reading rows.
            pullUpThroughFailures(a.findViewById(R.id.srl_content)) { TestSupport.layout(a) }
            // The first entry is the failed first load; every later pull must ask for the same
            // page as the first retry.
            val pages = pagesAsked().drop(1)
            assertEquals(c.simpleName, listOf(pages[0], pages[0], pages[0]), pages)
        }
    }

    @Test
    fun wishListFillsOnRefreshAndOpensTheGoods() {
        login("13900000052")
        val a = open(WishListActivity::class.java)
        // An empty wish list shows one row that holds only the empty-list text.
        assertEquals(listOf("心愿单是空的"), texts(rows(a.findViewById(R.id.rv_wish)).single()))
        api("Goods/giveGoodsCollection?goods_id=103&isCollection=1")
        // A downward pull of 500 refreshes the list after the goods were collected on the server.
        pull(a.findViewById(R.id.srl_content), 500f)
        waitUntil("the collected goods") { "洗车泡沫" in texts(rows(a.findViewById(R.id.rv_wish))[0]) }
        val goods = rows(a.findViewById(R.id.rv_wish)).single()
        assertTrue(texts(goods).containsAll(listOf("洗车泡沫", "¥39.00", "¥49.00")))
        goods.performClick()
        assertEquals("103", next(a, GoodsInfoActivity::class.java).getStringExtra("key_goods_id"))
    }

    @Test
    fun orderListRowsCancelAndConfirmReceipt() {
        login(USER1)
        // Uses newOrder's defaults: goods 105 with no spec.
        val fresh = newOrder()
        val a = open(OrderListActivity::class.java)
        // A fresh unpaid row shows the unpaid status, the " x 1" quantity with its leading space,
        // and both cancel and pay buttons.
        assertTrue(texts(orderRow(a, fresh)).containsAll(listOf("待支付", "车载充电器", " x 1", "¥59.00", "取消订单", "立即支付")))
        // On an unpaid row tv_start is the cancel button; it opens a confirm dialog first.
        orderRow(a, fresh).findViewById<View>(R.id.tv_start).performClick()
        confirm("是否取消订单")
        waitUntil("the cancelled row") { "已取消" in texts(orderRow(a, fresh)) }
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        assertTrue(texts(orderRow(a, fresh)).none { it == "取消订单" || it == "立即支付" })
        // Cancelling leaves order_state "2" on the server; confirming receipt below leaves "5".
        assertEquals("2", state(fresh))

        // Order "3" is a shipped order already held for USER1, so it starts with the logistics and
        // receipt buttons.
        assertTrue(texts(orderRow(a, "3")).containsAll(listOf("已发货", "米其林轮胎", "18寸 x 4", "¥3596.00", "查看物流", "确认收货")))
        orderRow(a, "3").findViewById<View>(R.id.tv_end).performClick()
        confirm("你要确定收货吗")
        waitUntil("the received row") { "已收货" in texts(orderRow(a, "3")) }
        assertEquals("收货成功", ShadowToast.getTextOfLatestToast())
        assertEquals("5", state("3"))
    }

    @Test
    fun orderDetailShowsOrderCountsDownAndMovesIt() {
        login(USER1)
        val unpaid = newOrder("104", "1041")
        val d = openDetail(unpaid)
        // Accepts 13 to 15 minutes left, with two-digit seconds, so the check tolerates the time
        // between creating the order and rendering it.
        waitUntil("the pay countdown") { Regex("1[345]分\\d\\d秒后自动取消").matches(text(d, R.id.tv_order_status_detail)) }
        assertEquals(listOf("待支付", "王先生", "13800000001", "广东省广州市天河区体育西路1号", "行车记录仪", "标准版", "x1", "¥299.00", "¥299.00"),
                listOf(R.id.tv_order_status, R.id.tv_name, R.id.tv_phone, R.id.tv_address, R.id.tv_goods_name, R.id.tv_goods_attribute,
                        R.id.tv_goods_num, R.id.tv_goods_price, R.id.tv_goods_total_price).map { text(d, it) })
        val sn = api("order/query_order_info?order_id=$unpaid").getAsJsonObject("data").get("order_sn").asString
        // The order number's container shows only the labelled order_sn fetched from the server.
        assertEquals(listOf("订单编号: $sn"), texts(d.findViewById<View>(R.id.tv_order_no).parent as View))
        val picture = d.findViewById<com.facebook.drawee.view.SimpleDraweeView>(R.id.sdv_goods).controller.toString()
        // The controller's description includes the image URI, which must point at the goods
        // picture.
        assertTrue(picture, picture.contains("img/purple.png"))
        d.findViewById<View>(R.id.tv_left_btn).performClick()
        confirm("是否取消订单")
        waitUntil("the cancelled detail") { text(d, R.id.tv_order_status) == "已取消" }
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        // Once cancelled, the detail hides its whole bottom bar.
        assertEquals(View.GONE, d.findViewById<View>(R.id.ll_bottom_bar).visibility)
        assertEquals("2", state(unpaid))

        val sent = newOrder()
        ship(sent)
        val s = openDetail(sent)
        // ship sets the deadline 604,800,000 ms ahead. With only milliseconds gone before render,
        // the shown text must read 6 days 23 hours, so the remaining time is rounded down.
        waitUntil("the receive countdown") { text(s, R.id.tv_order_status_detail) == "还剩6天23小时自动确认" }
        assertEquals(listOf("已发货", "查看物流", "确认收货"), listOf(text(s, R.id.tv_order_status), text(s, R.id.tv_left_btn), text(s, R.id.tv_right_btn)))
        s.findViewById<View>(R.id.tv_right_btn).performClick()
        confirm("你要确定收货吗")
        waitUntil("the received detail") { text(s, R.id.tv_order_status) == "已收货" }
        assertEquals("收货成功", ShadowToast.getTextOfLatestToast())
        // After receipt only the logistics button stays.
        assertEquals(View.GONE, s.findViewById<View>(R.id.tv_left_btn).visibility)
        assertEquals("查看物流", text(s, R.id.tv_right_btn))
        assertEquals("5", state(sent))
    }

    /** An order the server holds as unpaid past its pay deadline starts no countdown that asks for it again and again. */
    @Test
    fun unpaidOrderPastItsDeadlineIsAskedForOnce() {
        login(USER1)
        // Fetches the real order, then sets failure_time to "1", a pay deadline long past.
        val late = api("order/query_order_info?order_id=${newOrder()}")
        late.getAsJsonObject("data").addProperty("failure_time", "1")
        watchServer()
        // failing is given the edited JSON, so the detail loads an unpaid order whose deadline has
        // passed.
        failing(late.toString()) {
            val d = open(OrderDetailActivity::class.java, Intent().putExtra("key_order_id", late.getAsJsonObject("data").get("id").asString))
            waitUntil("the order") { text(d, R.id.tv_order_status) == "待支付" }
            settle()
        }
        // One query_order_info request in total proves that no countdown keeps fetching the order.
        assertEquals(1, ServerSpy.asked.count { "query_order_info" in it })
    }

    /** A move the state forbids: no dialog from the list's 立即支付, and the server's refusal of a stale row is toasted. */
    @Test
    fun orderMovesOfStaleRowsAreRefusedWithTheServersMsg() {
        login(USER1)
        val unpaid = newOrder()
        val sent = newOrder()
        ship(sent)
        val a = open(OrderListActivity::class.java)
        // For an unpaid row tv_end is pay, and it must open no dialog.
        orderRow(a, unpaid).findViewById<View>(R.id.tv_end).performClick()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // Cancelling and confirming directly on the server leaves both rows stale, still showing
        // their old buttons.
        api("Order/cancel_order?order_id=$unpaid")
        api("Order/confirm_receipt?order_id=$sent")
        orderRow(a, unpaid).findViewById<View>(R.id.tv_start).performClick()
        confirm("是否取消订单")
        waitUntil("the cancel refusal") { ShadowToast.getTextOfLatestToast() == "当前订单状态不能取消" }
        orderRow(a, sent).findViewById<View>(R.id.tv_end).performClick()
        confirm("你要确定收货吗")
        waitUntil("the receipt refusal") { ShadowToast.getTextOfLatestToast() == "当前订单状态不能确认收货" }
        // The refusals changed nothing: the states stay at those set by the direct calls.
        assertEquals(listOf("2", "5"), listOf(state(unpaid), state(sent)))
        // Order "2" is a held order of USER1 that waits for shipping; its detail shows a fixed
        // processing line instead of a countdown.
        val waiting = openDetail("2")
        assertEquals(listOf("待发货", "您的订单正在处理中"), listOf(text(waiting, R.id.tv_order_status), text(waiting, R.id.tv_order_status_detail)))
    }

    /** 21 orders make two pages of 20: a pull up appends the last page, and only then the footer says there is no more; a failed pull asks for the same page again. */
    @Test
    fun orderListLoadsTheLastPageThenSaysNoMore() {
        login("13900000053")
        // A fresh user has no address, and newOrder takes the default address from
        // create_order_info.
        api("user/add_user_address?contact_name=Li&contact_phone=13900000053&province_id=330000&city_id=330100&area_id=330106&address=No.2")
        // 21 orders give a first page of 20 and a second page of one.
        repeat(21) { newOrder() }
        val a = open(OrderListActivity::class.java)
        assertEquals(20, rows(a.findViewById(R.id.rv_order)).size)
        // After the first page the footer must not yet say there is no more.
        assertTrue("没有更多数据了" !in texts(a.window.decorView))
        watchServer()
        pullUpThroughFailures(a.findViewById(R.id.srl_content)) { rows(a.findViewById(R.id.rv_order)) }
        waitUntil("the second page") { rows(a.findViewById(R.id.rv_order)).size == 21 }
        // 21 distinct ids show the retries appended page 2 once, without duplicates.
        assertEquals(21, (a.findViewById<RecyclerView>(R.id.rv_order).adapter as OrderListAdapter).data!!.map { it.id }.toSet().size)
        assertTrue(texts(a.window.decorView).contains("没有更多数据了"))
        assertEquals(listOf(2, 2, 2), pagesAsked())
    }

    /**
     * Always appends "&uid=", so every path must already carry a query after "?". Throws if no
     * user is logged in.
     */
    private fun api(path: String) = TestSupport.get("$path&uid=${App.userInfo!!.id}")

    private fun state(order: String) =
            api("order/query_order_info?order_id=$order").getAsJsonObject("data").get("order_state").asString

    /** A new unpaid order of the logged-in user, to the default address, made over HTTP as the confirm screen does. */
    private fun newOrder(goods: String = "105", spec: String = ""): String {
        // create_order_info yields the user's default address, whose id confirm_create_order then
        // needs; an empty spec sends an empty spe_id.
        val address = api("order/create_order_info?goodsid=$goods&spe_id=$spec&num=1").getAsJsonObject("data")
                .getAsJsonObject("address").get("id").asString
        return api("order/confirm_create_order?goodsid=$goods&spe_id=$spec&num=1&address_id=$address")
                .getAsJsonObject("data").get("order_id").asString
    }

    /** The shop ships [order]: the replacement server has no path for that, so its state is set in place. */
    private fun ship(order: String) {
        // Gets the server object for the port named in base_url, so the edit reaches the server
        // the app talks to.
        val server = BackendServer.start(URL(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port)
        // Local helper: looks up a declared field on the given class and makes it accessible.
        fun Any.field(c: Class<*>, name: String) = c.getDeclaredField(name).apply { isAccessible = true }
        val state = server.field(server.javaClass, "state").get(server)
        // The id is declared on the order's superclass. first throws if no held order has this id.
        val o = (state.field(state.javaClass, "orders").get(state) as List<*>).first { it!!.field(it.javaClass.superclass, "id").get(it) == order }!!
        // Both fields change under the server's monitor, so code synchronizing on the server sees
        // the state and deadline together.
        synchronized(server) {
            o.field(o.javaClass, "order_state").set(o, "4")
            // The deadline is 7 × 24 × 3,600,000 = 604,800,000 ms from now.
            o.field(o.javaClass, "deadline").setLong(o, System.currentTimeMillis() + 7 * 24 * 3600_000L)
        }
    }

    private fun row(a: Activity, id: Int, which: (Any?) -> Boolean): View {
        val rows = rows(a.findViewById(id))
        // Assumes rows appear in the adapter's data order and all are laid out. If no item
        // matches, index -1 makes the lookup throw.
        return rows[(a.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<*, *>).data.indexOfFirst(which)]
    }

    private fun orderRow(a: Activity, order: String) =
            row(a, R.id.rv_order) { (it as com.bravatro.yiche.bean.response.OrderResponse).id == order }

    /** The detail as the app opens it: a tap on the order's row in 我的订单. */
    private fun openDetail(order: String): Activity {
        // Opens a new list each time, so its rows reflect the server's current state.
        val list = open(OrderListActivity::class.java)
        orderRow(list, order).performClick()
        val d = open(OrderDetailActivity::class.java, next(list, OrderDetailActivity::class.java))
        waitUntil("the fetched detail") { text(d, R.id.tv_order_status).isNotEmpty() }
        return d
    }

    /**
     * Checks the latest dialog's message, then presses its positive button to go ahead with the
     * move.
     */
    private fun confirm(message: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(message, shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    companion object {
        /**
         * The account whose held data the tests read: orders "2" and "3", note "2" in its trend,
         * and the default address shown in the detail.
         */
        const val USER1 = "13800000001"
    }
}
