/*
 * Builds bottom-navigation tab items for the pagerbottomtabstrip library, giving each an unchecked
 * and a checked icon, a label and two text colours from app resources. Because the library's
 * NormalItemView does not expose its title view, newItem reaches the private title TextView
 * through reflection and shrinks its text. Both reflection helpers look up a field declared
 * directly on the given class and swallow lookup or access failures by printing the stack trace,
 * so the item is still returned unchanged.
 */
package com.bravatro.yiche.tools

import android.content.Context
import android.widget.TextView
import com.bravatro.yiche.R
import com.bravatro.yiche.common.getColorFromBase
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import me.majiajie.pagerbottomtabstrip.item.NormalItemView

object NavigationBottomUtil {

    /**
     * mipmap is the unchecked icon and checkedMipmap the checked one; default and checked colours
     * come from two home-tab colour resources.
     */
    fun newItem(context: Context, mipmap: Int, checkedMipmap: Int, text: String): BaseTabItem {
        val item = NormalItemView(context)
        item.initialize(mipmap, checkedMipmap, text)
        item.setTextDefaultColor(getColorFromBase(context, R.color.home_tab_text_color_1))
        item.setTextCheckedColor(getColorFromBase(context, R.color.home_tab_text_color_2))

        // The title view is not exposed, so its text size is set via reflection
        val clazz = Class.forName("me.majiajie.pagerbottomtabstrip.item.NormalItemView")
        // TextView.textSize takes scaled pixels, so the title ends up at 10sp.
        setFieldTextSize(clazz, item, "mTitle", 10)
        return item
    }

    /**
     * getDeclaredField sees only fields declared on targetClass itself, not inherited ones;
     * setAccessible lets a private field be written.
     */
    private fun setField(targetClass: Class<*>, instance: Any, fieldName: String, value: Any) {
        try {
            val field = targetClass.getDeclaredField(fieldName)
            field.isAccessible = true
            field.set(instance, value)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    private fun setFieldTextSize(targetClass: Class<*>, instance: Any, fieldName: String, textSize: Int) {
        try {
            val field = targetClass.getDeclaredField(fieldName)
            field.isAccessible = true
            // Only the two reflection exceptions are caught; a field whose value is not a TextView
            // throws from this cast instead.
            val mTitle = field.get(instance) as TextView
            mTitle.textSize = textSize.toFloat()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

}
