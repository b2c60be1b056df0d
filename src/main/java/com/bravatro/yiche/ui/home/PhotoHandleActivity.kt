/*
 * Shows one or more cropped images as pages in a ViewPager and lets the user add text labels to
 * the page being viewed. Each page is inflated from item_note_crop_image, with a PictureTagLayout
 * over the image. Pages come from a list of URI strings in the launch extras, built in initView.
 * When that list is absent, initData instead builds one page from the byte array held by
 * ResultHolder. imgViewList holds the pages and is passed to ImagePagerAdapter, while
 * currentIndex, set in onPageSelected, picks which page addLabelText writes to.
 */
package com.bravatro.yiche.ui.home

import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.bean.ResultHolder
import com.bravatro.yiche.tools.BitmapUtils
import com.bravatro.yiche.tools.CollectionUtils
import com.bravatro.yiche.ui.home.adapter.ImagePagerAdapter
import com.bravatro.yiche.widget.PictureTagLayout

import kotlinx.android.synthetic.main.activity_photo_handle.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class PhotoHandleActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    /**
     * The adapter receives this same list and addLabelText indexes into it, so page order must
     * match the order the pages were added.
     */
    private var imgViewList = ArrayList<View>()
    /**
     * Zero-based position of the shown page; it starts at 0 because the pager opens on its first
     * page.
     */
    private var currentIndex: Int = 0
    /**
     * Read lazily from the launch extras and null when the key is absent, which is the case
     * initData tests for.
     */
    val cropImgUrls by lazy { intent?.extras?.getStringArrayList("key_crop_img_url_list") }

    override fun getLayoutId() = R.layout.activity_photo_handle

    override fun initView() {
        if (CollectionUtils.isNotEmpty(cropImgUrls)) {
            for (imgUrl in cropImgUrls!!) {
                val rootView = layoutInflater.inflate(R.layout.item_note_crop_image, null)
                val imageView = rootView.findViewById<ImageView>(R.id.iv_crop_img)
                imageView.setImageURI(Uri.parse(imgUrl))
                // Tapping the image adds a fixed label through addLabelText, which targets the
                // page at currentIndex.
                imageView.onClick {
                    addLabelText("斯蒂芬是")
                }
                val ptlRoot = rootView.findViewById<PictureTagLayout>(R.id.ptl_root)
                // Hands the tag layout this page's delete-label view, looked up in the same
                // inflated page.
                ptlRoot.setDeleteLabelView(rootView.findViewById(R.id.ll_delete_label))
                imgViewList.add(rootView)
            }
        }
        // The limit equals the page count, so with three pages the pager may keep up to three
        // pages on each side of the current one.
        vp_image.setOffscreenPageLimit(imgViewList.size)
        vp_image.setAdapter(ImagePagerAdapter(activity, imgViewList))
        // The pager opens on its first page, so three URLs give "1/3".
        tv_current_index.text = "1/${cropImgUrls?.size}"
    }

    override fun initListener() {
        ll_m_back.onClick {
            onBackPressed()
        }
        ll_add.onClick {
        }
        ll_add_label.onClick {
            addLabelText("水电费水电费水电费水电费是打发斯蒂芬多少水电费")
        }
        vp_image.addOnPageChangeListener(this)
    }

    /**
     * Takes the page shown and casts its second child to PictureTagLayout, so
     * item_note_crop_image must keep the tag layout at index 1.
     */
    private fun addLabelText(labelText: String) {
        (imgViewList[currentIndex] as ViewGroup).getChildAt(1).also {
            (it as PictureTagLayout).addData("", labelText, "NORMAL")
        }
    }

    override fun initData() {
        // With no URL list, the activity shows the single in-memory image instead.
        if (null == cropImgUrls) {


            // The !! throws if ResultHolder holds no image.
            val imageData = ResultHolder.getImage()!!
            // decodeByteArray returns null for bytes it cannot decode, and the elvis branch then
            // finishes the activity rather than leaving an empty pager.
            BitmapFactory.decodeByteArray(imageData, 0, imageData.size)?.also {
                val imageView = layoutInflater.inflate(R.layout.item_note_crop_image, null)
                val ptlRoot = imageView.findViewById<PictureTagLayout>(R.id.ptl_root)
                ptlRoot.setDeleteLabelView(imageView.findViewById(R.id.ll_delete_label))
                imageView.findViewById<ImageView>(R.id.iv_crop_img).setImageBitmap(it)
                imgViewList.add(imageView)
                // Same pager setup as initView, here with exactly one page, so the counter reads
                // "1/1".
                vp_image.setOffscreenPageLimit(imgViewList.size)
                vp_image.setAdapter(ImagePagerAdapter(activity, imgViewList))
                tv_current_index.text = "1/${imgViewList.size}"
                // Shows the decoded pixel size, for example "1080x1920", followed by the
                // approximate megabytes from BitmapUtils.
                Toast.makeText(this@PhotoHandleActivity, "${it.width}x${it.height}", Toast.LENGTH_SHORT).show()
                Toast.makeText(this@PhotoHandleActivity, "${BitmapUtils.getApproximateFileMegabytes(it)}MB", Toast.LENGTH_SHORT).show()
            } ?: finish()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Keeps addLabelText aimed at the page the user is viewing.
        currentIndex = position
        // The position is zero-based, so position 2 of 5 shows "3/5".
        tv_current_index.text = "${position + 1}/${cropImgUrls?.size}"
    }

    /**
     * Builds the same URL pages as initView, but without the image click listener.
     */
    private fun displayPhoto() {
        if (CollectionUtils.isNotEmpty(cropImgUrls)) {
            cropImgUrls?.forEach { imgUrl ->
                run {
                    val rootView = layoutInflater.inflate(R.layout.item_note_crop_image, null)
                    val imageView = rootView.findViewById<ImageView>(R.id.iv_crop_img)
                    imageView.setImageURI(Uri.parse(imgUrl))
                    val ptlRoot = rootView.findViewById<PictureTagLayout>(R.id.ptl_root)
                    ptlRoot.setDeleteLabelView(rootView.findViewById(R.id.ll_delete_label))
                    imgViewList.add(rootView)
                }
            }
        }
        vp_image.setOffscreenPageLimit(imgViewList.size)
        vp_image.setAdapter(ImagePagerAdapter(activity, imgViewList))
        tv_current_index.text = "1/${cropImgUrls?.size}"
    }
}
