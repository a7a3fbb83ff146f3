/*
 * Shows a section heading in upper case, in the subtitle colour.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography
import java.util.Locale

/** Upper-case heading of a group of rows on the profile page. */
@Composable
fun ProfilePageSegmentTitles(title: String, lineHeight: TextUnit) {
    // Locale.ROOT makes the upper-casing the same on every device language. For example, "i"
    // becomes a plain "I" even on a Turkish device. The caller supplies lineHeight, and 20 scaled
    // dp of space sits above the heading.
    Text(
        text = title.uppercase(Locale.ROOT),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = DisplayUnitConverterCompose.getDP(20).dp),
        color = colorResource(id = R.color.sub_title_text_color),
        style = nopoXTypography.h6.copy(
            fontSize = DisplayUnitConverterCompose.getSP(14).sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = lineHeight
        )
    )
}
