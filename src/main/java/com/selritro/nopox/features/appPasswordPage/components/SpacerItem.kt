/*
 * Adds a full-width vertical gap to the lazy list, with a height that depends on the protection
 * type. PIN mode gets the converted value of 8 and any other type gets 16. protectionType.value is
 * read during composition, so switching type recomposes the spacer at the new height.
 */
package com.selritro.nopox.features.appPasswordPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers

class SpacerItem(
    private val protectionType: MutableState<Long>
) {
    @Composable
    fun LazyItemScope.Content() {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    if (protectionType.value == AppLockTypeIdentifiers.PIN.value) {
                        DisplayUnitConverterCompose.getDP(
                            8
                        ).dp
                    } else {
                        DisplayUnitConverterCompose.getDP(
                            16
                        ).dp
                    }
                )
        )
    }
}
