/*
 * Camera screen fragment where six views route taps to one onClick, which toggles flash, lens
 * facing and a square or 3:4 framing, or takes a picture. The flags isScale1_1 and
 * currentFlashStatus are shared between onClick and switchScale, because the flash icon set
 * depends on the framing. A taken picture is decoded, its size is shown in toasts, it is saved,
 * and its path goes to PhotoHandleActivity, while the camera itself follows the fragment lifecycle
 * from onResume to onDestroyView.
 */
package com.bravatro.yiche.ui.home

import android.graphics.BitmapFactory
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.Facing
import com.otaliastudios.cameraview.Flash
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseFragment
import com.bravatro.yiche.tools.BitmapConvertUtils
import com.bravatro.yiche.tools.BitmapUtils
import com.bravatro.yiche.tools.CameraUtils

import kotlinx.android.synthetic.main.fragment_camrea.*

import org.jetbrains.anko.support.v4.startActivity

class CameraFragment : BaseFragment(), View.OnClickListener {

    /**
     * Starts off and is advanced by CameraUtils.getFlashStatus on each flash tap.
     */
    private var currentFlashStatus: Flash = Flash.OFF
    /**
     * False pairs with Facing.BACK in the facing toggle.
     */
    private var isFacingFront = false
    /**
     * True while the square framing is active; it picks which icon set is shown.
     */
    private var isScale1_1 = false

    override fun initLayout(): Int = R.layout.fragment_camrea

    override fun initView(view: View?) {
        // Turns off the camera's own capture sounds.
        cv_camera.setPlaySounds(false)
    }

    override fun initData() {
    }

    override fun initListener() {
        iv_camrea.setOnClickListener(this)
        fl_close.setOnClickListener(this)
        fl_scale.setOnClickListener(this)
        fl_beautiful.setOnClickListener(this)
        fl_flash.setOnClickListener(this)
        fl_face.setOnClickListener(this)


        cv_camera.addCameraListener(object : CameraListener() {
            // The size toasts come from one decode of the JPEG, and the saved file from a second
            // decode of the same bytes. The saved path is passed on as a one-item list; bytes that
            // do not decode leave the camera as it is.
            override fun onPictureTaken(jpeg: ByteArray) {
                super.onPictureTaken(jpeg)
                val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: return
                Toast.makeText(activity, "${bitmap.width}x${bitmap.height}", Toast.LENGTH_SHORT).show()
                Toast.makeText(activity, "${BitmapUtils.getApproximateFileMegabytes(bitmap)}MB", Toast.LENGTH_SHORT).show()
                var cameraPhotoUrl = BitmapUtils.saveBitmapToSdCard(requireActivity(), BitmapConvertUtils.bytes2Bitmap(jpeg) ?: return)
                // The qualified receiver is needed because inside the anonymous CameraListener,
                // this would not be the fragment that the startActivity extension needs.
                this@CameraFragment.startActivity<PhotoHandleActivity>("key_crop_img_url_list" to arrayListOf(cameraPhotoUrl))
            }
        })
    }


    /**
     * The camera runs only while the fragment is resumed. It is stopped in onPause before super
     * and released in onDestroyView, while its view can still be found.
     */
    override fun onResume() {
        super.onResume()
        cv_camera?.start()
    }

    override fun onPause() {
        cv_camera?.stop()
        super.onPause()
    }

    override fun onDestroyView() {
        cv_camera?.destroy()
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fl_close -> {
                requireActivity().finish()
            }
            R.id.fl_beautiful -> {

            }
            R.id.fl_scale -> {
                switchScale()
            }
            R.id.fl_flash -> {
                // The icon is chosen from the status before it advances; switchScale makes the
                // same call with the status left as is.
                iv_flash.setImageResource(CameraUtils.getFlashImgId(isScale1_1, currentFlashStatus))
                currentFlashStatus = CameraUtils.getFlashStatus(currentFlashStatus)
                cv_camera.setFlash(currentFlashStatus)
            }
            R.id.fl_face -> {
                isFacingFront = !isFacingFront
                cv_camera.setFacing(if (isFacingFront) Facing.FRONT else Facing.BACK)
            }
            R.id.iv_camrea -> {
                // The result arrives asynchronously in onPictureTaken.
                cv_camera.capturePicture()
            }
        }
    }

    private fun switchScale() {
        // Each tap flips between the square and the 3:4 framing and swaps every button icon to
        // match.
        isScale1_1 = !isScale1_1
        if (isScale1_1) {
            iv_close.setImageResource(R.mipmap.ic_camrea_close_2)
            iv_scale.setImageResource(R.mipmap.ic_camrea_scale11_2)
            iv_beautiful.setImageResource(R.mipmap.ic_camrea_beautiful_open_2)
            iv_face.setImageResource(R.mipmap.ic_camrea_switch_2)
            CameraUtils.playScale11Animation(requireActivity(), fl_camrea_bg, ll_camrea, cv_camera)
        } else {
            //恢复拍摄宽高，不然会拍摄正方形照片
            cv_camera.layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            cv_camera.layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
            // Reassigning the same params makes the view apply the changed width and height;
            // editing their fields alone does not request a new layout.
            cv_camera.layoutParams = cv_camera.layoutParams
            iv_close.setImageResource(R.mipmap.ic_camrea_close_1)
            iv_scale.setImageResource(R.mipmap.ic_camrea_scale34_1)
            iv_beautiful.setImageResource(R.mipmap.ic_camrea_beautiful_open_1)
            iv_face.setImageResource(R.mipmap.ic_camrea_switch_1)
            CameraUtils.playScale34Animation(requireActivity(), fl_camrea_bg, ll_camrea, cv_camera)
        }
        // Refreshed on both branches because the flash icon depends on isScale1_1.
        iv_flash.setImageResource(CameraUtils.getFlashImgId(isScale1_1, currentFlashStatus))
    }
}
