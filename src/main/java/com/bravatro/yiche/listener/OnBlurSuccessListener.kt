/*
 * Argument-free callback signalling success, carrying no data or error.
 */
package com.bravatro.yiche.listener

interface OnBlurSuccessListener {

    fun onSuccess()

}
