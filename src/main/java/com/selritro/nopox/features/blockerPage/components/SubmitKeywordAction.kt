/*
 * Wraps a keyword submission as a function object with no arguments: each call forwards the eight
 * values captured at construction to onButtonSubmit, unchanged and by name.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.TextFieldValue

import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers

internal class SubmitKeywordAction(
    private val enteredKeyword: MutableState<TextFieldValue>,
    private val context: Context,
    private val isKeywordGuideShow: MutableState<Boolean>,
    private val isSuccess: (Pair<List<String>, CustomKeywordIdentifiers>) -> Unit,
    private val keywordList: SnapshotStateList<String>,
    private val customKeywordIdentifiers: CustomKeywordIdentifiers,
    private val showDialog: MutableState<Boolean>,
    private val toast: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The MutableState fields, keywordList and isSuccess are the caller's own objects, so
        // anything onButtonSubmit writes to them is seen by the composable that built this action;
        // the action itself keeps no result.
        onButtonSubmit(
            enteredKeyword = enteredKeyword,
            context = context,
            isKeywordGuideShow = isKeywordGuideShow,
            isSuccess = isSuccess,
            keywordList = keywordList,
            customKeywordIdentifiers = customKeywordIdentifiers,
            showDialog = showDialog,
            toast = toast
        )
    }
}
