// Stand-in for Anko support-v4 commons 0.10.x (org.jetbrains.anko.support.v4): the support Fragment forms
// of startActivity, indeterminateProgressDialog and toast.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.app.ProgressDialog
import android.support.v4.app.Fragment
import android.widget.Toast
import org.jetbrains.anko.createIntent
import org.jetbrains.anko.indeterminateProgressDialog

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(createIntent(requireActivity(), T::class.java, params))

fun Fragment.indeterminateProgressDialog(message: CharSequence? = null, title: CharSequence? = null,
                                         init: (ProgressDialog.() -> Unit)? = null): ProgressDialog =
    requireActivity().indeterminateProgressDialog(message, title, init)

fun Fragment.toast(message: CharSequence): Toast =
    Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).apply { show() }
