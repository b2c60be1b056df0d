package com.bravatro.yiche.tools

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.EditText

object KeyBoardUtil {

    /**
     * Keeps bottomBar above the soft keyboard while editText has focus: on every layout pass the bar
     * is moved up by as much as its bottom edge is hidden below the visible part of the window.
     */
    fun initKeyBoardShowLocation(activity: Activity, bottomBar: View, editText: EditText) {
        val decorView = activity.window.decorView
        decorView.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            decorView.getWindowVisibleDisplayFrame(visible)
            val location = IntArray(2)
            bottomBar.getLocationOnScreen(location)
            val barBottom = location[1] - bottomBar.translationY + bottomBar.height
            bottomBar.translationY = if (editText.hasFocus()) Math.min(0f, visible.bottom - barBottom) else 0f
        }
    }
}
