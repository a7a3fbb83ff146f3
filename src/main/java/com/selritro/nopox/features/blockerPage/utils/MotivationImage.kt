/*
 * Shows the user's stored image on the block page, loading it into imgMotivation with Coil on the
 * main thread.
 */
package com.selritro.nopox.features.blockerPage.utils

import androidx.core.view.isVisible
import coil.Coil
import coil.request.ImageRequest
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showMotivationImage() {
    val customImagePath = SwitchStatusValues.getBlockScreenStoreImagePath()
    withContext(Dispatchers.Main) {
        // An empty path hides the view; any other path shows it.
        PornBlockPage.imgMotivation?.isVisible = customImagePath.isNotEmpty()
        // Nothing is loaded when imgMotivation is null.
        PornBlockPage.imgMotivation?.run {
            Coil.imageLoader(context).enqueue(
                ImageRequest.Builder(context).data(customImagePath).target(this).build()
            )
        }
    }
}
