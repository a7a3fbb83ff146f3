/*
 * Builds the lazy list content of the custom keyword page as a fixed run of items: a spacer, the
 * title, a spacer, the multiple-keyword tag where allowed, and a closing spacer. The class is
 * itself a (LazyListScope) -> Unit, so one instance can be handed to a lazy list as its content.
 * Its fields go unchanged to KeywordTitleItem and MultipalAddTagItem, which share the same
 * MutableState objects with the caller.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers

internal class LazyColumnContent(
    private val customKeywordIdentifiers: CustomKeywordIdentifiers,
    private val isPremiumActive: Boolean,
    private val isKeywordGuideShow: MutableState<Boolean>,
    private val showPremiumPage: ((CustomKeywordPageActionIdentifiers) -> Unit)?,
    private val showDialog: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The spacer heights 18, 14 and 12 each pass through DisplayUnitConverterCompose before
        // becoming dp.
        scope.item {
            Spacer(modifier = Modifier.height(DisplayUnitConverterCompose.getDP(18).dp))
        }
        scope.item {
            KeywordTitleItem(
                customKeywordIdentifiers = customKeywordIdentifiers
            )(this)
        }
        scope.item {
            Spacer(modifier = Modifier.height(DisplayUnitConverterCompose.getDP(14).dp))
        }
        // The multiple-keyword tag is not offered for system keywords
        if (customKeywordIdentifiers!=CustomKeywordIdentifiers.SYSTEM_KEYWORD)  {
            // When this item is skipped, the 12-unit spacer follows straight after the 14-unit
            // one.
            scope.item {
                MultipalAddTagItem(
                    customKeywordIdentifiers = customKeywordIdentifiers,
                    isPremiumActive = isPremiumActive,
                    isKeywordGuideShow = isKeywordGuideShow,
                    showPremiumPage = showPremiumPage,
                    showDialog = showDialog
                )(this)
            }
        }
        scope.item {
            Spacer(modifier = Modifier.height(DisplayUnitConverterCompose.getDP(12).dp))
        }
    }
}
