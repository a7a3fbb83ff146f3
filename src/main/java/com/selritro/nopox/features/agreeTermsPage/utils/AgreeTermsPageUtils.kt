package com.selritro.nopox.features.agreeTermsPage.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import timber.log.Timber

object AgreeTermsPageUtils {

    /**
     * Stores the approval, so the terms page is not shown again, then lets the main page move on.
     */
    suspend fun approveTerms(mainActivityViewModel: MainActivityViewModel) {
        SwitchStatusValues.setTermsApproveStatus(1)
        mainActivityViewModel.setStateIsTermsApprove(true)
    }

    /**
     * Opens the url in a browser. Without an app that can open it, nothing happens.
     */
    fun openUrls(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            Timber.d(e)
        }
    }
}
