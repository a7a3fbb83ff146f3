package com.selritro.nopox.commons.utils.downloadUtils

import android.app.DownloadManager
import android.content.Context

/**
 * Looks at the system download manager, which lists only this app's own downloads.
 */
class MyFileDownloadManager(context: Context) {

    private val downloadManager = context.getSystemService(DownloadManager::class.java)

    fun isDownloadInProgress(): Boolean {
        val query = DownloadManager.Query().setFilterByStatus(
            DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_PAUSED
        )
        return downloadManager?.query(query)?.use { it.count > 0 } ?: false
    }
}
