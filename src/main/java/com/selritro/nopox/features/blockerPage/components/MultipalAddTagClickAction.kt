/*
 * Handles a tap on the multiple-keyword tag: it passes an event name built from the keyword kind
 * to AmplitudeEventsUtil, then either hides the keyword guide for premium users or sends others to
 * the premium page and closes the dialog.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState

import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers

import java.util.Locale

internal class MultipalAddTagClickAction(
    private val customKeywordIdentifiers: CustomKeywordIdentifiers,
    private val isPremiumActive: Boolean,
    private val isKeywordGuideShow: MutableState<Boolean>,
    private val showPremiumPage: ((CustomKeywordPageActionIdentifiers) -> Unit)?,
    private val showDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Locale.ROOT keeps the lowercasing the same on every device locale; for example,
        // BLOCKLIST gives "multi_pal_add_tag_blocklist".
        AmplitudeEventsUtil.amplitudeEventAddCustomKeywordPage(
            "multi_pal_add_tag_${
                customKeywordIdentifiers.name.lowercase(
                    Locale.ROOT
                )
            }"
        )
        if (isPremiumActive) {
            isKeywordGuideShow.value = false
        } else {
            showPremiumPage?.invoke(CustomKeywordPageActionIdentifiers.MULTIPAL_KEYWORD_ADD)
            // The dialog closes even when showPremiumPage is null.
            showDialog.value = false
        }
    }
}
