package com.bravatro.yiche.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import com.github.chrisbanes.photoview.PhotoView
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.bean.enums.ImageDisplayTypeEnum
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Helpers that size the preview for a picked image and cut the framed region out of it.
 */
object ImageCropUtils {

    /**
     * 获取图片大小
     *
     * @param path
     * @return [宽, 高]
     */
    fun getSdCardImageSize(path: String?): IntArray {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val degree = BitmapUtils.readPictureDegree(path)
        // With EXIF rotation 90 or 270 the sides are swapped to match the upright picture; e.g. a
        // 4000x3000 file rotated 90 returns [3000, 4000]. Only the header is read because
        // inJustDecodeBounds is set.
        return if (degree == 90 || degree == 270) intArrayOf(options.outHeight, options.outWidth) else intArrayOf(options.outWidth, options.outHeight)
    }

    /**
     * 获取图片显示形状
     *
     * @param currentImageSize
     * @return
     */
    fun getImageScaleType(currentImageSize: IntArray): ImageDisplayTypeEnum {
        if (currentImageSize[0] == currentImageSize[1]) return ImageDisplayTypeEnum.SCALE_1_1 //正方形
        // Landscape images under 4:3 map to SCALE_4_3__4, others to SCALE_4_3; e.g. 1400x1200
        // (1.17) is SCALE_4_3__4, while 1600x1200 is exactly 4/3 and gives SCALE_4_3.
        if (currentImageSize[0].toFloat() > currentImageSize[1]) return if (currentImageSize[0].toFloat() / currentImageSize[1] < 4f / 3f) ImageDisplayTypeEnum.SCALE_4_3__4 else ImageDisplayTypeEnum.SCALE_4_3 //宽度大于高度的矩形
        return if (currentImageSize[1].toFloat() / currentImageSize[0] < 4f / 3f) ImageDisplayTypeEnum.SCALE_3__4_4 else ImageDisplayTypeEnum.SCALE_3_4 //高度大于宽度的矩形
    }

    /**
     * 获取图片长边与短边的比例
     *
     * @param currentImageSize
     * @return
     */
    fun getImageScale(currentImageSize: IntArray): Float {
        if (currentImageSize[0] == currentImageSize[1]) return 1.0f//正方形
        // Result is long side over short side, always at least 1; e.g. [3000, 4000] gives 1.333.
        return if (currentImageSize[0].toFloat() > currentImageSize[1]) currentImageSize[0] / currentImageSize[1].toFloat() else currentImageSize[1] / currentImageSize[0].toFloat()
    }

    /**
     * 获取应该设置给真正显示图片控件的宽高
     *
     * @param activity
     * @param imageViewHeight 真正显示图片的控件
     * @param sdCardImgSize   sdcard上选择的图片的size
     * @param imageDisplayTypeEnum  图片目前形状(横长横短竖长竖短方形)
     * @return
     */
    fun getNeedSetImageSize(activity: BaseActivity, imageViewHeight: Int, sdCardImgSize: IntArray, imageDisplayTypeEnum: ImageDisplayTypeEnum): IntArray {
        return when (imageDisplayTypeEnum) {
            ImageDisplayTypeEnum.SCALE_1_1 -> intArrayOf(activity.screenWidth, activity.screenWidth)
            // With a 1080 screen width this yields 1080x810, three quarters of the width.
            ImageDisplayTypeEnum.SCALE_4_3 -> //横长
                intArrayOf(activity.screenWidth, activity.screenWidth - activity.screenWidth / 4)
            // A 1200 view height yields 900x1200.
            ImageDisplayTypeEnum.SCALE_3_4 -> //竖长
                intArrayOf(imageViewHeight - imageViewHeight / 4, imageViewHeight)
            // Short landscape keeps the screen width and divides by the ratio, e.g. 1080 / 1.17
            // gives about 923; the else branch does the same against the view height.
            ImageDisplayTypeEnum.SCALE_4_3__4 -> intArrayOf(activity.screenWidth, (activity.screenWidth / getImageScale(sdCardImgSize)).toInt())
            else -> intArrayOf((imageViewHeight / getImageScale(sdCardImgSize)).toInt(), imageViewHeight)
        }
    }

    /***
     * 获取裁剪后的图片
     * @param bitmap  需要裁剪的bitmap
     * @param x       裁剪的x坐标
     * @param y       裁剪的y坐标
     * @param width   裁剪的宽度
     * @param height  裁剪的高度
     * @return        裁剪后的bitmap
     */
    fun getCreateBitmap(bitmap: Bitmap, x: Int, y: Int, width: Int, height: Int): Bitmap {
        // Adds a 10 px margin on each side where it fits: the origin moves back 10 only when it is
        // at least 10, and the size grows by 20 only when the enlarged edge stays inside the
        // bitmap; e.g. x 50, width 100 on a 1000 wide bitmap becomes x 40, width 120.
        val x_end: Int = if (x < 10) x else x - 10
        val y_end: Int = if (y < 10) y else y - 10
        val pwidth = bitmap.width
        val tempwidth = x + width + 20
        val width_end: Int = if (tempwidth > pwidth) width else width + 20
        val pheight = bitmap.height
        val tempheight = y + height + 20
        val height_end: Int = if (tempheight > pheight) height else height + 20
        return Bitmap.createBitmap(bitmap, x_end, y_end, width_end, height_end)
    }

    /**
     * 根据图片比例计算图片的位置
     * @param mPhotoView
     * @param mPhotoBitmap
     * @param path
     * @return
     */
    fun getCroppedBitmap(mPhotoView: PhotoView, mPhotoBitmap: Bitmap, path: String?): Bitmap {
        //获取裁剪的坐标
        val mMatrix = Matrix()
        mPhotoView.getDisplayMatrix(mMatrix)
        val values = FloatArray(9)
        mMatrix.getValues(values)
        // 图片现在缩小倍数 (the whole scale from bitmap to view, fit scale times zoom)
        val endScale = values[Matrix.MSCALE_X]
        // 图片现在距离左边的位置
        val endTranslationX = Math.abs(values[Matrix.MTRANS_X])
        //图片现在距离顶边的位置
        val endTranslationY = Math.abs(values[Matrix.MTRANS_Y])
        //设置要截取的X,Y坐标
        val x = (endTranslationX / endScale).toInt()
        val y = (endTranslationY / endScale).toInt()
        //设置截取的图片的宽高
        val cropWidth = (mPhotoView.width / endScale).toInt()
        // Dividing by the scale turns view pixels into bitmap pixels; a 1080 px wide view at scale
        // 2 covers 540 bitmap pixels.
        val cropHeight = (mPhotoView.height / endScale).toInt()
        //根据旋转角度转置图片
        val degree = BitmapUtils.readPictureDegree(path)
        var bitmap = mPhotoBitmap
        // The bitmap is turned upright before cutting so the coordinates apply to the displayed
        // orientation; createBitmap throws if the region reaches past the bitmap.
        if (degree != 0) bitmap = BitmapUtils.rotateBitmap(mPhotoBitmap, degree)
        return Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight, null, false)
    }

    /**
     * 裁剪保存图片
     *
     * @param context
     * @param mPhotoView
     * @param mPhotoBitmap
     * @return
     */
    fun cropAndSave(context: Context, path: String?, mPhotoView: PhotoView, mPhotoBitmap: Bitmap): String {
        val bm = getCroppedBitmaps(mPhotoView, mPhotoBitmap, path)
        val degree = BitmapUtils.readPictureDegree(path)
        // The region is decoded straight from the file in its stored orientation, so the EXIF
        // rotation is applied afterwards.
        val rotateBitmap = if (degree == 0) bm else BitmapUtils.rotateBitmap(bm, degree)
        val outputFile = File(FileUtils.getCachePath(context))
        try {
            // An existing file is deleted before rewriting; otherwise its parent directories are
            // created.
            if (!outputFile.exists()) {
                outputFile.parentFile.mkdirs()
            } else {
                outputFile.delete()
            }
            FileOutputStream(outputFile).use { out ->
                if (rotateBitmap != null) {
                    rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
                }
            }
        } catch (e: Exception) {
            throw IOException("cannot write " + outputFile.path, e)
        }
        // A write error is thrown on to the caller; the path is returned only once it is written.
        return outputFile.path
    }

    /**
     * 获取截屏的bitmap
     * （显示范围+拖放后的范围）与（图片范围）取交集，即为裁剪框里要截屏的范围
     * @param mPhotoView
     * @param mPhotoBitmap
     * @return
     */
    fun getCroppedBitmaps(mPhotoView: PhotoView, mPhotoBitmap: Bitmap, filePath: String?): Bitmap {
        // 显示图片的位置信息
        val rect = mPhotoView.attacher.displayRect
        // 显示图片的实际缩放比例
        val viewScale = mPhotoView.attacher.scale
        /**
         * 计算图片的大小，实际/显示
         */
        val degree = BitmapUtils.readPictureDegree(filePath)
        // 计算宽高比, of the picture as shown: with EXIF rotation 90 or 270 its sides are the
        // bitmap's swapped
        val photoRatio = if (degree % 180 != 0) mPhotoBitmap.height.toFloat() / mPhotoBitmap.width else mPhotoBitmap.width.toFloat() / mPhotoBitmap.height
        val viewRatio = mPhotoView.width.toFloat() / mPhotoView.height
        //判断图片是横向长图还是竖向长图
        var scale: Float
        if (photoRatio > viewRatio)
            // Scale is display pixels per bitmap pixel, taken from the side that fits the view;
            // with EXIF rotation 90 or 270 the bitmap's width is the height on screen and its
            // height the width. E.g. a 4000x3000 bitmap in a 1080x1080 view, unrotated at
            // viewScale 1, gives 1080 / 3000 = 0.36.
            if (degree % 180 != 0)
                //拿图片的宽度和显示框的高度作比例
                scale = 1 / ((mPhotoBitmap.width.toFloat() / mPhotoView.height) / viewScale)
            else
                //拿图片的高度和显示框的高度作比例
                scale = 1 / ((mPhotoBitmap.height.toFloat() / mPhotoView.height) / viewScale)
        else
            if (degree % 180 != 0)
                scale = 1 / ((mPhotoBitmap.height.toFloat() / mPhotoView.width) / viewScale)
            else
                scale = 1 / ((mPhotoBitmap.width.toFloat() / mPhotoView.width) / viewScale)

        // A dragged image has a negative display offset; negating and dividing gives the bitmap
        // offset, e.g. left -360 at 0.36 becomes 1000, and right becomes 1000 + 1080 / 0.36 =
        // 4000.
        rect.left = -rect.left / scale
        rect.top = -rect.top / scale
        rect.right = rect.left + mPhotoView.width / scale
        rect.bottom = rect.top + mPhotoView.height / scale
        // When the image does not reach the view edge, the origin is clamped to 0 and the far edge
        // pulled in by the same amount, so the region starts inside the image.
        if (rect.top < 0) {
            rect.bottom = rect.bottom - Math.abs(rect.top)
            rect.top = 0f
        }
        if (rect.left < 0) {
            rect.right = rect.right - Math.abs(rect.left)
            rect.left = 0f
        }
        // The region is in the upright picture (the file turned by its EXIF degree, as
        // BitmapUtils.rotateBitmap turns it); it is turned back to the file's stored orientation,
        // from which the decoder reads.
        val toStored = Matrix()
        toStored.postRotate(degree.toFloat())
        val upright = RectF(0f, 0f, mPhotoBitmap.width.toFloat(), mPhotoBitmap.height.toFloat())
        toStored.mapRect(upright)
        toStored.postTranslate(-upright.left, -upright.top)
        toStored.invert(toStored)
        toStored.mapRect(rect)
        // RGB_565 uses 2 bytes per pixel and has no alpha, half the memory of ARGB_8888.
        val mOptions = BitmapFactory.Options()
        // 此属性决定对图片的色彩采用何种策略
        mOptions.inPreferredConfig = Bitmap.Config.RGB_565
        // 此属性是为了获取图片的size而设置的，并不需要把图片加入内存中
        mOptions.inJustDecodeBounds = true

        // 获取一个bitmap区域解码器
        val bitmapRegionDecoder = BitmapRegionDecoder.newInstance(
                filePath, true)
        // 设置解码区域 并且将解析结果返回; the decoder and its file are released after
        try {
            return bitmapRegionDecoder.decodeRegion(getRect(rect), mOptions)
        } finally {
            bitmapRegionDecoder.recycle()
        }
    }

    /**
     * RectF转为Rect
     *
     * @param rectF
     * @return
     */
    private fun getRect(rectF: RectF): Rect {
        val rect = Rect()
        // toInt truncates, so 999.7 becomes 999.
        rect.left = rectF.left.toInt()
        rect.right = rectF.right.toInt()
        rect.top = rectF.top.toInt()
        rect.bottom = rectF.bottom.toInt()
        return rect
    }
}
