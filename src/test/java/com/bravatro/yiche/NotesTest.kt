/*
 * Drives MainActivity's find and follow feeds, the note detail and the all-comments screen under
 * Robolectric, and compares what they show with the same server's JSON, which the tests fetch
 * directly through get. Each test first sets up a session, either by calling login or by clearing
 * App.userInfo and starting the server. It then opens a screen, waits for the asynchronous load,
 * and checks the views and, after clicks, the server's state. Screens reached by a click are
 * checked through the Intent that next returns, and are opened from that Intent when their
 * contents matter.
 */
package com.bravatro.yiche

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.bravatro.yiche.TestSupport.click
import com.bravatro.yiche.TestSupport.get
import com.bravatro.yiche.TestSupport.layout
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
import com.bravatro.yiche.ui.MainActivity
import com.bravatro.yiche.ui.home.NoteAllCommentActivity
import com.bravatro.yiche.ui.home.NoteDetailActivity
import com.bravatro.yiche.ui.home.adapter.HomeFindArticleAdapter
import com.bravatro.yiche.ui.home.adapter.HomeFollowArticleAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ServerSpy

/** The notes jobs through MainActivity's home tabs and the detail screens, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class NotesTest {

    /**
     * Passes the note id under "key_note_id", the same extra the feed cards send. Returns only
     * once the title is non-empty, so callers can read the fetched fields at once.
     */
    private fun openDetail(noteId: String): Activity {
        val detail = open(NoteDetailActivity::class.java, Intent().putExtra("key_note_id", noteId))
        waitUntil("the note detail") { text(detail, R.id.tv_content_title).isNotEmpty() }
        return detail
    }

    /**
     * Unwraps the response envelope; callers read fields such as totalNum, result or isLike from
     * the returned object.
     */
    private fun data(path: String): JsonObject = get(path).getAsJsonObject("data")

    /**
     * Keeps the server's order, so an index into this list is also the position of that note's row
     * in a feed showing the same page.
     */
    private fun ids(list: JsonObject) = list.getAsJsonArray("result").map { it.asJsonObject["id"].asString }

    @Test
    fun findFeedShowsTheServersNotesAndACardOpensItsDetail() {
        // Clearing userInfo before startServer gives a logged-out session; the find feed and
        // detail loads need no user.
        App.userInfo = null
        TestSupport.startServer()
        val main = open(MainActivity::class.java)
        val feed = main.findViewById<RecyclerView>(R.id.rv_find_article)
        // The adapter is null until the first response is bound, so the item count falls back to 0
        // and the wait keeps going.
        waitUntil("the find feed") { feed.adapter?.itemCount ?: 0 > 0 }
        val notes = data("Article/getArticleList?page=1&pageSize=10")
        // The feed's item count equals totalNum only while the whole list fits on the first page,
        // which the next test asserts.
        assertEquals(notes["totalNum"].asInt, feed.adapter!!.itemCount)
        val first = notes.getAsJsonArray("result")[0].asJsonObject
        val card = rows(feed)[0]
        val shown = texts(card)
        assertTrue(shown.toString(), shown.containsAll(listOf(first["content"].asString,
                first.getAsJsonObject("user")["nickname"].asString, first["likeNumber"].asString)))

        card.performClick()
        // The card's click must start the detail with the clicked note's id and nothing else.
        assertEquals(first["id"].asString, next(main, NoteDetailActivity::class.java).getStringExtra("key_note_id"))
    }

    @Test
    fun findFeedStopsLoadingMoreAtTheLastPage() {
        App.userInfo = null
        TestSupport.startServer()
        val main = open(MainActivity::class.java)
        val feed = main.findViewById<RecyclerView>(R.id.rv_find_article)
        waitUntil("the find feed") { feed.adapter?.itemCount ?: 0 > 0 }
        // Guards the premise: with totalPage 1, the first page is already the last one.
        assertEquals(1, data("Article/getArticleList?page=1&pageSize=10")["totalPage"].asInt)
        // The RecyclerView's parent is the refresh layout, whose footer holds the load-more text.
        val refresh = feed.parent as View
        // A layout pass is needed before the footer's texts can be read.
        layout(main)
        assertTrue(texts(refresh).contains("没有更多数据了"))

        // a pull up on the last page starts no load (the footer would say "正在加载...")
        val t = SystemClock.uptimeMillis()
        // A synthetic upward drag from y=900 to y=300 at x=500. All three events share down time
        // t, so they form one gesture.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 900f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 300f))
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 500f, y, 0))
        assertTrue(texts(refresh).toString(), texts(refresh).contains("没有更多数据了"))
    }

    @Test
    fun likeAndUnlikeANoteInTheFindFeed() {
        val me = login("17710010006")
        val main = open(MainActivity::class.java)
        val feed = main.findViewById<RecyclerView>(R.id.rv_find_article)
        waitUntil("the find feed") { feed.adapter?.itemCount ?: 0 > 0 }
        // The id is taken from the adapter rather than the server, so the server check targets the
        // exact note behind row 0.
        val note = (feed.adapter as HomeFindArticleAdapter).data!![0].id
        // Re-reads row 0 on every call, because the row can be rebound after each like.
        val likes = { rows(feed)[0].findViewById<TextView>(R.id.tv_like_num).text.toString().toInt() }
        val before = likes()

        rows(feed)[0].findViewById<View>(R.id.ll_like).performClick()
        waitUntil("the like") { likes() == before + 1 }
        // The server must record the like for this user, not only the count shown on screen.
        assertEquals("1", data("Article/getArticleDetails?aid=$note&uid=${me.id}")["isLike"].asString)
        rows(feed)[0].findViewById<View>(R.id.ll_like).performClick()
        waitUntil("the unlike") { likes() == before }
        assertEquals("0", data("Article/getArticleDetails?aid=$note&uid=${me.id}")["isLike"].asString)
    }

    @Test
    fun followFeedShowsFollowedUsersNotesWithLikeAndAllComments() {
        val me = login("17710010007")
        get("Users/isUserFocus?uid=${me.id}&focusId=2&isFocus=1")
        // Following user 2 before MainActivity opens means the follow feed's first load already
        // contains that user's notes.
        val main = open(MainActivity::class.java)
        val feed = main.findViewById<RecyclerView>(R.id.rv_follow_article)
        waitUntil("the follow feed") { feed.adapter?.itemCount ?: 0 > 0 }
        val notes = data("Article/getArtucleCollectionList?uid=${me.id}&page=1&pageSize=10")
        assertEquals(notes["totalNum"].asInt, feed.adapter!!.itemCount)
        // Finds the position of note "1" in the server's page. If the note is missing, indexOf
        // gives -1 and the row lookup fails.
        val pos = ids(notes).indexOf("1")
        val note = notes.getAsJsonArray("result")[pos].asJsonObject
        val comment = note.getAsJsonArray("comment")[0].asJsonObject
        val card = { rows(feed)[pos] }
        // The card shows its first comment as nickname + ":" + content, and the pager counter
        // "1/2".
        assertTrue(texts(card()).toString(), texts(card()).containsAll(listOf(note["title"].asString, note["content"].asString,
                "1/2", comment.getAsJsonObject("user")["nickname"].asString + ":" + comment["content"].asString, "查看全部评论")))

        val likes = note["likeNumber"].asInt
        card().findViewById<View>(R.id.ll_follow).performClick()
        // The like count is compared with the server's likeNumber plus one, so the server's count
        // must equal the card's count before the tap.
        waitUntil("the like") { card().findViewById<TextView>(R.id.tv_follow_num).text == "${likes + 1}" }
        card().findViewById<View>(R.id.rl_see_all_comment).performClick()
        val all = next(main, NoteAllCommentActivity::class.java)
        assertEquals("1", all.getStringExtra("key_note_id"))
        // Opens the screen from the captured Intent, so its title is built from the extras exactly
        // as the card set them.
        assertEquals("${note["commentsNumber"]}条评论", text(open(NoteAllCommentActivity::class.java, all), R.id.tv_title))

        // a row bound again to another note shows that note's one image
        val holder = feed.getChildViewHolder(rows(feed)[pos]) as BaseViewHolder
        (feed.adapter as HomeFollowArticleAdapter).bindViewHolder(holder, ids(notes).indexOf("4"))
        // Rebinding the row's holder to note 4 must reset the image pager to that note's single
        // image and the counter to "1/1".
        assertEquals(1, holder.itemView.findViewById<ViewPager>(R.id.vp_note_img).adapter!!.count)
        assertTrue(texts(holder.itemView).contains("1/1"))
    }

    /** Copies of note 1 give both feeds a second page: a failed or refused pull up asks for that page again. */
    @Test
    fun feedsAskForAFailedPageAgain() {
        val me = login("17710010019")
        get("Users/isUserFocus?uid=${me.id}&focusId=2&isFocus=1")
        // The spy is started before ServerSpy.copies, so later requests are recorded.
        watchServer()
        ServerSpy.copies("1", 9) {
            val main = open(MainActivity::class.java)
            val feeds = listOf(R.id.rv_find_article, R.id.rv_follow_article).map { main.findViewById<RecyclerView>(it) }
            // While the copies exist, each feed's first page must be exactly 10 rows, leaving rows
            // for a second page.
            waitUntil("the first pages") { feeds.all { it.adapter?.itemCount == 10 } }
            // 13 and 11 are the row counts each feed must reach after its second page, for the
            // find and follow feeds in that order.
            for ((feed, total) in feeds.zip(listOf(13, 11))) {
                // Restarting the watch for each feed makes pagesAsked count only that feed's
                // pull-up requests.
                watchServer()
                pullUpThroughFailures(feed.parent as View) { rows(feed) }
                waitUntil("the second page") { feed.adapter!!.itemCount == total }
                // Three requests all for page 2 show that neither the failed nor the refused pull
                // advanced the page number.
                assertEquals(listOf(2, 2, 2), pagesAsked())
            }
        }
    }

    @Test
    fun collectAndUncollectANoteInItsDetail() {
        val me = login("17710010008")
        val detail = openDetail("3")
        val count = { text(detail, R.id.tv_collection_count).toInt() }
        val before = count()
        // Re-queries the user's collection list on every call, so each assertion sees the server's
        // state at that moment.
        val collected = { ids(data("Users/getArticleCollectionList?uid=${me.id}&page=1&pageSize=20")) }

        click(detail, R.id.ll_collection)
        // The on-screen count must move by exactly one before the server list is checked.
        waitUntil("the collection") { count() == before + 1 }
        assertTrue(collected().contains("3"))
        click(detail, R.id.ll_collection)
        waitUntil("the uncollection") { count() == before }
        assertFalse(collected().contains("3"))
    }

    @Test
    fun noteDetailShowsTheNoteItsCommentsAndRelatedNotes() {
        App.userInfo = null
        TestSupport.startServer()
        val detail = openDetail("1")
        val comments = detail.findViewById<RecyclerView>(R.id.rv_comments)
        val related = detail.findViewById<RecyclerView>(R.id.rv_recommend_note)
        // The comments list only needs an adapter, since it may have no rows. The related list
        // must have rows.
        waitUntil("comments and related notes") { comments.adapter != null && related.adapter?.itemCount ?: 0 > 0 }
        val n = data("Article/getArticleDetails?aid=1")
        // Uses pageSize=3 to match the preview shown in the detail, whose row count must equal
        // this array's size.
        val preview = data("Article/getCommentsList?aid=1&page=1&pageSize=3").getAsJsonArray("result")
        layout(detail)
        val shown = texts(detail.window.decorView)
        // The logged-out detail still shows the "关注" label and the pager counter "1/2" beside the
        // note's fields.
        assertTrue(shown.toString(), shown.containsAll(listOf("详情", "1/2", "关注", n["title"].asString, n["content"].asString,
                n["releaseTime"].asString, n["address"].asString, "${n["collectionNumber"]} 次收藏", "${n["likeNumber"]} 次赞",
                "${n["commentsNumber"]}条评论", "查看全部${n["commentsNumber"]}条评论", preview[0].asJsonObject["content"].asString)))
        assertEquals(preview.size(), comments.adapter!!.itemCount)
    }

    @Test
    fun followAndUnfollowTheAuthorFromTheDetail() {
        val me = login("17710010010")
        val detail = openDetail("3")
        val follows = { ids(data("Users/getUserFocusList?uid=${me.id}&page=1&pageSize=20")) }
        // The label starts unfollowed for a fresh user, so the follow and unfollow checks below
        // start from a known state.
        assertEquals("关注", text(detail, R.id.tv_follow))

        click(detail, R.id.tv_follow)
        waitUntil("the follow") { text(detail, R.id.tv_follow) == "已关注" }
        // The follow must reach the server: id "3" joins this user's focus list.
        assertTrue(follows().contains("3"))
        click(detail, R.id.tv_follow)
        waitUntil("the unfollow") { text(detail, R.id.tv_follow) == "关注" }
        assertFalse(follows().contains("3"))
    }

    @Test
    fun allCommentsScreenListsTheNotesComments() {
        App.userInfo = null
        TestSupport.startServer()
        val detail = openDetail("1")
        val count = data("Article/getArticleDetails?aid=1")["commentsNumber"].asInt
        click(detail, R.id.tv_show_all_comment)
        // next captures the Intent the detail started, and opening from it passes the extras the
        // app set.
        val all = open(NoteAllCommentActivity::class.java, next(detail, NoteAllCommentActivity::class.java))
        val list = all.findViewById<RecyclerView>(R.id.rv_comments)
        waitUntil("the comments") { list.adapter?.itemCount ?: 0 > 0 }
        // Requests pageSize=10 to match the all-comments screen's first load, whose row count must
        // equal this page.
        val comments = data("Article/getCommentsList?aid=1&page=1&pageSize=10").getAsJsonArray("result")
        assertEquals(comments.size(), list.adapter!!.itemCount)
        val first = comments[0].asJsonObject
        assertTrue(texts(rows(list)[0]).containsAll(listOf(first["content"].asString,
                first.getAsJsonObject("user")["nickname"].asString, first["createTime"].asString)))
        // The title counts all comments from the detail's commentsNumber, not just the rows on the
        // first page.
        assertEquals("${count}条评论", text(all, R.id.tv_title))
    }

    @Test
    fun loggedOutLikeCollectAndFollowChangeNothing() {
        App.userInfo = null
        TestSupport.startServer()
        val detail = openDetail("1")
        val before = data("Article/getArticleDetails?aid=1")
        layout(detail)
        val shown = texts(detail.window.decorView)

        click(detail, R.id.ll_follow)
        click(detail, R.id.ll_collection)
        click(detail, R.id.tv_follow)
        // Lets any work started by the three clicks finish before the screen and the server are
        // compared.
        settle()
        layout(detail)
        // The whole screen's text must be unchanged: no counter, label or toast text may appear
        // while logged out.
        assertEquals(shown, texts(detail.window.decorView))
        val after = data("Article/getArticleDetails?aid=1")
        // The server's like and collection counts must also be untouched.
        assertEquals(before["likeNumber"], after["likeNumber"])
        assertEquals(before["collectionNumber"], after["collectionNumber"])
    }
}
