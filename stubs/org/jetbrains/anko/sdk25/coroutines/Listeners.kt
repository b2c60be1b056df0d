// Stand-in for Anko sdk25-coroutines 0.10.x (org.jetbrains.anko.sdk25.coroutines.onClick). The app's handlers use
// neither the CoroutineScope receiver nor suspension, so a plain handler replaces `suspend CoroutineScope.(View?) -> Unit`
// and runs on the click, on the main thread.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View

fun View.onClick(handler: (v: View?) -> Unit) = setOnClickListener { handler(it) }
