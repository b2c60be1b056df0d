/*
 * Robolectric tests for a note's comments and replies and for the search pages. Each test opens a
 * screen with extras, acts on its views, and waits with waitUntil for the asynchronous loads. It
 * then checks both what the screen shows and what the server returns through get, so a change must
 * reach the server and not only the list.
 */
package com.bravatro.yiche

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.bravatro.yiche.TestSupport.click
import com.bravatro.yiche.TestSupport.get
import com.bravatro.yiche.TestSupport.login
import com.bravatro.yiche.TestSupport.next
import com.bravatro.yiche.TestSupport.pagesAsked
import com.bravatro.yiche.TestSupport.pullUpThroughFailures
import com.bravatro.yiche.TestSupport.rows
import com.bravatro.yiche.TestSupport.text
import com.bravatro.yiche.TestSupport.texts
import com.bravatro.yiche.TestSupport.waitUntil
import com.bravatro.yiche.TestSupport.watchServer
import com.bravatro.yiche.tools.PreferenceUtil
import com.bravatro.yiche.ui.home.NoteAllCommentActivity
import com.bravatro.yiche.ui.home.NoteDetailActivity
import com.bravatro.yiche.ui.home.NoteReplyCommentListActivity
import com.bravatro.yiche.ui.home.SearchActivity
import com.bravatro.yiche.ui.home.SearchGoodsResultFragment
import com.bravatro.yiche.ui.home.SearchResultActivity
import com.bravatro.yiche.ui.mall.GoodsInfoActivity
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Comments on a note (post, like, replies) and the search page with its two result tabs. */
@RunWith(RobolectricTestRunner::class)
class CommentsSearchTest {

    /**
     * Every open starts the server first. Int extras keep their type and everything else is put as
     * its string. So "key_comment_length" to 0 arrives as the int 0, while "key_note_id" to "3"
     * arrives as the string "3".
     */
    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        TestSupport.startServer()
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return TestSupport.open(cls, intent)
    }

    /**
     * Reads the like count shown on one comment row as text, so it can be compared after each
     * wait.
     */
    private fun nice(row: View) = row.findViewById<TextView>(R.id.tv_nice_num).text.toString()

    /**
     * Looks up one entry of the server's data.result array by its id. first throws if the id is
     * missing, which fails the test at once.
     */
    private fun serverRow(path: String, id: String) = get(path).getAsJsonObject("data").getAsJsonArray("result")
            .map { it.asJsonObject }.first { it.get("id").asString == id }

    /**
     * The text is typed with spaces around it. The new row must show the poster's nickname and the
     * trimmed text, the input must be emptied, and the server's list for note 3 must hold the
     * comment too.
     */
    @Test
    fun postedCommentIsAppendedToTheCommentList() {
        login("13900000201")
        val a = open(NoteAllCommentActivity::class.java, "key_note_id" to "3", "key_comment_length" to 0)
        val rv = a.findViewById<RecyclerView>(R.id.rv_comments)
        waitUntil("the comment list") { rv.adapter != null }
        a.findViewById<EditText>(R.id.et_content).setText(" 泡沫用哪款？ ")
        click(a, R.id.tv_comment)
        waitUntil("the new comment row") { rows(rv).size == 1 }
        assertTrue(texts(rows(rv)[0]).containsAll(listOf("乙车用户0201", "泡沫用哪款？")))
        assertEquals("", text(a, R.id.et_content))
        assertTrue(get("Article/getCommentsList?aid=3").toString().contains("泡沫用哪款？"))
    }

    /**
     * Checks the order of the refusals. Blank input is stopped with a toast while the user is
     * still logged out, so that check comes before the login check. A logged-out post is refused
     * but keeps the typed text and never reaches the server. After login, the same click posts it
     * without retyping.
     */
    @Test
    fun commentRules_emptyIsRefusedAndALoggedOutUserIsTurnedAway() {
        App.userInfo = null
        val a = open(NoteDetailActivity::class.java, "key_note_id" to "4")
        val input = a.findViewById<EditText>(R.id.et_comment)
        input.setText("   ")
        click(a, R.id.tv_comment)
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast())

        input.setText("膜是哪家的")
        click(a, R.id.tv_comment)
        waitUntil("the login refusal") { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertEquals("膜是哪家的", input.text.toString())
        assertTrue(!get("Article/getCommentsList?aid=4").toString().contains("膜是哪家的"))

        login("13900000202")
        click(a, R.id.tv_comment)
        waitUntil("the success toast") { ShadowToast.getTextOfLatestToast() == "评论成功" }
        assertEquals("", input.text.toString())
        assertTrue(get("Article/getCommentsList?aid=4").toString().contains("膜是哪家的"))
    }

    /**
     * Passing uid in the server query makes isLike report this user's like, and a second click
     * must bring the count back to its first value. In the reply list, row 1 is the reply with id
     * 2 on the server, and its likeNumber must grow by one.
     */
    @Test
    fun likeTogglesInTheCommentListAndInTheReplies() {
        val uid = login("13900000203").id
        val a = open(NoteAllCommentActivity::class.java, "key_note_id" to "1", "key_comment_length" to 4)
        val rv = a.findViewById<RecyclerView>(R.id.rv_comments)
        waitUntil("the comments") { rows(rv).isNotEmpty() }
        val before = nice(rows(rv)[0]).toInt()
        rows(rv)[0].findViewById<View>(R.id.ll_note_nice).performClick()
        waitUntil("the like") { nice(rows(rv)[0]) == "${before + 1}" }
        assertEquals("1", serverRow("Article/getCommentsList?aid=1&uid=$uid", "1").get("isLike").asString)
        rows(rv)[0].findViewById<View>(R.id.ll_note_nice).performClick()
        waitUntil("the unlike") { nice(rows(rv)[0]) == "$before" }

        val r = open(NoteReplyCommentListActivity::class.java, "key_comment_id" to "1", "key_comment_length" to 2)
        val replies = r.findViewById<RecyclerView>(R.id.rv_comments)
        waitUntil("the replies") { rows(replies).size >= 2 }
        val n = nice(rows(replies)[1]).toInt()
        rows(replies)[1].findViewById<View>(R.id.ll_note_nice).performClick()
        waitUntil("the reply like") { nice(rows(replies)[1]) == "${n + 1}" }
        assertEquals(n + 1, serverRow("Article/getCommentsReplyList?id=1", "2").get("likeNumber").asInt)
    }

    /**
     * The reply screen repeats the comment itself as row 0 above its two replies, so three rows
     * show while the title counts two. A reply that answers another reply carries a prefix naming
     * the one it answers.
     */
    @Test
    fun replyLinkOpensTheCommentWithItsReplies() {
        val a = open(NoteAllCommentActivity::class.java, "key_note_id" to "1", "key_comment_length" to 4)
        val rv = a.findViewById<RecyclerView>(R.id.rv_comments)
        waitUntil("the comments") { rows(rv).isNotEmpty() }
        rows(rv)[0].findViewById<View>(R.id.ll_comment_reply).performClick()
        val r = TestSupport.open(NoteReplyCommentListActivity::class.java, next(a, NoteReplyCommentListActivity::class.java))
        val replies = r.findViewById<RecyclerView>(R.id.rv_comments)
        waitUntil("the replies") { rows(replies).size == 3 }
        assertEquals("共2条评论", text(r, R.id.tv_title))
        assertEquals(listOf("轮毂颜色很好看", "谢谢，哑光黑的", "回复改装达人: 多少钱一套？"),
                rows(replies).map { it.findViewById<TextView>(R.id.tv_note_content).text.toString() })
        assertTrue(texts(rows(replies)[2]).contains("小林爱洗车"))
    }

    /** 10 more comments on note 4 and 10 replies to one make second pages: a failed or refused pull up asks for that page again. */
    @Test
    fun commentsAndRepliesAskForAFailedPageAgain() {
        // The data is built first: a root comment c0, then ten more top-level comments and ten
        // replies to c0, so both screens have more than one page of ten. The same steps then run
        // on the comment list and on the reply list. pagesAsked must show every request made
        // during the pull asking for page 2, three requests in all.
        val uid = login("13900000219").id
        val root = get("Article/addComments?aid=4&uid=$uid&content=c0").getAsJsonObject("data")["id"].asString
        (1..10).forEach { get("Article/addComments?aid=4&uid=$uid&content=c$it"); get("Article/addComments?aid=4&uid=$uid&pid=$root&content=r$it") }
        for (screen in listOf({ open(NoteAllCommentActivity::class.java, "key_note_id" to "4", "key_comment_length" to 11) },
                { open(NoteReplyCommentListActivity::class.java, "key_comment_id" to root, "key_comment_length" to 10) })) {
            val a: Activity = screen()
            val rv = a.findViewById<RecyclerView>(R.id.rv_comments)
            waitUntil("the first page") { rv.adapter?.itemCount == 10 }
            watchServer()
            pullUpThroughFailures(a.findViewById(R.id.srl_content)) { rows(rv) }
            waitUntil("the second page") { rv.adapter!!.itemCount > 10 }
            assertEquals(listOf(2, 2, 2), pagesAsked())
        }
    }

    /**
     * History is cleared first, so its block starts hidden. Searching trims the typed text and
     * records it in history. Tapping a hot term searches it and fills the input, but the unchanged
     * history shows it adds nothing there. Clearing hides the block and leaves the stored history
     * null.
     */
    @Test
    fun searchPageShowsHotTermsKeepsHistoryAndTagsSearch() {
        PreferenceUtil.clearSearchHistory()
        val a = open(SearchActivity::class.java)
        val hot = a.findViewById<TagFlowLayout>(R.id.tag_hot_search)
        waitUntil("the hot terms") { hot.childCount > 0 }
        assertEquals("轮胎", texts(hot)[0])
        assertEquals(View.GONE, a.findViewById<View>(R.id.rl_history).visibility)

        a.findViewById<EditText>(R.id.et_search).setText(" 洗车 ")
        click(a, R.id.tv_search)
        assertEquals("洗车", next(a, SearchResultActivity::class.java).getStringExtra("key_search_keywords"))
        assertEquals(listOf("洗车"), texts(a.findViewById(R.id.tag_history)))

        hot.getChildAt(0).performClick()
        assertEquals("轮胎", next(a, SearchResultActivity::class.java).getStringExtra("key_search_keywords"))
        assertEquals("轮胎", text(a, R.id.et_search))
        assertEquals(listOf("洗车"), PreferenceUtil.searchHistory)

        click(a, R.id.iv_clear_history)
        assertEquals(View.GONE, a.findViewById<View>(R.id.rl_history).visibility)
        assertEquals(null, PreferenceUtil.searchHistory)
    }

    /**
     * The row is picked by its author's name because the order of the two results is not asserted.
     * That row must open note 4.
     */
    @Test
    fun noteResultsShowTheCountAndOpenANote() {
        val a = open(SearchResultActivity::class.java, "key_search_keywords" to "车")
        val rv = a.findViewById<RecyclerView>(R.id.rv_article)
        waitUntil("the note results") { rows(rv).size == 2 }
        assertEquals("2篇笔记", text(a, R.id.tv_note_count))
        val cards = rows(rv).flatMap { texts(it) }
        assertTrue(cards.toString(), cards.containsAll(listOf("先冲泥沙再上泡沫，最后用麂皮擦干。", "小林爱洗车", "改装达人")))
        val index = rows(rv).indexOfFirst { texts(it).contains("改装达人") }
        rows(rv)[index].performClick()
        assertEquals("4", next(a, NoteDetailActivity::class.java).getStringExtra("key_note_id"))
    }

    /**
     * An empty keyword lists all five goods, and the goods tab is found by its title. The first
     * price tap sorts ascending and the second descending. The newest sort puts another item
     * first, and that item opens goods 104.
     */
    @Test
    fun goodsResultsFollowTheSortAndPriceOrder() {
        val a = open(SearchResultActivity::class.java, "key_search_keywords" to "")
        val titles = a.findViewById<ViewGroup>(R.id.mi_tabs).getChildAt(0) as ViewGroup
        (0 until titles.childCount).map { titles.getChildAt(it) as TextView }.first { it.text == "商品" }.performClick()
        assertEquals(1, a.findViewById<ViewPager>(R.id.vp_content).currentItem)
        val goods = a.supportFragmentManager.fragments.first { it is SearchGoodsResultFragment }.view!!
        val rv = goods.findViewById<RecyclerView>(R.id.rv_goods)
        // Returns an empty list while no row is bound, so waitUntil can keep polling instead of
        // throwing.
        fun first() = rows(rv).firstOrNull()?.let { texts(it) } ?: emptyList()
        waitUntil("the goods results") { rows(rv).size == 5 }

        goods.findViewById<View>(R.id.ll_price).performClick()
        waitUntil("ascending price") { first().contains("¥19.90") }
        assertTrue(first().containsAll(listOf("冬季防冻玻璃水 2L", "¥29.90")))
        goods.findViewById<View>(R.id.ll_price).performClick()
        waitUntil("descending price") { first().contains("¥899.00") }
        goods.findViewById<View>(R.id.tv_new).performClick()
        waitUntil("newest first") { first().contains("¥299.00") }

        rows(rv)[0].performClick()
        assertEquals("104", next(a, GoodsInfoActivity::class.java).getStringExtra("key_goods_id"))
    }
}
