/*
 * Converts between JSON text and objects with a new Gson instance per call; a failed parse returns
 * null, while a failed serialization is logged and yields an empty string.
 */
package com.selritro.nopox.commons.utils

import com.google.gson.Gson
import timber.log.Timber

object GsonUtils {

    fun <T> createDataObjectFromString(stringDataObject: String, modelClass: Class<T>): T? {
        return try {
            Gson().fromJson(stringDataObject, modelClass)
        } catch (e: Exception) {
            null
        }
    }

    fun createStringFromDataObject(src: Any?): String {
        return try {
            Gson().toJson(src)
        } catch (e: Exception) {
            Timber.d(e)
            ""
        }
    }
}
