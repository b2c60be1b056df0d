/*
 * Extension helpers that set up the image-crop library, open a single-image picker after a
 * permission check, start a customer chat with fields taken from the current user, and open the
 * note and goods screens with their intent extras. View and Fragment overloads forward to the
 * Context version through their context, and the Fragment ones return null without doing anything
 * when the fragment has no context. Screen launchers come in pairs: a plain function taking a
 * nullable Context, which does nothing on null, and a Context extension that forwards to it.
 */
package com.bravatro.yiche.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.yalantis.ucrop.UCrop
import com.bravatro.yiche.App
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.tools.PermissionCheckUtil
import com.bravatro.yiche.ui.home.NoteAllCommentActivity
import com.bravatro.yiche.ui.home.NoteDetailActivity
import com.bravatro.yiche.ui.home.NoteReplyCommentListActivity
import com.bravatro.yiche.ui.mall.CategoryBrandGoodsListActivity
import java.util.HashMap
import me.nereo.multi_image_selector.MultiImageSelector

fun View.initUCropConfig(uCrop: UCrop): UCrop {
    return this.context.initUCropConfig(uCrop)
}

fun Fragment.initUCropConfig(uCrop: UCrop): UCrop? {
    return this.context?.initUCropConfig(uCrop)
}

/**
 * Builds new Options on each call and applies them to the given UCrop, which is returned itself so
 * callers can keep chaining. Output is capped at 150 by 150 pixels under a circular dimmed layer,
 * with the grid, frame and bottom controls hidden.
 */
fun Context.initUCropConfig(uCrop: UCrop): UCrop {
    val options = UCrop.Options()

    options.setStatusBarColor(this.getColorFromBase(R.color.theme_orange))
    options.setToolbarColor(this.getColorFromBase(R.color.theme_orange))
    options.setToolbarTitle("头像裁剪")
    options.setHideBottomControls(true)
    options.setAllowedGestures(1, 1, 1)
    options.setShowCropGrid(false)
    options.setShowCropFrame(false)
    options.setCircleDimmedLayer(true)
    uCrop.withMaxResultSize(150, 150)
    // Equal values give a 1:1 ratio, for example 0.9 / 0.9 = 1, so the crop area is square.
    uCrop.withAspectRatio(0.9f, 0.9f)
    uCrop.withOptions(options)

    return uCrop
}

fun View.displayCameraOrGallery(requestCode: Int) {
    this.context.displayCameraOrGallery(requestCode)
}

fun Fragment.displayCameraOrGallery(requestCode: Int) = this.context?.displayCameraOrGallery(requestCode)

fun Context.displayCameraOrGallery(requestCode: Int) {
    // The receiver is cast to BaseActivity for the permission check and then to Activity to start
    // the picker, so it must be both. When the check returns false, no picker starts. The picked
    // image comes back to that activity's result handler under requestCode.
    if (PermissionCheckUtil.checkCameraAndExternalStoragePermission(this as BaseActivity)) {
        MultiImageSelector.create()
                .single()
                .start(this as Activity, requestCode)
    }
}

/**
 * The Intent is built and started from the context parameter, so a null argument starts nothing.
 */
fun Context.startMeiQiaChatActivity(context: Context?) {
    val clientInfo = HashMap<String, String>()

    // A key is added only when its App.userInfo field is non-empty, so missing data leaves that
    // key out of the visitor profile.
    if (!TextUtils.isEmpty(App.userInfo?.head)) {
        clientInfo["avatar"] = App.userInfo?.head!!
    }
    if (!TextUtils.isEmpty(App.userInfo?.phone)) {
        clientInfo["tel"] = App.userInfo?.phone!!
    }
    if (!TextUtils.isEmpty(App.userInfo?.nickname)) {
        clientInfo["name"] = App.userInfo?.nickname!!
    }
    if (!TextUtils.isEmpty(App.userInfo?.sex)) {
        // Only "0" maps to the first label; any other non-empty value maps to the second.
        val gender = if (TextUtils.equals(App.userInfo?.sex, "0")) "男" else "女"
        clientInfo["gender"] = gender
    }
    context?.startActivity(MQIntentBuilder(context)
            .setClientId(App.CLIENT_ID)
            .setClientInfo(clientInfo)
            .build())
}

/* 帖子详情 */
fun startNoteDetailActivity(context: Context?, noteId: String?) {
    context?.startActivity(Intent(context, NoteDetailActivity::class.java)
            .putExtra(Constants.KEY_NOTE_ID, noteId))
}

/**
 * Without the JVM rename, this extension and the plain function above would compile to the same
 * static signature (Context, String) and clash.
 */
@JvmName("startNoteDetailActivityOf")
fun Context.startNoteDetailActivity(noteId: String?) = startNoteDetailActivity(this, noteId)

/* 帖子的全部评论，commentCount 显示在标题里 */
fun startAllCommentActivity(context: Context?, noteId: String?, commentCount: Int?) {
    // A null commentCount is sent as 0, so the extra is always an Int.
    context?.startActivity(Intent(context, NoteAllCommentActivity::class.java)
            .putExtra(Constants.KEY_NOTE_ID, noteId)
            .putExtra(Constants.KEY_COMMENT_LENGTH, commentCount ?: 0))
}

/* 评论的回复列表 */
fun startCommentReplyActivity(context: Context?, commentId: String?, replyCount: Int) {
    // Reuses KEY_COMMENT_LENGTH, the same key the all-comments screen reads for its count.
    context?.startActivity(Intent(context, NoteReplyCommentListActivity::class.java)
            .putExtra(Constants.KEY_COMMENT_ID, commentId)
            .putExtra(Constants.KEY_COMMENT_LENGTH, replyCount))
}

/* 分类或品牌的商品列表；isFromChild 为 true 时 cid 是品牌（子分类）的 id */
fun startCategoryBrandGoodsListActivity(context: Context?, isFromChild: Boolean, title: String?, cid: String?) {
    context?.startActivity(Intent(context, CategoryBrandGoodsListActivity::class.java)
            .putExtra(Constants.KEY_IS_FROM_CHILD, isFromChild)
            .putExtra(Constants.KEY_TITLE, title)
            .putExtra(Constants.KEY_CID, cid))
}

@JvmName("startCategoryBrandGoodsListActivityOf")
fun Context.startCategoryBrandGoodsListActivity(isFromChild: Boolean, title: String?, cid: String?) =
        startCategoryBrandGoodsListActivity(this, isFromChild, title, cid)
