/*
 * Keeps app settings, login fields, cookies and a search history in one private SharedPreferences
 * file, all reached through a single object. init must run first: it opens the file and creates
 * the one editor that every write reuses, so until then the ?. calls do nothing and the !!
 * properties throw NullPointerException. Writes go through put or direct editor calls and mostly
 * end in apply, while clear ends in commit. The search history is stored as a Gson JSON string in
 * oldest-first order and read back newest-first.
 */
package com.bravatro.yiche.tools

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import java.util.Collections

object PreferenceUtil {
    const val SHARED_KEY_IS_FIRST_RUN = "shared_key_is_first_run"
    const val SHARED_KEY_IS_FIRST_DISPLAY_ADVERT = "shared_key_is_first_display_advert"
    const val SHARED_KEY_AUTO_LOGIN = "shared_key_auto_login"
    const val SHARED_KEY_ACCOUNT = "shared_key_account"
    const val SHARED_KEY_PASSWORD = "shared_key_password"
    const val SHARED_KEY_SEARCH_LIST = "shared_key_search_list"
    const val SHARED_KEY_USER_INFO = "shared_key_user_info"
    const val PREFERENCE_NAME = "heimao_pref"
    const val SHARED_ALL_AREA = "shared_all_area"
    const val SHARED_KEY_HOME_FRAGMENT_DATA = "shared_key_home_fragment_data"
    const val SHARED_COOKIES = "shared_cookies"
    const val SHARED_KEY_WECHAT_PAY_INFO = "shared_key_wechat_pay_info"
    const val SHARED_KEY_UNION_ID = "shared_key_union_id"
    const val SHARED_KEY_OPEN_ID = "shared_key_open_id"
    const val SHARED_KEY_SCREEN_NAME = "shared_key_screen_name"
    const val SHARED_KEY_PROFILE_IMAGE_URL = "shared_key_profile_image_url"
    /**
     * One editor, made in init, is shared by all writes, so changes staged by one method are
     * flushed by whichever apply or commit runs next.
     */
    private var editor: SharedPreferences.Editor? = null
    private var preferences: SharedPreferences? = null


    /**
     * 初始化
     * @param context
     */
    fun init(context: Context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME,
                                                   Context.MODE_PRIVATE)
        editor = preferences?.edit()
    }

    /**
     * 清空所有数据
     */
    fun clear() {
        editor?.clear()
        // commit writes synchronously, unlike the apply used by the other writers.
        editor?.commit()
    }

    /**
     * 泛型存数据
     * @param key
     * @param values
     * @param <T>
     */
    @Synchronized
    fun <T> put(key: String, values: T) {
        // Picks the typed editor call from the runtime type; any other type, such as Double,
        // throws IllegalArgumentException before anything is applied.
        when (values) {
            is String -> editor?.putString(key, values)
            is Int -> editor?.putInt(key, values)
            is Boolean -> editor?.putBoolean(key, values)
            is Float -> editor?.putFloat(key, values)
            is Long -> editor?.putLong(key, values)
            is Set<*> -> editor?.putStringSet(key, values as HashSet<String>)
            else -> throw IllegalArgumentException("This type can't be saved into Preferences")
        }
        editor?.apply()
    }

    @Synchronized
    fun getBoolean(key: String): Boolean? {
        // Missing keys read as true here, whereas autoLogin reads a missing key as false.
        return preferences?.getBoolean(key, true)
    }

    @Synchronized
    fun getInt(key: String): Int? {
        return preferences?.getInt(key, 0)
    }

    @Synchronized
    fun getFloat(key: String): Float? {
        return preferences?.getFloat(key, 0f)
    }

    @Synchronized
    fun getString(key: String): String? {
        // Missing keys give an empty string; the ?. makes the result null before init.
        return preferences?.getString(key, "")
    }

    @Synchronized
    fun getLong(key: String): Long? {
        return preferences?.getLong(key, 0)
    }

    @Synchronized
    fun getStringSet(key: String): Set<String>? {
        return preferences?.getStringSet(key, HashSet<String>())
    }
    /*-------------------------------------------------------------------------------------------*/
    /**
     * 自动登陆
     */
    var autoLogin: Boolean
        get() = preferences!!.getBoolean(SHARED_KEY_AUTO_LOGIN, false)
        set(isAutoLogin) {
            editor!!.putBoolean(SHARED_KEY_AUTO_LOGIN, isAutoLogin).apply()
        }

    /**
     * 第一次运行逻辑
     */
    var isFirstRun: Boolean
        get() = preferences!!.getBoolean(SHARED_KEY_IS_FIRST_RUN, true)
        set(isFirstRun) {
            editor!!.putBoolean(SHARED_KEY_IS_FIRST_RUN, isFirstRun).apply()
        }


    /**
     * 第一次启动显示广告
     */
    var isFirstDisplayAdvert: Boolean
        get() = preferences!!.getBoolean(SHARED_KEY_IS_FIRST_DISPLAY_ADVERT,
                                         true)
        set(isFirstDisplayAdvert) {
            editor!!.putBoolean(SHARED_KEY_IS_FIRST_DISPLAY_ADVERT,
                                isFirstDisplayAdvert).apply()
        }


    /**
     * 保存普通登陆信息
     * @param account
     * @param password
     */
    fun saveNormalLoginData(account: String?, password: String?) {
        // Both fields are staged on the shared editor and applied together.
        editor?.putString(SHARED_KEY_ACCOUNT, account)
            ?.putString(SHARED_KEY_PASSWORD, password)
            ?.apply()
    }

    /**清除普通登录信息*/
    fun clearNormalLoginData() {
        editor?.remove(SHARED_KEY_ACCOUNT)
            ?.remove(SHARED_KEY_PASSWORD)
            ?.apply()
    }

    /**清除验证码的cookie*/
    fun clearImgCodeCookies() {
        // Stores an empty set and then removes the key, so afterwards the cookies key is absent.
        put(SHARED_COOKIES, HashSet<String>())
        editor?.remove(SHARED_COOKIES)?.apply()
    }

    /**
     * 清除联合登陆信息
     */
    fun clearUnionLoginData() {
        // Removes all four union-login keys in one apply.
        editor?.remove(SHARED_KEY_UNION_ID)
            ?.remove(SHARED_KEY_OPEN_ID)
            ?.remove(SHARED_KEY_SCREEN_NAME)
            ?.remove(SHARED_KEY_PROFILE_IMAGE_URL)
            ?.apply()
    }

    /**
     * 清楚微信支付信息
     */
    fun clearWeChatPayInfo() {
        editor?.remove(SHARED_KEY_WECHAT_PAY_INFO)?.apply()
    }

    /**
     * 获取搜索历史
     */
    val searchHistory: ArrayList<String>?
        get() {
            val gson = Gson()
            // The stored list is oldest-first; reversing it here hands callers the newest search
            // first.
            val data = gson.fromJson(getString(SHARED_KEY_SEARCH_LIST),
                                     ArrayList::class.java)
            if (CollectionUtils.isNotEmpty(data)) {
                Collections.reverse(data)
            }
            return data as? ArrayList<String>
        }

    /**
     * 添加历史搜索记录
     * @param text
     */
    fun addHistorySearchResult(text: String) {
        var data = searchHistory ?: arrayListOf()
        // Turns the newest-first view back into stored oldest-first order, so index 0 is the
        // oldest entry.
        if (CollectionUtils.isNotEmpty(data)) {
            Collections.reverse(data)
        }

        if (CollectionUtils.isEmpty(data)) {
            data = arrayListOf()
            data.add(text)
        } else {
            // Drops empty entries from the existing history.
            var i = 0
            while (i < data.size) {
                if (TextUtils.isEmpty(data[i])) {
                    data.removeAt(i)
                }
                i++
            }
        }

        val maxSize = 20
        // At the 20-entry cap the oldest entry, index 0, is dropped to make room.
        if (data.size == maxSize) {
            data.removeAt(0)
        }

        // An exact match already in the list is left where it is rather than moved to the end.
        if (!data.contains(text) && !TextUtils.isEmpty(text)) {
            data.add(text)
        }

        // Keeps the first case-insensitive occurrence of each entry and removes later ones, so
        // adding "Car" when "car" is stored appends "Car" and then removes it, leaving only "car".
        for (i in 0 until data.size - 1) {
            // Removals below shorten the list, so the range can run past its end.
            if (i >= data.size) break
            val url = data[i].trim { it <= ' ' }
            if (TextUtils.isEmpty(url)) {
                data.removeAt(i)
            }
            // 从后往前收集重复项,删除时下标不会错位
            val removePos = arrayListOf<Int>()
            (data.size - 1 downTo i + 1).filterTo(removePos) { data[it].equals(data[i], ignoreCase = true) }

            for (pos in removePos) {
                data.removeAt(pos)
            }
        }

        // Saved oldest-first as JSON: with ["a","b"] stored, adding "c" saves ["a","b","c"], which
        // searchHistory returns as ["c","b","a"].
        put(SHARED_KEY_SEARCH_LIST, Gson().toJson(data))
    }

    fun clearSearchHistory() {
        editor?.remove(SHARED_KEY_SEARCH_LIST)?.apply()
    }
}
