/*
 * Renders the action menu for a detected app in Compose. The class holds the action list and the
 * shared state holders, and invoke emits one white, centered DropdownMenuItem per action. Each
 * click goes to a DropDownActionItemHandler built from this same state, so the handler works on
 * the view model, toast text, menu expansion and long-sentence page state given to this class.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.DetectAppActionItemModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel
import com.selritro.nopox.theme.nopoXTypography

/**
 * The menu items of a detected app: invoke(it) draws them inside a menu's ColumnScope content.
 * Every item shares the same state holders.
 */
internal class DropDownActionItemsContent(
    private val detectAppActionPageItemList: List<DetectAppActionItemModel>,
    private val selectedDetectedApp: MutableState<DisplayAppsItemModel>,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val toast: MutableState<String>,
    private val context: Context,
    private val currentAccountabilityPartner: Long,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    fun invoke(p1: ColumnScope) {

        // Items appear in list order, and an empty list draws a menu body with no items.
        detectAppActionPageItemList.forEach {
            // DropdownMenuItem takes a no-argument click callback, so each item gets its own
            // handler. That handler is built for its action item, receives every shared state
            // holder plus the partner id, and is built anew on each recomposition.
            DropdownMenuItem(
                onClick = DropDownActionItemHandler(
                    it,
                    selectedDetectedApp ,
                    blockerPageViewModel,
                    toast,
                    context,
                    currentAccountabilityPartner,
                    showTypeLongSentencePage,expanded)
            ) {
                // The font size passes through DisplayUnitConverterCompose.getSP(15) before the sp
                // conversion, so the size on screen is whatever that helper returns for 15.
                Text(
                    text = it.title,
                    style = nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium, textAlign = TextAlign.Center
                    ),

                    color = colorResource(R.color.white)

                )
            }
        }
    }

}
