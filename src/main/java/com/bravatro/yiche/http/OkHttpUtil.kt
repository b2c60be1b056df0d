package com.bravatro.yiche.http

import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Always labels the file image/png whatever its real format. partName must match the server's form
 * field name.
 */
object OkHttpUtil {
    // Create part for image file
    fun prepareFilePart(partName: String?, file: File?): MultipartBody.Part {
        // create RequestBody instance from file
        val requestFile = RequestBody.create(MediaType.parse("image/png"), file)

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName,
                file?.name,
                requestFile)
    }
}
