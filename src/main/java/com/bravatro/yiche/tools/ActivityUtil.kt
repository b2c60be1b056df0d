/*
 * Tracks open activities in one shared list so that screens can be finished by instance or by
 * class from anywhere. Activities enter through addActivity and leave through removeActivity. The
 * finish methods call finish() but leave the entries in the list. Each match tests whether the
 * given class equals or extends a stored activity's class.
 */
package com.bravatro.yiche.tools

import android.app.Activity

object ActivityUtil {

    var activityList = ArrayList<Activity>()


    /**
     * 添加未结束的activity
     */
    fun addActivity(activity: Activity) {
        // Appends first, then drops every entry already finishing, including the new one if it is.
        // Removal goes through the iterator, which avoids ConcurrentModificationException.
        activityList.add(activity)
        val it = activityList.iterator()
        while (it.hasNext()) {
            val act = it.next()
            if (act.isFinishing) {
                it.remove();
            }
        }
    }

    /**
     * 关闭指定activity
     */
    fun finishActivity(vararg activities: Activity) {
        // An entry whose isFinishing is already true is skipped, so it is finished only once.
        // Example: if A is stored and its subclass B is passed, A's entry matches.
        for (act in activityList) {
            for (i in activities.indices) {
                val activity = activities[i]
                if (act.javaClass.isAssignableFrom(activity.javaClass) && !act.isFinishing) {
                    act.finish()
                }
            }
        }
    }

    /**
     * 关闭指定activity
     */
    fun finishActivity(vararg activities: Class<*>) {
        for (act in activityList) {
            for (i in activities.indices) {
                val activity = activities[i]
                if (act.javaClass.isAssignableFrom(activity) && !act.isFinishing) {
                    act.finish()
                }
            }
        }
    }

    /**
     * 获得当前未结束的activity
     */
    fun getActivity(activity: Class<*>): Activity? {
        // Returns the first match in insertion order, or null.
        return activityList
                .filter { it.javaClass.isAssignableFrom(activity) && !it.isFinishing }
                .firstOrNull()
    }

    /**
     * 移除activity
     */
    fun removeActivity(activity: Activity) {
        val it = activityList.iterator()
        while (it.hasNext()) {
            val act = it.next()
            // Matches by class, not by identity, so every entry of this class or of a superclass
            // is removed.
            if (act.javaClass.isAssignableFrom(activity.javaClass)) {
                it.remove()
            }
        }
    }

    /**
     * 关闭所有activity（传入的类除外）
     */
    fun finishAll(vararg classes: Class<*>) {
        // With no classes given, every live activity is finished and the list is emptied.
        if (classes.isEmpty()) {
            activityList
                    .filter { !it.isFinishing }
                    .forEach { it.finish() }
            activityList.clear()
        } else {
            var isExist = false
            for (act in activityList) {
                for (i in classes.indices) {
                    val clazz = classes[i]
                    if (act.javaClass.isAssignableFrom(clazz)) {
                        isExist = true
                        break
                    }
                }
                // isExist marks a kept entry and is reset for the next entry. Any other entry goes
                // through finishActivity, which also finishes entries of its superclasses.
                if (isExist) {
                    isExist = false
                } else {
                    finishActivity(act)
                }
            }
        }
    }

}
