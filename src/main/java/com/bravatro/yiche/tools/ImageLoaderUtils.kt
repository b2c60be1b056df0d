/*
 * Declares a singleton object that has no members and no behaviour.
 */
package com.bravatro.yiche.tools

object ImageLoaderUtils {
}
