package com.bravatro.yiche.http

import com.bravatro.yiche.tools.PreferenceUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Keeps the Set-Cookie headers of a response under PreferenceUtil.SHARED_COOKIES, replacing the
 * cookies kept before, so that DCB_AddCookiesInterceptor can send them back.
 */
class DCB_ReceivedCookiesInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Only the name=value part is kept; attributes such as Path or Expires are not sent back.
        val cookies = response.headers("Set-Cookie").map { it.substringBefore(';').trim() }
        if (cookies.isNotEmpty()) {
            PreferenceUtil.put(PreferenceUtil.SHARED_COOKIES, HashSet(cookies))
        }
        return response
    }
}
