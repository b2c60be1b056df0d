/*
 * Lets the user pick up to nine photos from device folders and passes cropped copies of them to
 * PhotoHandleActivity. initData starts a loader, and addImagesToAdapter and resetItem take in the
 * image and folder lists that feed a four-column grid and the folder popup. Nine stacked PhotoView
 * slots preview the picks one at a time. The images list holds the shared state: each Image
 * carries isSelect, its 1-based selection order in sort, and isInnerSelect for the current pick,
 * and slot sort - 1 of selectImageView belongs to that image. Grid taps go through
 * changePhotoSelectStatus, and the continue button crops every pick against its slot off the main
 * thread.
 */
package com.bravatro.yiche.ui.home

import android.graphics.BitmapFactory
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View

import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseFragment
import com.bravatro.yiche.base.BaseRecyclerAdapter
import com.bravatro.yiche.bean.Image
import com.bravatro.yiche.bean.ImageFolder
import com.bravatro.yiche.bean.enums.ImageDisplayTypeEnum
import com.bravatro.yiche.common.showToast
import com.bravatro.yiche.listener.ImageLoaderListener
import com.bravatro.yiche.tools.BitmapUtils
import com.bravatro.yiche.tools.CollectionUtils
import com.bravatro.yiche.tools.DeviceUtil
import com.bravatro.yiche.tools.ImageCropUtils
import com.bravatro.yiche.tools.photo.LoaderListener
import com.bravatro.yiche.ui.home.adapter.ImageAdapter
import com.bravatro.yiche.ui.home.adapter.ImageFolderAdapter
import com.bravatro.yiche.widget.ImageFolderPopupWindow
import com.bravatro.yiche.widget.SpaceGridItemDecoration

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.support.v4.indeterminateProgressDialog
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast
import org.jetbrains.anko.uiThread

/**
 * 类的介绍: 选择选择图片
 */
class AlbumFragment : BaseFragment(), ImageLoaderListener, View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, LoaderListener.IPhotoLoadFinishListener {
    /**
     * Images of the current folder, with the selection state kept on each one; addImagesToAdapter
     * replaces the whole list, and the grid adapter is re-bound from it after each tap.
     */
    var images = ArrayList<Image>()
    /**
     * Equal to the number of PhotoView slots, so every selected image has a slot of its own.
     */
    private val MAX_PHOTO_COUNT = 9

    /**
     * 图片文件夹适配器
     */
    private var mImageFolderAdapter: ImageFolderAdapter? = null
    private var mImageAdapter: ImageAdapter? = null
    /**
     * Created on first use in initData, with this fragment passed in.
     */
    private val mCursorLoader: LoaderListener by lazy {  LoaderListener(activity, this) }
    private var mFolderPopupWindow: ImageFolderPopupWindow? = null
    private var currentDisplayType = ImageDisplayTypeEnum.SCALE_1_1
    /**
     * Toggled by iv_show_full; true means the slots use CENTER_CROP.
     */
    private var isFullShow: Boolean = false
    /**
     * Height of fl_content read in resetItem. It is the reference height for slot 0 when one image
     * or none is selected, and the slot height when the fragment is shown again.
     */
    private var imageMatchHeight: Int = 0


    /**
     * Slots are looked up on first access, so the view must exist by then. changePhotoSelectStatus
     * reorders this list, so an index means a selection position, not a fixed layout id.
     */
    internal val selectImageView: ArrayList<PhotoView> by lazy {

        arrayListOf(
                view!!.findViewById<PhotoView>(R.id.pv_content_1),
                view!!.findViewById<PhotoView>(R.id.pv_content_2),
                view!!.findViewById<PhotoView>(R.id.pv_content_3),
                view!!.findViewById<PhotoView>(R.id.pv_content_4),
                view!!.findViewById<PhotoView>(R.id.pv_content_5),
                view!!.findViewById<PhotoView>(R.id.pv_content_6),
                view!!.findViewById<PhotoView>(R.id.pv_content_7),
                view!!.findViewById<PhotoView>(R.id.pv_content_8),
                view!!.findViewById<PhotoView>(R.id.pv_content_9)
        )
    }

    override fun initLayout(): Int {
        return R.layout.fragment_select_image
    }



    override fun initView(view: View?) {

        // Keeps the parent from taking drags at the image edges and removes double-tap handling
        // from every slot.
        selectImageView.forEach { it.setAllowParentInterceptOnEdge(false); it.setOnDoubleTapListener(null) }

        // Four-column grid with 1dp spacing between cells.
        this.view!!.findViewById<RecyclerView>(R.id.rv_image).layoutManager = GridLayoutManager(activity, 4)
        this.view!!.findViewById<RecyclerView>(R.id.rv_image).addItemDecoration(SpaceGridItemDecoration(DeviceUtil.dipToPx(resources, 1f).toInt()))
        mImageAdapter = ImageAdapter(activity, this)
        mImageFolderAdapter = ImageFolderAdapter(activity, this)
        this.view!!.findViewById<RecyclerView>(R.id.rv_image).adapter = mImageAdapter
        // With no item animator, the full-list reset on every tap in onItemClick is not animated.
        this.view!!.findViewById<RecyclerView>(R.id.rv_image).itemAnimator = null
        mImageAdapter?.setOnItemClickListener(this)
    }

    override fun initListener() {
        view!!.findViewById<Button>(R.id.btn_title_select).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_show_full).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_count).setOnClickListener(this)

    }

    override fun initData() {
        // Loader id 0 with no arguments; this call is what creates the lazy mCursorLoader.
        loaderManager.initLoader(0, null, mCursorLoader)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment becomes visible again, every slot is reset to screen width by
        // imageMatchHeight, replacing the sizes set by setSizeAndScaleType.
        if (!hidden) {
            selectImageView.forEach {
                it.layoutParams = FrameLayout.LayoutParams(baseActivity.screenWidth, imageMatchHeight)
            }
        }
    }

    /**
     * Thumbnail loading: Glide decodes the path as a bitmap, center-crops it into the ImageView
     * and shows ic_split_graph if loading fails.
     */
    override fun displayImage(iv: ImageView, path: String) {
        Glide.with(this)
                .load(path)
                .asBitmap()
                .centerCrop()
                .error(R.mipmap.ic_split_graph)
                .into(iv)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> baseActivity.finish()
            R.id.btn_title_select -> showPopupFolderList()
            R.id.tv_count -> {
                val dialog = indeterminateProgressDialog(message = "处理中...", title = null, init = null)

                // Cropping and decoding run off the main thread. The dialog is dismissed and
                // navigation starts on the UI thread; a failure there dismisses it with a message.
                doAsync({ baseActivity.runOnUiThread { dialog.dismiss(); toast("图片处理失败") } }) {

                    val cropImgUrls = ArrayList<String>()
                    // Sorting by sort makes index line up with the PhotoView slot each image was
                    // shown in. The crop uses that view.
                    val selectImgList = images.filter { it.isSelect }.sortedBy { it.sort }
                    // Each pick is decoded at full size and cropped against its own slot, so the
                    // list of paths follows selection order.
                    selectImgList.forEachIndexed { index, image ->

                        val imgCropUrl = ImageCropUtils.cropAndSave(baseActivity,image.path, selectImageView[index],BitmapFactory.decodeFile(selectImgList[index].path))
                        cropImgUrls.add(imgCropUrl)
                    }

                    uiThread {
                        dialog.dismiss()
                        // With nothing selected the list stays empty and only a toast is shown.
                        if (CollectionUtils.isEmpty(cropImgUrls)) {

                            toast("请选择图片")
                        } else {

                            // The crop paths are passed under the key key_crop_img_url_list.
                            startActivity<PhotoHandleActivity>("key_crop_img_url_list" to cropImgUrls)
                        }
                    }
                }

            }
            R.id.iv_show_full -> {

                // Only the scale type of the slots and the toggle icon change here: CENTER_CROP
                // fills the frame, while FIT_CENTER shows the whole image.
                isFullShow = !isFullShow

                if (isFullShow) {

                    selectImageView.forEach{

                       val params = FrameLayout.LayoutParams(baseActivity.screenWidth, view!!.findViewById<FrameLayout>(R.id.fl_content).height)
                        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

                        it.scaleType = ImageView.ScaleType.CENTER_CROP
                    }

                    view!!.findViewById<ImageView>(R.id.iv_show_full).setImageResource(R.mipmap.ic_scale_2)

                } else {

                    selectImageView.forEach{

                        val params = FrameLayout.LayoutParams(baseActivity.screenWidth, view!!.findViewById<FrameLayout>(R.id.fl_content).height)
                        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                        it.scaleType = ImageView.ScaleType.FIT_CENTER
                    }

                    view!!.findViewById<ImageView>(R.id.iv_show_full).setImageResource(R.mipmap.ic_scale_1)


                }


            }

        }
    }

    override fun onItemClick(position: Int) {

        changePhotoSelectStatus(position)
        // The label reads 继续 alone when nothing is selected, otherwise it adds the count in
        // brackets, e.g. 继续 (3) for three picks.
        view!!.findViewById<TextView>(R.id.tv_count).text = "继续 ${if (getPhotoSelectCount() != 0) "(${getPhotoSelectCount()})" else ""}"
        // The whole list is re-bound so the grid shows the new selection marks and order.
        mImageAdapter?.resetItem(images)
    }


    /**
     * A non-empty list replaces images, and its first entry is previewed in slot 0, sized against
     * slot 0's current height. The adapter is reset in every case.
     */
    override fun addImagesToAdapter(images: ArrayList<Image>?) {
        if (CollectionUtils.isNotEmpty(images)) {
           this.images = images!!

            setSizeAndScaleType(images[0].path, 0, false)
            displayLargeImage(images[0].path, 0)
        }
        mImageAdapter?.resetItem(images)
    }

    override fun resetItem(imageFolders: ArrayList<ImageFolder>?) {
        imageMatchHeight =  view!!.findViewById<FrameLayout>(R.id.fl_content).height
        mImageFolderAdapter?.resetItem(imageFolders)
    }

    private fun showPopupFolderList() {
        // The popup is built once and reused. Choosing a folder loads its images through
        // addImagesToAdapter, and the arrow icon follows show and dismiss.
        if (mFolderPopupWindow == null) {
            mFolderPopupWindow = ImageFolderPopupWindow(activity, object : ImageFolderPopupWindow.Callback {
                override fun onSelect(imageFolder: ImageFolder) {
                    addImagesToAdapter(imageFolder.images)
                }

                override fun onDismiss() {
                    view!!.findViewById<ImageView>(R.id.iv_title_select).setImageResource(R.mipmap.ic_arrow_bottom)
                }

                override fun onShow() {
                    view!!.findViewById<ImageView>(R.id.iv_title_select).setImageResource(R.mipmap.ic_arrow_top)
                }
            })
            mFolderPopupWindow!!.setAdapter(mImageFolderAdapter)
        }
        mFolderPopupWindow?.showAsDropDown(view!!.findViewById<RelativeLayout>(R.id.toolbar))

    }

    /**
     * 根据选中的图片大小动态设置ImageView的宽高
     */
    private fun setSizeAndScaleType(imgPath: String, position: Int, isFromNotSelectImage: Boolean) {
        // The image size picks the display type. Together with the reference height, it gives the
        // view size as width and height. The reference is imageMatchHeight when
        // isFromNotSelectImage is set, otherwise slot 0's height.
        val currentImageSize = ImageCropUtils.getSdCardImageSize(imgPath)
        currentDisplayType = ImageCropUtils.getImageScaleType(currentImageSize)
        val imageViewSize = ImageCropUtils.getNeedSetImageSize(baseActivity, if (isFromNotSelectImage) imageMatchHeight else selectImageView[0].height, currentImageSize, currentDisplayType)

        // Only slot 0 takes the computed size. Any later slot copies slot 0's current width and
        // height, so all picks share the frame of the first.
        val params: FrameLayout.LayoutParams = if (position != 0) {
            FrameLayout.LayoutParams(selectImageView[0].width, selectImageView[0].height)
        } else {
            FrameLayout.LayoutParams(imageViewSize[0], imageViewSize[1])
        }
        params.gravity = Gravity.CENTER


        selectImageView[position].layoutParams = params
    }

    /**
     * 更新大图
     */
    private fun displayLargeImage(imgPath: String, position: Int) {

        // The degree comes from BitmapUtils.readPictureDegree. Both branches below hide every slot
        // except the one at position.
        val degree = BitmapUtils.readPictureDegree(imgPath)

        if (degree != 0) {
            selectImageView.forEachIndexed { index, photoView -> photoView.visibility = if(index == position) View.VISIBLE else View.GONE }

        } else {
            selectImageView.forEachIndexed { index, photoView -> photoView.visibility = if(index == position) View.VISIBLE else View.GONE }
        }

        // The bitmap is rotated by degree before it is set, and update lets the PhotoView attacher
        // refresh its matrix for the new image.
        selectImageView[position].setImageBitmap(BitmapUtils.rotateBitmap(BitmapFactory.decodeFile(imgPath), degree))
        selectImageView[position].attacher.update()
    }


    /**
     * 选择或者取消图片
     */
    private fun changePhotoSelectStatus(currentPosition: Int) {
        // With no images, neither the selection nor the preview changes.
        if (CollectionUtils.isEmpty(images)) return
       (0 until images.size).forEach {

            // Three cases for the tapped image: selected but not current (make it current),
            // selected and current (deselect), and unselected (select).
            if (currentPosition == it) {
                if (images[it].isSelect) {
                    // A first tap on a selected image that is not the current one only makes it
                    // current and keeps it selected. return@forEach also skips the sort update
                    // below. A second tap deselects it.
                    if (!images[it].isInnerSelect) {

                        images.indices.forEach { images[it].isInnerSelect = (it == currentPosition) }
                        return@forEach
                    }
                    // Example: slots [A, B, C, D, ...] hold sorts 1 to 4. Deselecting sort 2 moves
                    // B to the end, which leaves A, C and D for the sorts 1, 2 and 3 set below.
                    images[it].isSelect = false
                    images[it].isInnerSelect = false
                    // Its slot moves to the end, so the later images keep their own slots (bitmap
                    // and zoom) as their sort drops by one below.
                    selectImageView.add(selectImageView.removeAt(images[it].sort - 1))
                    // After a deselect, the last remaining pick in selection order becomes
                    // current.
                    val selectImgList =
                            images.filter { it.isSelect }.sortedBy { it.sort }
                    if (CollectionUtils.isNotEmpty(selectImgList)) {

                        selectImgList[selectImgList.size - 1].isInnerSelect = true
                    }
                } else {
                    // The plain return leaves the whole method, because forEach is inline, so the
                    // preview stays as it was.
                    if (getPhotoSelectCount() == MAX_PHOTO_COUNT) {

                        showToast(activity, "最多只能选择$MAX_PHOTO_COUNT" + "张图片")
                        return
                    }
                    images[it].isSelect = true

                    images.indices.forEach { images[it].isInnerSelect = (it == currentPosition) }
                }
                // For a new pick the count already includes it, so after two earlier picks it gets
                // sort 3, the next free slot. After a deselect, the value lands on an unselected
                // image, and the filters here never read it.
                images[it].sort = getPhotoSelectCount()
            }
        }

         // Closes the gap left by a deselect. Each entry whose sort differs from its index plus
         // one drops by one, so sorts 1, 3, 4 become 1, 2, 3. One gap is closed per call.
         val selectAndSortImgList = images.filter { it.isSelect }.sortedBy { it.sort }
        (0 until selectAndSortImgList.size).forEach { if((it + 1) != selectAndSortImgList[it].sort ) { selectAndSortImgList[it].sort = selectAndSortImgList[it].sort - 1 } }

        // The preview shows the last pick in its slot, at index count - 1, and uses
        // imageMatchHeight when exactly one image is selected. With none selected, the first image
        // goes back to slot 0.
        if (CollectionUtils.isNotEmpty(selectAndSortImgList)) {

            setSizeAndScaleType(selectAndSortImgList[getPhotoSelectCount() - 1].path, getPhotoSelectCount() - 1,selectAndSortImgList.size == 1)
            displayLargeImage(selectAndSortImgList[getPhotoSelectCount() - 1].path, getPhotoSelectCount() - 1)
        } else {

            setSizeAndScaleType(images[0].path, 0, true)
            displayLargeImage(images[0].path, 0)
        }
    }

    /**
     * 获取图片选择数量
     */
    private fun getPhotoSelectCount(): Int {
        // Counted again on each call, so it reflects the changes made earlier in
        // changePhotoSelectStatus.
        return images.count { it.isSelect }
    }

}
