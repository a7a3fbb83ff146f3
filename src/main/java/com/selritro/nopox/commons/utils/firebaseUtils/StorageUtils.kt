package com.selritro.nopox.commons.utils.firebaseUtils

import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import splitties.init.appCtx
import timber.log.Timber

/**
 * Pictures the user picks (the block screen image) are kept as PNG files in the app's own
 * "photos" folder; the rest of the app refers to them by their file URI.
 */
object StorageUtils {

    private fun photosDir(): File = File(appCtx.filesDir, "photos").apply { mkdirs() }

    /** Writes bitmap as "<fileName>.png"; a failed write leaves no file. */
    fun storeBitmapInPhotosDir(bitmap: Bitmap, fileName: String) {
        val file = File(photosDir(), "$fileName.png")
        runCatching {
            if (!file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }) file.delete()
        }.onFailure {
            Timber.d(it)
            file.delete()
        }
    }

    /** The file URI of a stored picture, or null when there is no such file. */
    fun getImageFromPhotosDirectory(fileNameWithExt: String): Uri? {
        val file = File(photosDir(), fileNameWithExt)
        return if (file.exists()) Uri.fromFile(file) else null
    }

    /** Deletes the picture at path, a file URI or a plain path; an empty path deletes nothing. */
    fun deleteFile(path: String) {
        val filePath = Uri.parse(path).path ?: return
        if (filePath.isNotEmpty()) File(filePath).delete()
    }
}
