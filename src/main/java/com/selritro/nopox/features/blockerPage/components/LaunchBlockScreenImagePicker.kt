/*
 * Wraps an image-crop activity launcher in a no-argument callback, so a click handler can open the
 * cropper with fixed options and the launcher's registered callback receives the CropResult.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.activity.compose.ManagedActivityResultLauncher
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

internal class LaunchBlockScreenImagePicker(
    private val launcher: ManagedActivityResultLauncher<CropImageContractOptions, CropImageView.CropResult>,
) : Function0<Unit> {
    override fun invoke() {
        // A null image uri leaves the choice of source to the cropper, the two leading true flags
        // turn on its gallery and camera sources, and fixAspectRatio locks the crop frame's
        // proportions.
        launcher.launch(
            CropImageContractOptions(
                null,
                CropImageOptions(
                    true,
                    true,
                    fixAspectRatio = true,
                ),
            ),
        )
    }
}
