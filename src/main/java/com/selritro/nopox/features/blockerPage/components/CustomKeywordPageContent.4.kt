package com.selritro.nopox.features.blockerPage.components

import android.content.Context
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
import androidx.compose.runtime.MutableState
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
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getDP
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getSP
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.theme.nopoXTypography

// Draws the export card for custom keywords, with the
// click handler that exports the list and the texts shown on the card.
@Composable
private fun ExportKeywordCardView(
    pageTitle: String,
    identifiers: CustomKeywordIdentifiers,
    isPremiumActive: Boolean,
    displayList: MutableState<List<SelectedKeywordItemModel>>,
    toast: MutableState<String>,
    context: Context,
    blockerPageViewModel: BlockerPageViewModel,
    showExportSuccessAlertPage: MutableState<Boolean>,
    exportedFileName: MutableState<String>,
) {
    // Any identifier other than BLOCKLIST gets the whitelist file name, so a new enum value would
    // export under "NopoXWhiteList.txt" unless a branch is added here.
    val fileName = when(identifiers) {
        CustomKeywordIdentifiers.BLOCKLIST -> "NopoXBlockList.txt"
        else -> "NopoXWhiteList.txt"
    }

    // clickable comes before padding, so the touch area also covers the 16/8 padding around the
    // card, not only the card surface.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Logged on every tap, including when the list is empty; the event name is the
                // lowercased enum name, e.g. "export_blocklist".
                AmplitudeEventsUtil.amplitudeEventCustomKeywordDisplayPage(
                    "export_${identifiers.name.lowercase()}"
                )
                // An empty list exports nothing and only shows the error toast.
                if (displayList.value.isEmpty()) {
                    // The string resources use the literal "123" as the placeholder; if a
                    // translation lacks it, replace leaves the text without the file name.
                    toast.value = context.getString(R.string.export_keyword_error_message)
                        .replace("123", fileName)
                } else {
                    // Only the keyword strings are passed, and the name goes without its
                    // extension: "NopoXBlockList.txt" becomes "NopoXBlockList".
                    blockerPageViewModel.exportKeywords(
                        displayList.value.map { keywordItem -> keywordItem.keyword },
                        fileName.replace(".txt", "")
                    )

                    // The export call has already been made; this check only picks how the result
                    // is reported, and only the first value of the pair is read.
                    if (BlockerPageUtils.canOpenFileManagerApp().first) {
                        // Set before the flag so the alert reads the current file name when it
                        // opens.
                        exportedFileName.value = fileName
                        showExportSuccessAlertPage.value = true
                    } else {
                        toast.value = context.getString(R.string.export_keyword_success_message)
                            .replace("123", fileName)
                    }
                }
            }
            .padding(
                horizontal = getDP(16).dp,
                vertical = getDP(8).dp
            ),
        backgroundColor = colorResource(id = R.color.history_card_bg),
        shape = RoundedCornerShape(getDP(20).dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = getDP(24).dp,
                    vertical = getDP(16).dp
                ),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) gives the texts the width left after the spacer and the 50 dp icon, so
            // long titles wrap instead of pushing the icon out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Title
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = getDP(0).dp,
                            vertical = getDP(0).dp
                        ),
                    text = stringResource(id = R.string.export_keyword_card_title).replace("123", pageTitle),
                    color = Color.White,
                    style = nopoXTypography.h5.copy(
                        textAlign = TextAlign.Start,
                        fontWeight = FontWeight.Bold,
                        fontSize = getSP(18).sp
                    ),
                    lineHeight = getSP(22).sp
                )
                Spacer(modifier = Modifier.size(getDP(4).dp))
                // Subtitle
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = getDP(0).dp,
                            vertical = getDP(0).dp
                        ),
                    text = stringResource(id = R.string.export_keyword_card_message).replace("123", fileName),
                    color = colorResource(id = R.color.sub_title_text_color),
                    style = nopoXTypography.h5.copy(
                        textAlign = TextAlign.Start,
                        fontWeight = FontWeight.Medium,
                        fontSize = getSP(15).sp
                    ),
                    lineHeight = getSP(22).sp
                )
            }

            Spacer(modifier = Modifier.size(getDP(16).dp))
            Icon(
                painter = painterResource(R.drawable.ic_export),
                contentDescription = null,
                tint = colorResource(R.color.accent_color),
                modifier = Modifier.size(getDP(50).dp)
            )
        }
    }
}
