/*
 * Loads images into a SimpleDraweeView through Fresco's pipeline, and clears or looks up its
 * caches. Loaders build an ImageRequest, optionally adding resize options, a postprocessor,
 * progressive rendering or auto-rotation, then a controller from
 * Fresco.newDraweeControllerBuilder, which they assign to the view to start the load. Cache
 * helpers turn a URL into the pipeline's encoded cache key and query the main and small-image disk
 * caches. Every method goes through Fresco's singletons, so Fresco must be initialized before any
 * call.
 */
package com.bravatro.yiche.tools

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.TextUtils
import android.view.ViewGroup
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.BasePostprocessor
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.bravatro.yiche.listener.OnBackHeightListener
import java.io.File
import jp.wasabeef.fresco.processors.BlurPostprocessor

/**
 * Fresco下载工具
 */
object FrescoUtil {
    /**
     * 压缩图片，无滚动优化，以节省内存
     *
     * @param width     压缩宽
     * @param height    压缩高
     * @param uri       图片位置
     * @param image     控件
     */
    fun resetImageSize(width: Int, height: Int, uri: Uri, image: SimpleDraweeView) {
        // ResizeOptions asks the pipeline to decode a downsampled bitmap near width by height
        // rather than the full-size image, with no postprocessing.
        val request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(ResizeOptions(width, height))
                .build()
        val controller = Fresco.newDraweeControllerBuilder()
                .setOldController(image.controller)
                .setImageRequest(request)
                .build()
        // Assigning the controller is what starts the request for this view.
        image.controller = controller
    }

    /**
     * 设置图片
     *
     * @param simpleDraweeView
     * @param imageUrl
     */
    fun setImageUrl(simpleDraweeView: SimpleDraweeView?, imageUrl: String?) {
        // A null or empty URL, or a null view, is ignored and the view keeps whatever it already
        // shows.
        if (!TextUtils.isEmpty(imageUrl) && simpleDraweeView != null) {
            simpleDraweeView.setImageURI(imageUrl)
        }
    }

    /**
     * 设置资源文件夹下的图片
     *
     * @param simpleDraweeView
     * @param resId
     */
    fun setImageResources(simpleDraweeView: SimpleDraweeView, resId: Int) {
        val packageName = "mipmap"
        simpleDraweeView.setImageURI("res://" + packageName + "/" + resId)
    }

    /**
     * 设置本地图片
     *
     * @param simpleDraweeView
     * @param path
     */
    fun setImageLocal(simpleDraweeView: SimpleDraweeView, path: String?) {
        val uri = "file://" + path
        simpleDraweeView.setImageURI(uri)
    }

    /**
     * 加载适合屏幕宽度的图片
     *
     * @param simpleDraweeView
     * @param imagePath
     * @param imageWidth
     */
    fun setControllerListener(simpleDraweeView: SimpleDraweeView,
                              imagePath: String?, imageWidth: Int, listener : OnBackHeightListener? = null) {
        // A null or empty path leaves the view untouched.
        if (!TextUtils.isEmpty(imagePath)) {
            // These params are read once here and changed later in the callback, so the view must
            // already have layout params.
            val layoutParams : ViewGroup.LayoutParams = simpleDraweeView.layoutParams

            val controllerListener = object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
                    if (imageInfo == null) {
                        return
                    }
                    val imgHeight = imageInfo.height
                    val imgWidth = imageInfo.width
                    layoutParams.width = imageWidth
                    // Height keeps the image's aspect ratio at the given width; for a width of
                    // 1080 and an 800x600 image, 1080 * 600 / 800 gives 810.
                    layoutParams.height = (imageWidth * imgHeight / imgWidth.toFloat()).toInt()
                    simpleDraweeView.layoutParams = layoutParams
                    // The listener gets the new height only after the params have been set back on
                    // the view.
                    listener?.onBackHeight(layoutParams.height)
                }

                // Intermediate images are ignored, so the view is sized only once the final image
                // arrives.
                override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {}
                override fun onFailure(id: String?, throwable: Throwable?) {
                    throwable!!.printStackTrace()
                }
            }

            // No ResizeOptions are set here, so the image is decoded at full size.
            val controller: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener)
                    .setUri(Uri.parse(imagePath))
                    .build()
            simpleDraweeView.controller = controller
        }
    }



    fun getImageRequest(url : String) : ImageRequest {
        // The request is only built, not attached to a view; progressive rendering lets
        // progressive JPEGs show partially while loading.
        return ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build()
    }



    //加载模糊背景图
    fun loadUrlInBlur(url: String?, draweeView: SimpleDraweeView, width: Int, height: Int, context: Context,
                      radius: Int, sampling: Int) {
        var sampling = sampling
        // Sampling is kept at least 2, so the image is always decoded at half size or less before
        // blurring; 1080x600 with sampling 1 becomes 540x300.
        if (sampling < 2) {
            sampling = 2
        }
        val uri = Uri.parse(url)
        // The reduced size goes to load as the resize target, with no controller listener.
        load(uri, draweeView, BlurPostprocessor(context, radius, 10), width / sampling, height / sampling, null)
    }

    /**
     * 加载图片
     *
     * @param uri         图片uri
     * @param draweeView
     * @param processor   后缀处理，比如模糊处理
     * @param width       压缩宽，不大于0时不压缩
     * @param height      压缩高，不大于0时不压缩
     * @param listener    可选监听事件
     */
    fun load(uri: Uri, draweeView: SimpleDraweeView, processor: BasePostprocessor, width: Int, height: Int,
             listener: BaseControllerListener<Any?>?) {
        var options: ResizeOptions? = null
        // If either dimension is zero or negative, no resizing is requested and the image decodes
        // at full size.
        if (width > 0 && height > 0) {
            options = ResizeOptions(width, height)
        }
        // Auto-rotation makes the pipeline turn the image by its EXIF orientation.
        val request = ImageRequestBuilder.newBuilderWithSource(uri).setPostprocessor(processor).setResizeOptions(options)
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true).build()
        // Passing the old controller lets Fresco reuse it instead of allocating a new one.
        val controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setControllerListener(listener).setOldController(draweeView.controller).setAutoPlayAnimations(true)
                .build()
        draweeView.controller = controller
    }

    fun clearAllCache() {
        Fresco.getImagePipeline().clearCaches()
        Fresco.getImagePipeline().clearDiskCaches()
    }

    fun clearDiskCache() {
        Fresco.getImagePipeline().clearDiskCaches()
    }

    fun clearCacheByUrl(url: String) {
        val imagePipeline = Fresco.getImagePipeline()
        val uri = Uri.parse(url)
        // Only the disk cache entry for this URI is evicted; a copy in memory can still be shown.
        imagePipeline.evictFromDiskCache(uri)
    }

    /**
     * 获取本地磁盘缓存图片
     *
     * @param url
     * @return
     */
    fun getFileFromDiskCache(url: String): File? {
        var localFile: File? = null
        if (!TextUtils.isEmpty(url)) {
            // The key is built from a plain request for the URL with a null caller context, so
            // only an entry stored under that same key is found.
            val cacheKey = DefaultCacheKeyFactory.getInstance()
                    .getEncodedCacheKey(ImageRequest.fromUri(url), null)
            // The main disk cache is checked before the small-image cache; if neither has the key,
            // or the URL is empty, null is returned.
            if (ImagePipelineFactory.getInstance().mainFileCache.hasKey(cacheKey)) {
                val resource = ImagePipelineFactory.getInstance().mainFileCache.getResource(cacheKey)
                // The cast assumes the disk cache hands back file-backed resources.
                localFile = (resource as FileBinaryResource).file
            } else if (ImagePipelineFactory.getInstance().smallImageFileCache
                            .hasKey(cacheKey)) {
                val resource = ImagePipelineFactory.getInstance().smallImageFileCache
                        .getResource(cacheKey)
                localFile = (resource as FileBinaryResource).file
            }
        }
        return localFile
    }

    /**
     * 是否缓存过某张图片
     *
     * @param url
     * @return
     */
    fun isCached(url: String): Boolean {
        val imageRequest = ImageRequest.fromUri(url)
        val cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, null)
        // Only the main disk cache is checked, so an image held only in the small-image cache
        // reports false here.
        return ImagePipelineFactory.getInstance().mainFileCache.hasKey(cacheKey)
    }
}
