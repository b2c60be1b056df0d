/*
 * Robolectric tests for the mall screens, each run after the @Before method starts the server.
 * Tests open a screen, click views found by id or by shown text, and follow the intent a click
 * starts with next. They compare the screen with the server's own answers from get. The order
 * tests carry a purchase from the spec dialog through ConfirmOrderActivity and address picking to
 * ChoosePayTypeActivity.
 */
package com.bravatro.yiche

import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bravatro.yiche.TestSupport.get
import com.bravatro.yiche.TestSupport.login
import com.bravatro.yiche.TestSupport.next
import com.bravatro.yiche.TestSupport.open
import com.bravatro.yiche.TestSupport.pullUpThroughFailures
import com.bravatro.yiche.TestSupport.pagesAsked
import com.bravatro.yiche.TestSupport.rows
import com.bravatro.yiche.TestSupport.settle
import com.bravatro.yiche.TestSupport.text
import com.bravatro.yiche.TestSupport.texts
import com.bravatro.yiche.TestSupport.waitUntil
import com.bravatro.yiche.TestSupport.watchServer
import com.bravatro.yiche.bean.request.CommitOrderRequest
import com.bravatro.yiche.bean.request.ConfirmOrderRequest
import com.bravatro.yiche.ui.MainActivity
import com.bravatro.yiche.ui.mall.AllCategoryActivity
import com.bravatro.yiche.ui.mall.CategoryBrandGoodsListActivity
import com.bravatro.yiche.ui.mall.ChoosePayTypeActivity
import com.bravatro.yiche.ui.mall.ConfirmOrderActivity
import com.bravatro.yiche.ui.mall.GoodsInfoActivity
import com.bravatro.yiche.ui.mine.AddressListActivity
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.ServerSpy

/** The mall: home, categories, goods lists and detail, collecting, customer service and the order path. */
@RunWith(RobolectricTestRunner::class)
class MallTest {

    @Before
    fun server() = TestSupport.startServer()

    private fun goods(id: String) = open(GoodsInfoActivity::class.java, Intent().putExtra("key_goods_id", id))

    /**
     * Searches depth-first, testing a view before its children and the children in order, and
     * returns the first match or null.
     */
    private fun find(v: View, p: (View) -> Boolean): View? = if (p(v)) v else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), p) }.firstOrNull() }

    /** Taps the clickable view that holds the text. */
    private fun clickText(root: View, text: String) {
        // The match is usually a plain label, so the loop climbs to the nearest clickable
        // ancestor, such as the row that holds it. If the text is missing or nothing above it is
        // clickable, v!! throws and fails the test.
        var v = find(root) { it is TextView && it.text.toString() == text }
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
    }

    /**
     * Drawables loaded from the same resource share one constant state, so equal states mean the
     * ImageView shows that resource.
     */
    private fun shows(iv: ImageView, res: Int) = iv.drawable.constantState == iv.context.getDrawable(res)!!.constantState

    /**
     * Returns the ids on the first page of the user's collection, up to twenty.
     */
    private fun collected(uid: String?) = get("Users/getGoodsCollectionList?uid=$uid&page=1&pageSize=20")
            .getAsJsonObject("data").getAsJsonArray("result").map { it.asJsonObject["id"].asString }

    /**
     * Adds an address straight through the server with a fixed contact and province; only the
     * city, area and street change.
     */
    private fun addAddress(uid: String?, city: String, area: String, street: String) =
            get("user/add_user_address?uid=$uid&contact_name=Li&contact_phone=13900030099&province_id=440000" +
                    "&city_id=$city&area_id=$area&address=$street")

    /** The mall tab's view, after a tap on the tab. */
    private fun mallTab(main: MainActivity): View {
        // The tab is clicked by its label, and the wait covers the fragment creating its view
        // after the switch.
        clickText(main.window.decorView, "商城")
        waitUntil("the mall tab") { main.mallFragment.view != null }
        return main.mallFragment.view!!
    }

    /**
     * Besides the counts, the first goods row must show its name, price and old price in that
     * order. The category click must pass from-child true with cid 11, the goods row must open
     * goods 102, and ll_more must open all categories.
     */
    @Test
    fun mallHomeShowsBannerCategoriesAndGoods() {
        val main = open(MainActivity::class.java)
        val mall = mallTab(main)
        val goods = rows(mall.findViewById(R.id.rv_recommend_goods))
        assertEquals(5, goods.size)
        assertEquals(listOf("冬季防冻玻璃水 2L", "¥19.90", "¥29.90"), texts(goods[0]))
        val categories = rows(mall.findViewById(R.id.rv_car_types))
        assertEquals(listOf("轮胎", "清洗美容", "行车记录仪", "车载充电"), categories.flatMap { texts(it) })
        assertEquals(2, (mall.findViewById<ViewGroup>(R.id.vp_banner).getChildAt(1) as ViewGroup).childCount)

        categories[0].performClick()
        val list = next(main, CategoryBrandGoodsListActivity::class.java)
        assertEquals(listOf(true, "轮胎", "11"), listOf(list.getBooleanExtra("key_is_from_child", false),
                list.getStringExtra("key_title"), list.getStringExtra("key_cid")))
        goods[0].performClick()
        assertEquals("102", next(main, GoodsInfoActivity::class.java).getStringExtra("key_goods_id"))
        mall.findViewById<View>(R.id.ll_more).performClick()
        next(main, AllCategoryActivity::class.java)
    }

    /**
     * Each getBooleanExtra default is the opposite of the expected value, so a check passes only
     * if the extra was actually put. A brand inside a block opens as a child with cid 21, and the
     * block's ll_all opens the whole type with cid 1.
     */
    @Test
    fun allCategoriesListBrandsAndOpenTheirGoods() {
        val all = open(AllCategoryActivity::class.java)
        assertEquals(listOf("汽车用品", "车载电器"), rows(all.findViewById(R.id.rv_type)).flatMap { texts(it) })
        val blocks = rows(all.findViewById(R.id.rv_brand))
        assertTrue(texts(blocks[1]).containsAll(listOf("车载电器", "行车记录仪", "车载充电")))

        clickText(blocks[1], "行车记录仪")
        var list = next(all, CategoryBrandGoodsListActivity::class.java)
        assertEquals(listOf(true, "行车记录仪", "21"), listOf(list.getBooleanExtra("key_is_from_child", false),
                list.getStringExtra("key_title"), list.getStringExtra("key_cid")))
        blocks[0].findViewById<View>(R.id.ll_all).performClick()
        list = next(all, CategoryBrandGoodsListActivity::class.java)
        assertEquals(listOf(false, "汽车用品", "1"), listOf(list.getBooleanExtra("key_is_from_child", true),
                list.getStringExtra("key_title"), list.getStringExtra("key_cid")))
    }

    /**
     * The first prices come in the server's order. One tap sorts them ascending and a second tap
     * descending, so row 0 is then the 899.00 goods, which opens goods 101.
     */
    @Test
    fun categoryGoodsListSortsByPriceBothWays() {
        val list = open(CategoryBrandGoodsListActivity::class.java, Intent().putExtra("key_is_from_child", false)
                .putExtra("key_title", "汽车用品").putExtra("key_cid", "1"))
        assertEquals("汽车用品", text(list, R.id.tv_title))
        val rv = list.findViewById<RecyclerView>(R.id.rv_goods)
        fun prices() = rows(rv).map { it.findViewById<TextView>(R.id.tv_price).text.toString() }
        assertEquals(listOf("¥899.00", "¥19.90", "¥39.00"), prices())

        list.findViewById<View>(R.id.ll_price).performClick()
        waitUntil("ascending prices") { prices() == listOf("¥19.90", "¥39.00", "¥899.00") }
        list.findViewById<View>(R.id.ll_price).performClick()
        waitUntil("descending prices") { prices() == listOf("¥899.00", "¥39.00", "¥19.90") }
        rows(rv)[0].performClick()
        assertEquals("101", next(list, GoodsInfoActivity::class.java).getStringExtra("key_goods_id"))
    }

    /**
     * The old price must be drawn struck through, and the ViewGroup at child 1 of the image pager
     * must hold two children. The detail list must have one row, and ll_back_item must finish the
     * page.
     */
    @Test
    fun goodsDetailShowsPricesNameSpecAndImages() {
        val info = goods("101")
        waitUntil("the detail") { text(info, R.id.tv_goods_name) == "米其林轮胎" }
        assertEquals(listOf("¥899.00", "¥999.00", "米其林 浩悦 225/45R18 静音轮胎"),
                listOf(R.id.tv_price, R.id.tv_old_price, R.id.tv_goods_specification).map { text(info, it) })
        assertTrue(info.findViewById<TextView>(R.id.tv_old_price).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals(2, (info.findViewById<ViewGroup>(R.id.vp_goods_imags).getChildAt(1) as ViewGroup).childCount)
        assertEquals(1, rows(info.findViewById(R.id.rv_detail)).size)
        info.findViewById<View>(R.id.ll_back_item).performClick()
        assertTrue(info.isFinishing)
    }

    /**
     * Each click must both switch the icon and change this user's collection on the server: 102
     * appears after the first click, and the list is empty after the second.
     */
    @Test
    fun collectThenUncollectFlipsTheIconAndTheWishList() {
        val user = login("13900030002")
        val info = goods("102")
        val icon = info.findViewById<ImageView>(R.id.iv_collection)
        waitUntil("the detail") { text(info, R.id.tv_goods_name) == "玻璃水" }
        assertTrue(shows(icon, R.mipmap.ic_article_collection_1) && !shows(icon, R.mipmap.ic_article_collection_2))

        info.findViewById<View>(R.id.ll_collection).performClick()
        waitUntil("the filled icon") { shows(icon, R.mipmap.ic_article_collection_2) }
        assertEquals(listOf("102"), collected(user.id))
        info.findViewById<View>(R.id.ll_collection).performClick()
        waitUntil("the empty icon") { shows(icon, R.mipmap.ic_article_collection_1) }
        assertEquals(emptyList<String>(), collected(user.id))
    }

    /**
     * The chat screen is opened from the intent the service click started. Its shown texts must
     * carry the logged-in user's phone, nickname and gender.
     */
    @Test
    fun serviceOpensTheChatWithTheUsersInfo() {
        val user = login("13900030003")
        val info = goods("104")
        info.findViewById<View>(R.id.ll_service).performClick()
        val chat = open(MQConversationActivity::class.java, next(info, MQConversationActivity::class.java))
        val shown = texts(chat.window.decorView).joinToString("\n")
        assertTrue(shown, shown.contains("客服") && shown.contains("tel: ${user.phone}")
                && shown.contains("name: ${user.nickname}") && shown.contains("gender: 男"))
    }

    /**
     * The quantity is read back after the add click rather than assumed. With num 2 the order
     * shows ¥138.00 as both the total and the pay amount, and the add button on the confirm page
     * raises the amount to ¥207.00. Committing without an address is then refused with a toast.
     */
    @Test
    fun chooseSpecAndQuantityThenConfirmTheOrder() {
        login("13900030004")
        val info = goods("103")
        waitUntil("the detail") { text(info, R.id.tv_goods_name) == "洗车泡沫" }
        info.findViewById<View>(R.id.ll_buy).performClick()
        // The spec picker is the latest dialog, so its views are found from its window's decor
        // view.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        val price = dialog.findViewById<TextView>(R.id.tv_price)
        assertEquals("¥39.00", price.text.toString())
        clickText(dialog, "2L")
        assertEquals("¥69.00", price.text.toString())
        dialog.findViewById<View>(R.id.fl_goods_add).performClick()
        val num = dialog.findViewById<TextView>(R.id.tv_goods_nums).text.toString().toInt()
        assertTrue(num >= 2)
        dialog.findViewById<View>(R.id.tv_buy).performClick()

        val confirm = open(ConfirmOrderActivity::class.java, next(info, ConfirmOrderActivity::class.java))
        waitUntil("the order") { text(confirm, R.id.tv_goods_name) == "洗车泡沫" }
        assertEquals(listOf("2L", "¥69.00", "$num", "¥${69 * num}.00", "¥${69 * num}.00"),
                listOf(R.id.tv_goods_attribute, R.id.tv_goods_price, R.id.tv_goods_nums, R.id.tv_goods_total_price,
                        R.id.tv_pay_amount).map { text(confirm, it) })
        confirm.findViewById<View>(R.id.fl_goods_add).performClick()
        assertEquals("¥${69 * (num + 1)}.00", text(confirm, R.id.tv_pay_amount))
        // this new user has no address yet
        assertEquals(View.VISIBLE, confirm.findViewById<View>(R.id.ll_empty_address).visibility)
        confirm.findViewById<View>(R.id.tv_commit_order).performClick()
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast())
    }

    /** A goods page whose spec dialog was built before another goods page built its own shows a dialog of its own page again. */
    @Test
    fun specDialogReopensOnItsOwnPageAfterAnotherGoodsPage() {
        // The dialog's base context must be the first page itself. That proves the reopened dialog
        // belongs to the first page and not to the second goods page.
        val first = goods("101")
        waitUntil("the detail") { text(first, R.id.tv_goods_name) == "米其林轮胎" }
        first.findViewById<View>(R.id.ll_buy).performClick()
        ShadowDialog.getLatestDialog().dismiss()
        val second = goods("103")
        waitUntil("the other detail") { text(second, R.id.tv_goods_name) == "洗车泡沫" }
        second.findViewById<View>(R.id.ll_buy).performClick()
        ShadowDialog.getLatestDialog().dismiss()
        first.findViewById<View>(R.id.ll_buy).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertSame(first, (dialog.context as ContextWrapper).baseContext)
    }

    /**
     * The first added address shows as the default, and row 1 of the picker is the second address.
     * The picker finishes, and its result code and intent are handed back to the confirm page by
     * hand with receiveResult. After that, the name, phone and address fields show the second
     * address.
     */
    @Test
    fun pickedAddressReplacesTheDefaultOnTheOrder() {
        val user = login("13900030005")
        addAddress(user.id, "440100", "440106", "Home1")
        addAddress(user.id, "440300", "440305", "Office2")
        val confirm = open(ConfirmOrderActivity::class.java,
                Intent().putExtra("key_goods_object", ConfirmOrderRequest("105", "", 1)))
        waitUntil("the default address") { text(confirm, R.id.tv_address) == "广东省广州市天河区Home1" }

        confirm.findViewById<View>(R.id.ll_address).performClick()
        val pick = shadowOf(confirm).nextStartedActivityForResult
        assertEquals(AddressListActivity::class.java.name, pick.intent.component!!.className)
        val list = open(AddressListActivity::class.java, pick.intent)
        rows(list.findViewById(R.id.rv_address_list))[1].performClick()
        assertTrue(list.isFinishing)
        shadowOf(confirm).receiveResult(pick.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals(listOf("Li", "13900030099", "广东省深圳市南山区Office2"),
                listOf(R.id.tv_name, R.id.tv_phone, R.id.tv_address).map { text(confirm, it) })
    }

    /**
     * Paying through ll_wechat must create exactly one order for this new user, with state 1,
     * quantity 2, a total of 118.00 and the added address.
     */
    @Test
    fun payTypeSubmitsANewOrder() {
        val user = login("13900030006")
        addAddress(user.id, "440100", "440104", "Home3")
        val addressId = get("user/query_user_address_list?uid=${user.id}").getAsJsonArray("data")[0].asJsonObject["id"].asString
        val pay = open(ChoosePayTypeActivity::class.java,
                Intent().putExtra("key_pay_object", CommitOrderRequest("105", 2, addressId, "")))
        assertEquals("选择支付方式", text(pay, R.id.tv_title))

        pay.findViewById<View>(R.id.ll_wechat).performClick()
        waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == "订单生成成功" }
        val orders = get("Order/getOrderList?uid=${user.id}&page=1&pageSize=10").getAsJsonObject("data").getAsJsonArray("result")
        assertEquals(1, orders.size())
        val order = orders[0].asJsonObject
        assertEquals(listOf("1", "2", "118.00", "Home3"), listOf(order["order_state"].asString, order["num"].asString,
                order["all_price"].asString, order.getAsJsonObject("address")["address"].asString))
    }

    /**
     * settle lets pending work run before the checks that the icon is still empty and that no
     * screen, such as a login page, was started. Buying still opens the confirm page, which itself
     * starts nothing.
     */
    @Test
    fun loggedOutCollectAndBuyAreRefusedWithoutOpeningLogin() {
        App.userInfo = null
        val info = goods("105")
        val icon = info.findViewById<ImageView>(R.id.iv_collection)
        waitUntil("the detail") { text(info, R.id.tv_goods_name) == "车载充电器" }
        info.findViewById<View>(R.id.ll_collection).performClick()
        settle()
        assertTrue(shows(icon, R.mipmap.ic_article_collection_1))
        assertNull(shadowOf(info).nextStartedActivity)

        info.findViewById<View>(R.id.ll_buy).performClick()
        val confirm = open(ConfirmOrderActivity::class.java, next(info, ConfirmOrderActivity::class.java))
        assertNull(shadowOf(confirm).nextStartedActivity)
    }

    /**
     * Both lists get everything in their first load, so the footer must already show the no-more
     * text. That means one goods for cid 11 and the five recommended goods on the mall tab.
     */
    @Test
    fun lastPageOfAGoodsListEndsLoadMore() {
        val list = open(CategoryBrandGoodsListActivity::class.java, Intent().putExtra("key_is_from_child", true)
                .putExtra("key_title", "轮胎").putExtra("key_cid", "11"))
        assertEquals(1, rows(list.findViewById(R.id.rv_goods)).size)
        assertTrue(texts(list.findViewById(R.id.srl_content)).contains("没有更多数据了"))
        val main = open(MainActivity::class.java)
        val mall = mallTab(main)
        assertEquals(5, rows(mall.findViewById(R.id.rv_recommend_goods)).size)
        assertTrue(texts(mall.findViewById(R.id.srl_recommend_goods)).contains("没有更多数据了"))
    }

    /** With two pages of goods, a load-more that fails (server error, then a refusing code) ends its footer and the next pull asks for the same page. */
    @Test
    fun failedLoadMoreOfGoodsAsksForTheSamePageAgain() = ServerSpy.moreGoods(3) {
        val list = open(CategoryBrandGoodsListActivity::class.java, Intent().putExtra("key_is_from_child", false)
                .putExtra("key_title", "汽车用品").putExtra("key_cid", "1"))
        val mall = mallTab(open(MainActivity::class.java))
        for ((rv, srl, all) in listOf(Triple(list.findViewById<RecyclerView>(R.id.rv_goods), list.findViewById<View>(R.id.srl_content), 12),
                Triple(mall.findViewById(R.id.rv_recommend_goods), mall.findViewById(R.id.srl_recommend_goods), 20))) {
            assertEquals(10, rows(rv).size)
            watchServer()
            pullUpThroughFailures(srl) { rows(rv) }
            waitUntil("the second page") { "没有更多数据了" in texts(srl) }
            assertEquals(all, rows(rv).size)
            assertEquals(listOf(2, 2, 2), pagesAsked())
        }
    }
}
