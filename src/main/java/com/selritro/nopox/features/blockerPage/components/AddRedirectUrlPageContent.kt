/*
 * Shows a full-width dialog for entering a redirect URL, then cleans and validates the text before
 * handing it back through isSuccess. The text field's state starts from the incoming model's
 * customMessage. A one-time effect may overwrite it from stored switch data. On Continue, the text
 * is normalised on the main thread. Keywords are then loaded on an IO coroutine, and the result is
 * checked back on Main. Closing the dialog in every path means assigning a fresh default
 * SettingPageItemModel to showDialog, and errors are reported by writing a message into the toast
 * state read by ShowSnackbar.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.selritro.nopox.R
import com.selritro.nopox.commons.components.NopoXTextInput
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordListValues
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.theme.dialogBackground
import com.selritro.nopox.theme.nopoXTypography

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * showDialog is both the input (title, message, customMessage) and the close switch, and isSuccess
 * receives a copy of that model carrying the cleaned URL.
 */
@Composable
fun AddRedirectUrlPageContent(
    showDialog: MutableState<SettingPageItemModel>,
    isSuccess: (SettingPageItemModel) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // Each validation failure writes a localized error string here, and ShowSnackbar at the end of
    // the dialog reads it.
    val toast = remember { mutableStateOf("") }
    val ctx = LocalContext.current

    // remember has no key, so customMessage is read only on first composition; later changes to
    // showDialog do not reset the typed text.
    val redirectUrlValue = remember {
        mutableStateOf(TextFieldValue(showDialog.value.customMessage))
    }

    // Keyed on Unit, this runs once per entry into composition. When the stored record's status is
    // 1L it replaces the field with a fixed domain, overriding customMessage and whatever text the
    // field holds when the read completes.
    LaunchedEffect(key1 = Unit) {
        val data = SwitchStatusValues.getRedirectUrlOrAppData()
        if (data?.status == 1L) {
            redirectUrlValue.value = TextFieldValue("google.com")
        }
    }

    // With usePlatformDefaultWidth false the Box below can span the screen width minus its 16dp
    // padding; dismissing logs "back" and closes exactly like the title's back action.
    Dialog(
        onDismissRequest = {
            AmplitudeEventsUtil.amplitudeEventAddRedirectUrlPage("back")
            showDialog.value = SettingPageItemModel()
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(DisplayUnitConverterCompose.getDP(16).dp)
                .background(dialogBackground, RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp)),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {


                PageTitleWhereAboutMessageShow(showDialog.value.title) {
                    AmplitudeEventsUtil.amplitudeEventAddRedirectUrlPage("back")
                    showDialog.value = SettingPageItemModel()
                }

                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))


                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                            vertical = DisplayUnitConverterCompose.getDP(0).dp,
                        ),
                    text = showDialog.value.message,
                    style = nopoXTypography.h5.copy(
                        fontWeight = FontWeight.Medium,
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                        textAlign = TextAlign.Start
                    ),
                    color = Color.White
                )

                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = DisplayUnitConverterCompose.getDP(24).dp,
                            top = DisplayUnitConverterCompose.getDP(0).dp,
                            end = DisplayUnitConverterCompose.getDP(24).dp,
                            bottom = DisplayUnitConverterCompose.getDP(0).dp,
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The MutableState itself is passed in, so typing updates redirectUrlValue
                    // directly and the Continue handler reads the latest text from it.
                    NopoXTextInput(
                        stringResource(id = R.string.redirect_url_hint),
                        redirectUrlValue, background = colorResource(R.color.bg_blue_dark_overlay_dark),
                        keyboardType = KeyboardType.Text,
                        textAlign = TextAlign.Start
                    )
                }

                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp))

                OrangeActionButton(
                    Modifier
                        .padding(DisplayUnitConverterCompose.getDP(0).dp)
                        .clickable {
                            AmplitudeEventsUtil.amplitudeEventAddRedirectUrlPage("continue")
                            val url = redirectUrlValue.value.text
                                .replace(
                                    "\\.+".toRegex(),
                                    "."
                                )
                                .replaceFirst(
                                    "^(http://www\\.|https://www\\.|http://|https://|www\\.)".toRegex(),
                                    ""
                                )
                                .replace(" ", "").trim()

                            // The keyword sources are read off the main thread; the check and any
                            // state writes happen afterwards in the Main block.
                            coroutineScope.launch(Dispatchers.IO) {
                                val defaultLanguageSpecificWords = BlockerPageUtils.defaultLanguageWiseBlockKeywords()
                                val pornWords = SelectedKeywordListValues.getPornBlockWords()
                                // Both sources are comma-joined, split, and deduplicated. Empty
                                // entries (from an empty source or stray commas) must be dropped,
                                // because indexOfAny treats an empty string as matching at index 0
                                // and would reject every URL.
                                val blockerPageWordsArray = "$defaultLanguageSpecificWords,$pornWords"
                                    .split(",").filter { it.isNotEmpty() }.distinct()

                                withContext(Dispatchers.Main) {
                                    // A URL needs at least one dot to pass: "localhost" is
                                    // rejected here, while "a.b" passes on to the keyword check.
                                    if (url.isNotEmpty() && url.contains(".")) {
                                        // indexOfAny is a case-sensitive substring search, so a
                                        // keyword appearing anywhere in the URL, even inside a
                                        // longer word, rejects it.
                                        if (url.indexOfAny(blockerPageWordsArray) != -1){
                                            toast.value = ctx.getString(R.string.redirect_url_adult_word_not_allow)
                                        }else{
                                            // The success path passes the model with customMessage
                                            // replaced by the cleaned URL, then closes the dialog;
                                            // the error paths leave it open.
                                            isSuccess(showDialog.value.copy(customMessage = url))
                                            showDialog.value = SettingPageItemModel()
                                        }
                                    } else {
                                        toast.value = ctx.getString(R.string.website_error_message)
                                    }
                                }
                            }
                        },
                    text = stringResource(id = R.string.continue_tag),
                    fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                    height = DisplayUnitConverterCompose.getDP(32).dp
                )

                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp))
            }

            // Placed in the outer Box after the Column, the snackbar is drawn over the dialog
            // content.
            ShowSnackbar(toast)
        }
    }
}
