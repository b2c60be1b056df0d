package com.bravatro.yiche.http

import com.bravatro.yiche.tools.PreferenceUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the cookies that DCB_ReceivedCookiesInterceptor kept (PreferenceUtil.SHARED_COOKIES) back
 * with every request, one Cookie header each.
 */
class DCB_AddCookiesInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        PreferenceUtil.getStringSet(PreferenceUtil.SHARED_COOKIES)?.forEach { builder.addHeader("Cookie", it) }
        return chain.proceed(builder.build())
    }
}
