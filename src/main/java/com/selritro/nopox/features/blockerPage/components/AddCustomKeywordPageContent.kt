/*
 * Shows a full-width dialog where the user types a keyword for the list chosen by
 * customKeywordIdentifiers, and hands cleaned-up keywords back through isSuccess. Both the
 * keyboard Done action and the Add button call onButtonSubmit. It lowercases the text, strips URL
 * parts, checks the length with isAllValidationOk, and reports a rejection by writing into the
 * toast state that ShowSnackbar shows. While isKeywordGuideShow is true, one accepted keyword is
 * delivered at once and the dialog closes. Otherwise accepted keywords collect, without repeats,
 * in keywordList and are listed under the input.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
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
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.theme.dialogBackground
import com.selritro.nopox.theme.nopoXTypography
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.unit.Dp

/**
 * The caller owns showDialog and closes the dialog when this code sets it to false. isSuccess
 * receives the accepted keywords paired with the same identifier that chose this dialog's title
 * and hint.
 */
@Composable
fun AddCustomKeywordPageContent(
    showDialog: MutableState<Boolean>,
    customKeywordIdentifiers: CustomKeywordIdentifiers,
    blockerPageViewModel: BlockerPageViewModel,
    isPremiumActive: Boolean,
    showPremiumPage: ((CustomKeywordPageActionIdentifiers) -> Unit)? = null,
    isSuccess: (Pair<List<String>, CustomKeywordIdentifiers>) -> Unit
){

    // Shared between ShowSnackbar, which displays it, and isAllValidationOk, which writes the
    // error text into it.
    val toast = remember { mutableStateOf("") }
    val context = LocalContext.current
    // Starts true, so the guide list shows and the first valid submit closes the dialog. This
    // composable never changes it and only passes it on to LazyColumnContent.
    val isKeywordGuideShow = remember { mutableStateOf(true) }
    // Cleared only after an accepted submit, so rejected text stays in the field for editing.
    val enteredKeyword = remember { mutableStateOf(TextFieldValue("")) }
    // Remembered, so gathered keywords survive recomposition but are lost once the dialog leaves
    // composition.
    val keywordList = remember { mutableStateListOf<String>() }

    // A tap outside or the system back gesture logs the "back" event before hiding. Turning off
    // the platform width lets the Box fill the screen width minus its 16 padding.
    Dialog(
        onDismissRequest = {
            AmplitudeEventsUtil.amplitudeEventAddCustomKeywordPage("back")
            showDialog.value = false
        },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(DisplayUnitConverterCompose.getDP(16).dp)
                .background(
                    color = dialogBackground,
                    shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp)
                )
        ) {

            Column(modifier = Modifier.fillMaxWidth()) {

                // Any identifier other than the three handled gives an empty title.
                val title: String = when (customKeywordIdentifiers) {
                    CustomKeywordIdentifiers.BLOCKLIST -> stringResource(R.string.blocklist_keyword_web_page_add_title)
                    CustomKeywordIdentifiers.WHITELIST -> stringResource(R.string.whitelist_keyword_web_page_add_title)
                    CustomKeywordIdentifiers.SYSTEM_KEYWORD -> stringResource(R.string.system_keyword_page_add_title)
                    else -> ""
                }

                // Unlike onDismissRequest, this back action only hides the dialog and logs no
                // event. Keying remember on showDialog keeps the lambda identity stable across
                // recompositions.
                PageTitleWhereAboutMessageShow(
                    title = title,
                    topPadding = DisplayUnitConverterCompose.getDP(0).dp,
                    onBack = remember(showDialog) {
                        {
                            showDialog.value = false
                        }
                    }
                )


                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    ShowSnackbar(message = toast)
                }


                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                ){

                    if (isKeywordGuideShow.value) {
                        // LazyColumnContent returns a list-scope builder, which is then applied to
                        // this LazyColumn's scope. remember rebuilds it only when one of the
                        // listed inputs changes.
                        LazyColumn(content = remember<LazyListScope.() -> Unit>(
                            customKeywordIdentifiers,
                            isPremiumActive,
                            isKeywordGuideShow,
                            showPremiumPage,
                            showDialog
                        ) {
                            {
                                LazyColumnContent(
                                    customKeywordIdentifiers = customKeywordIdentifiers,
                                    isPremiumActive = isPremiumActive,
                                    isKeywordGuideShow = isKeywordGuideShow,
                                    showPremiumPage = showPremiumPage,
                                    showDialog = showDialog
                                )(this)
                            }
                        })
                    } else {
                        // In list mode a fixed 150-high spacer stands in for the guide, giving the
                        // bottom-aligned input panel room inside the Box.
                        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(150).dp))
                    }

                    // Aligned to BottomCenter of the enclosing Box, so this panel lies over the
                    // lower part of the guide list or the spacer rather than below it.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(alignment = Alignment.BottomCenter)
                            .background(color = colorResource(id = R.color.bg_blue_dark_overlay_light)),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = DisplayUnitConverterCompose.getDP(24).dp,
                                    end = DisplayUnitConverterCompose.getDP(24).dp,
                                    top = DisplayUnitConverterCompose.getDP(0).dp,
                                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            val color = colorResource(id = R.color.bg_blue_dark_overlay_dark)
                            // Same three-way choice as the title, with an empty hint for any other
                            // identifier.
                            val enteredKeywordHint = when (customKeywordIdentifiers) {
                                CustomKeywordIdentifiers.BLOCKLIST -> stringResource(R.string.add_block_list_keyword_page_text_hint)
                                CustomKeywordIdentifiers.WHITELIST -> stringResource(R.string.add_white_list_keyword_page_text_hint)
                                CustomKeywordIdentifiers.SYSTEM_KEYWORD -> stringResource(R.string.system_keyword_page_text_hint)
                                else -> ""
                            }
                            // The Done key runs the same submit as the Add button, so both paths
                            // validate and clear the text in the same way.
                            NopoXTextInput(
                                background = color,
                                hintText = enteredKeywordHint,
                                enteredText = enteredKeyword,
                                keyboardType = KeyboardType.Text,
                                textAlign = TextAlign.Start,
                                imeAction = ImeAction.Done,
                                onActionDone = {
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
                                })
                        }

                        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp))

                        OrangeActionButton(
                            modifier = Modifier
                                .padding(DisplayUnitConverterCompose.getDP(0).dp)
                                .clickable(
                                    onClick = {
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
                                ),
                            text = stringResource(id = R.string.add),
                            fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                            height = DisplayUnitConverterCompose.getDP(32).dp
                        )

                        // The collected list appears only in list mode and only after at least one
                        // keyword is accepted.
                        if (!isKeywordGuideShow.value && keywordList.isNotEmpty()) {

                            Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))

                            // keywordList is the same SnapshotStateList instance on every
                            // recomposition, so adding items does not change this remember key.
                            LazyColumn(
                                modifier = Modifier.fillMaxWidth(),
                                content = remember<LazyListScope.() -> Unit>(
                                    keywordList,
                                    customKeywordIdentifiers,
                                    isSuccess,
                                    showDialog
                                ) {
                                    {
                                        KeywordListContent(
                                            keywordList = keywordList,
                                            customKeywordIdentifiers = customKeywordIdentifiers,
                                            isSuccess = isSuccess,
                                            showDialog = showDialog
                                        )(this)
                                    }
                                }
                            )
                        }

                        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))


                    }
                }

            }
        }
    }
}

/**
 * Renders a bold single-line heading in the accent colour, cut with an ellipsis if too long.
 */
@Composable
private fun SectionText(title: String) {
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .padding(DisplayUnitConverterCompose.getDP(16).dp),
        style = nopoXTypography.body1.copy(
            fontSize = DisplayUnitConverterCompose.getSP(15).sp,
            fontWeight = FontWeight.Bold,
        ),
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        color = colorResource(id = R.color.accent_color)
    )
}

/**
 * Normalizes the typed text, validates it, and then either delivers it at once and closes (guide
 * mode) or appends it to keywordList (list mode). Nothing happens apart from the toast when
 * validation fails.
 */
fun onButtonSubmit(
    enteredKeyword: MutableState<TextFieldValue>,
    context: Context,
    isKeywordGuideShow: MutableState<Boolean>,
    isSuccess: (Pair<List<String>, CustomKeywordIdentifiers>) -> Unit,
    keywordList: SnapshotStateList<String>,
    customKeywordIdentifiers: CustomKeywordIdentifiers,
    showDialog: MutableState<Boolean>,
    toast: MutableState<String>
){
    val keyword = enteredKeyword.value.text.lowercase().trim()
    val filteredKeyword = keyword.replace(BlockerPageUtils.websiteRegex, "")
        .replace("http://", "")
        .replace("https://", "")
        .replace("//", "/")
        .removeSuffix("/")


    // Length is checked on the filtered text, so input that reduces to fewer than two characters
    // is rejected. For example, "/" becomes "" after the trailing slash is removed.
    if (isAllValidationOk(toast, context, filteredKeyword)) {
        if (isKeywordGuideShow.value) {
            // The event name is built from the enum name, so BLOCKLIST logs "add_blocklist".
            AmplitudeEventsUtil.amplitudeEventAddCustomKeywordPage("add_${customKeywordIdentifiers.name.lowercase()}")
            // Delivers a one-element list; list mode builds up several keywords in keywordList
            // instead.
            isSuccess(Pair(listOf(filteredKeyword), customKeywordIdentifiers))
            showDialog.value = false
        } else {
            // Exact string match after normalization, so "Foo " and "foo" count as the same
            // keyword and only one is kept.
            if (!keywordList.contains(filteredKeyword))
                keywordList.add(filteredKeyword)
        }

        // Runs in both branches, leaving the field empty for the next keyword once one is
        // accepted.
        enteredKeyword.value = TextFieldValue("")
    }
}

/**
 * Returns false and sets the toast text when the keyword has fewer than two characters. Any length
 * of two or more passes, so there is no upper limit here.
 */
private fun isAllValidationOk(toast: MutableState<String>, context: Context, filteredKeyword: String):Boolean{
    return if(filteredKeyword.length < 2) {
        toast.value = context.getString(R.string.add_custom_keyword_text_limit_error)
        false
    } else {
        true
    }
}

/**
 * Lazy-list item content giving a 16-unit spacer after conversion through
 * DisplayUnitConverterCompose.getDP.
 */
internal val addCustomKeywordSmallSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.size(Dp(DisplayUnitConverterCompose.getDP(16))))
}

/**
 * Lazy-list item content giving a 24-unit spacer, converted the same way as the small one.
 */
internal val addCustomKeywordMediumSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.size(Dp(DisplayUnitConverterCompose.getDP(24))))
}

/**
 * Lazy-list item content giving a 200-unit spacer, the largest of the three gaps.
 */
internal val addCustomKeywordTallSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.size(Dp(DisplayUnitConverterCompose.getDP(200))))
}

// Section header for the keyword list.
internal val addCustomKeywordListHeader: @Composable LazyItemScope.() -> Unit = {
    SectionText(stringResource(id = R.string.keywords))
}
