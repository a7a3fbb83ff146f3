/*
 * Suspend callback that forwards the text of a changed search field to the view model as the
 * search query.
 */
package com.selritro.nopox.features.selectAppPage.components

import androidx.compose.ui.text.input.TextFieldValue
import com.selritro.nopox.features.selectAppPage.SelectAppPageViewModel

internal class SearchTextChangeHandler(
    private val selectAppPageViewModel: SelectAppPageViewModel
) : suspend (TextFieldValue) -> Unit {
    override suspend fun invoke(textFieldValue: TextFieldValue) {
        // Only the raw text is used; selection and composition in the TextFieldValue are dropped.
        selectAppPageViewModel.getSearchAppList(textFieldValue.text)
    }
}
