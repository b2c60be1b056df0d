package com.bravatro.yiche.tools

import android.animation.ValueAnimator
import android.app.Activity
import android.view.View

import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.Flash
import com.bravatro.yiche.R

object CameraUtils {

    /**
     * Flash icon for the given mode; the "_2" icons belong to the 1:1 layout, the "_1" icons to 3:4.
     */
    fun getFlashImgId(isScale1_1: Boolean, flash: Flash): Int = when (flash) {
        Flash.OFF -> if (isScale1_1) R.mipmap.ic_camrea_flash_off_2 else R.mipmap.ic_camrea_flash_off_1
        Flash.ON -> if (isScale1_1) R.mipmap.ic_camrea_flash_on_2 else R.mipmap.ic_camrea_flash_on_1
        Flash.AUTO -> if (isScale1_1) R.mipmap.ic_camrea_flash_auto_2 else R.mipmap.ic_camrea_flash_auto_1
    }

    /**
     * The next flash mode: OFF, ON, AUTO, then OFF again.
     */
    fun getFlashStatus(flash: Flash): Flash = when (flash) {
        Flash.OFF -> Flash.ON
        Flash.ON -> Flash.AUTO
        Flash.AUTO -> Flash.OFF
    }

    /**
     * Shrinks the camera frame to a square as wide as the background, the camera with it.
     */
    fun playScale11Animation(activity: Activity, bg: View, bar: View, camera: CameraView) {
        playHeightAnimation(bar, camera, bg.width)
    }

    /**
     * Brings the camera frame to 3:4 (height = 4/3 of the background's width); the camera fills the frame.
     */
    fun playScale34Animation(activity: Activity, bg: View, bar: View, camera: CameraView) {
        playHeightAnimation(bar, null, bg.width * 4 / 3)
    }

    private fun playHeightAnimation(bar: View, square: CameraView?, target: Int) {
        val animator = ValueAnimator.ofInt(bar.height, target)
        animator.duration = 300
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            bar.layoutParams.height = value
            bar.layoutParams = bar.layoutParams
            if (square != null) {
                square.layoutParams.width = target
                square.layoutParams.height = value
                square.layoutParams = square.layoutParams
            }
        }
        animator.start()
    }
}
