package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.data.SortKeywordMenuItemModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.KeywordSortTypeIdentifiers
import com.selritro.nopox.theme.dialogBackground

// Sort-order dropdown for the custom keyword list, themed with the dialog background
// and rounded corners.
@Composable
private fun DropDownForShortKeyword(
    expanded: MutableState<Boolean>,
    context: Context,
    selectedSortType: MutableState<SortKeywordMenuItemModel>,
    customKeywordIdentifiers: CustomKeywordIdentifiers
) {
    // Built once and kept across recompositions. The labels are read from context only at that
    // moment, so a later context change does not refresh them.
    val dropDownMenuItems = remember {
        listOf(
            SortKeywordMenuItemModel(
                context.getString(R.string.recent_tag),
                KeywordSortTypeIdentifiers.RECENT,
                R.drawable.ic_sort
            ),
            SortKeywordMenuItemModel(
                context.getString(R.string.a_to_z_tag),
                KeywordSortTypeIdentifiers.A_TO_Z,
                R.drawable.ic_sort_atoz
            ),
            SortKeywordMenuItemModel(
                context.getString(R.string.z_to_a_tag),
                KeywordSortTypeIdentifiers.Z_TO_A,
                R.drawable.ic_sort_ztoa
            )
        )
    }
    // DropdownMenu takes its background from the theme surface colour and its outline from the
    // medium shape, so overriding both here restyles only this menu.
    MaterialTheme(
        colors = MaterialTheme.colors.copy(surface = dialogBackground),
        shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(Dp(DisplayUnitConverterCompose.getDP(16))))
    ) {
        // Keyed on the state holder so the dismiss lambda stays the same instance across
        // recompositions. Tapping outside or pressing back closes the menu.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = remember(expanded) { { expanded.value = false } }
        ) {
        }
    }
}
