/*
 * Turns a submit click into a function object with no arguments: each call hands the eight values
 * fixed at construction to onButtonSubmit, with the same fields and forwarding as
 * SubmitKeywordAction.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.TextFieldValue

import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers

internal class SubmitKeywordClickAction(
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
        // Nothing is copied here: enteredKeyword, showDialog, toast, isKeywordGuideShow and
        // keywordList are the caller's live state, so any change onButtonSubmit makes through them
        // shows up directly in the calling screen.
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
