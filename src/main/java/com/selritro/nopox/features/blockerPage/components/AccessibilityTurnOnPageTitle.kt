/*
 * Renders the page title in white, centered, through AutoSizeText, starting from MaterialTheme's
 * h5 style and overriding its size to getSP(28) and its weight to Medium.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AutoSizeText
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

internal object AccessibilityTurnOnPageTitle {

    /**
     * The operator invoke lets callers write AccessibilityTurnOnPageTitle(scope), and the text
     * comes from the accessibility_turn_off_alert_title string resource.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        //Title
        AutoSizeText(
            text = stringResource(R.string.accessibility_turn_off_alert_title),
            style = MaterialTheme.typography.h5.copy(
                fontSize = DisplayUnitConverterCompose.getSP(28).sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            ),
            color = Color.White
        )
    }
}
