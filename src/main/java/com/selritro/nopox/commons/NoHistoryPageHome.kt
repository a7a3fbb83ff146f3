/*
 * Shows one message centred across the full width, as the empty state of a list page. Each size
 * passes through DisplayUnitConverterCompose.getDP or getSP before it becomes dp or sp.
 */
package com.selritro.nopox.commons

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

/** Empty state of a list page: the message, centred. */
@Composable
fun NoHistoryPageHome(message: String) {
    // Full width together with TextAlign.Center is what centres the text. The padding keeps it 26
    // scaled dp from the sides and 40 scaled dp from the top and bottom, and the colour comes from
    // the emptyMessageText resource.
    Text(
        text = message,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(26).dp,
                vertical = DisplayUnitConverterCompose.getDP(40).dp
            ),
        color = colorResource(id = R.color.emptyMessageText),
        style = nopoXTypography.h5.copy(
            fontSize = DisplayUnitConverterCompose.getSP(16).sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    )
}
