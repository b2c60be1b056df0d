/*
 * Null-aware emptiness checks: a null collection counts as empty.
 */
package com.bravatro.yiche.tools

object CollectionUtils {

    fun isEmpty(c: Collection<*>?): Boolean = c == null || c.isEmpty()

    fun isNotEmpty(c: Collection<*>?): Boolean = !isEmpty(c)
}
