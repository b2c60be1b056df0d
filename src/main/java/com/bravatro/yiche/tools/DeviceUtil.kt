/*
 * Converts dp to pixels by display density without rounding, so 10dp at density 1.5 gives 15.0.
 */
package com.bravatro.yiche.tools

import android.content.res.Resources
import android.util.TypedValue

object DeviceUtil {

    fun dipToPx(resources: Resources, dp: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}
