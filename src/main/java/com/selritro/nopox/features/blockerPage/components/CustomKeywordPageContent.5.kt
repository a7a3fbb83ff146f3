package com.selritro.nopox.features.blockerPage.components

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers
import com.selritro.nopox.theme.nopoXTypography

/**
 * Card offering bulk keyword import. Premium users get a file picker, and everyone else is sent
 * back to the caller with BULK_IMPORT.
 */
@Composable
private fun ImportKeywordCardView(
    pageTitle: String,
    identifiers: CustomKeywordIdentifiers,
    launcherForExcel: ManagedActivityResultLauncher<String?, Uri?>,
    isPremiumActive: Boolean,
    onBack: (
        (identifiers: CustomKeywordPageActionIdentifiers, selectedList: MutableList<SelectedKeywordItemModel>?) -> Unit),
) {


    // clickable comes before padding, so the 16/8 outer margin around the card also responds to
    // taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Logged before the premium check, so taps from both paths are counted. An
                // identifier named FOO logs "import_foo".
                AmplitudeEventsUtil.amplitudeEventCustomKeywordDisplayPage(
                    "import_${identifiers.name.lowercase()}"
                )
                // The premium check gates only the picker. The tap and the event happen either
                // way.
                if (isPremiumActive) {
                    launcherForExcel.launch("text/*")
                } else {
                // No keywords are chosen on this path, so the list is null. The caller decides
                // what BULK_IMPORT shows.
                onBack.invoke( CustomKeywordPageActionIdentifiers.BULK_IMPORT,null)
                }

            }
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(8).dp
            ),
        shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp),
        backgroundColor = colorResource(R.color.history_card_bg),
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                    vertical = DisplayUnitConverterCompose.getDP(16).dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top

        ) {
            // weight(1f) gives the text all width left after the spacer and icon, so long titles
            // wrap instead of pushing the 50dp icon off.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                            vertical = DisplayUnitConverterCompose.getDP(0).dp
                        ),
                    // "123" in the title resource is a placeholder for the page title
                    text = stringResource(R.string.import_keyword_card_title)
                        .replace("123", pageTitle),
                    style = nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                        textAlign = TextAlign.Start,
                        fontWeight = FontWeight.Bold
                    ),
                    color = Color.White,
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,

                    )
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(4).dp))
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                            vertical = DisplayUnitConverterCompose.getDP(0).dp
                        ),
                    text = stringResource(R.string.import_keyword_card_message),

                    style = nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        textAlign = TextAlign.Start,
                        fontWeight = FontWeight.Medium
                    ),
                    color = colorResource(R.color.sub_title_text_color),
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,

                    )
            }
            Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
            // The icon is decorative with no content description, so accessibility services read
            // only the title and message.
            Icon(
                painter = painterResource(R.drawable.ic_import),
                contentDescription = null,
                modifier = Modifier.size(DisplayUnitConverterCompose.getDP(50).dp),
                tint = colorResource(R.color.accent_color)
            )
        }
    }
}
