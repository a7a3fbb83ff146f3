package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.airbnb.mvrx.compose.collectAsState
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.EnterLongSentenceTextWithIndexModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.theme.dialogBackground

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.jvm.internal.Ref

import org.joda.time.DateTime

@Composable
fun EnterLongSentencePageContent(
    showDialog: MutableState<SettingPageItemModel>,
    blockerPageViewModel: BlockerPageViewModel,
    isSuccess: (SettingPageItemModel) -> Unit
) {
    val snackbarHeadingMessage = LocalContext.current
    val snackbarMessage = remember { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()
    val typeMessage = remember { mutableStateOf(TextFieldValue("")) }

    val typeLongSentenceMessage by blockerPageViewModel.collectAsState { it.typeLongSentenceMessage }

    val currentRemainingTime = remember { mutableStateOf("") }

    // Splitting on single spaces pairs each typed word with its position. For example, "a b"
    // becomes ("a",0),("b",1). Empty input still yields one entry, ("",0), and a double space
    // yields an empty word.
    val inputTypingWordWithIndex = typeMessage.value.text.split(" ").mapIndexed { index, s ->
        EnterLongSentenceTextWithIndexModel(s, index)
    }
    // Indexed the same way as the typed words, so entries at the same index line up word for word.
    val sentenceToWriteWordWithIndex = typeLongSentenceMessage.split(" ").mapIndexed { index, s ->
        EnterLongSentenceTextWithIndexModel(s, index)
    }
    // The highlight background uses the colour at 20% opacity.
    val highlightWordColor = colorResource(id = R.color.intro_purchase_feature7_color).copy(alpha = 0.2f)
    val highlightStyle = SpanStyle(
        color = colorResource(id = R.color.sub_title_text_color),
        fontSize = DisplayUnitConverterCompose.getSP(16).sp,
        fontWeight = FontWeight.Normal,
        background = highlightWordColor
    )

    val openFeedbackDialog = remember { mutableStateOf("") }

    LaunchedEffect(key1 = Unit) {
        blockerPageViewModel.setStateTypeLongSentence()
    }

    // Keyed on Unit, so the timer starts once when the dialog enters composition and is not
    // restarted on recomposition.
    DisposableEffect(key1 = Unit) {
        // Set up timer and start update
        val isActive = Ref.BooleanRef().apply { element = true }
        // The deadline is fixed three minutes after the dialog first appears. For example, opening
        // it at 10:00:00 gives a deadline of 10:03:00, and recomposition does not extend it.
        val endTime = Ref.LongRef().apply { element = DateTime.now().plusMinutes(3).millis }

        coroutineScope.launch(Dispatchers.IO) {
            enterLongSentenceCountdown(isActive, endTime, blockerPageViewModel, currentRemainingTime = currentRemainingTime)
        }

        // Dispose of resources when composable leaves the composition
        onDispose {
            enterLongSentenceDispose(isActive)
        }
    }

    // Back press or an outside tap is logged as "back" and then handled through dismissDialog,
    // which applies the default CANCEL approval type.
    Dialog(onDismissRequest = {
        AmplitudeEventsUtil.amplitudeEventLongSentenceSubmitPage("back")
        dismissDialog(coroutineScope, showDialog, blockerPageViewModel)
    }, properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(DisplayUnitConverterCompose.getDP(16).dp)
                .background(color = dialogBackground, RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp)),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PageTitleWhereAboutMessageShow(title = showDialog.value.title) {
                    enterLongSentenceBack(coroutineScope, showDialog, blockerPageViewModel)
                }

                LazyColumn(horizontalAlignment = Alignment.CenterHorizontally) {
                    enterLongSentenceContent(
                        this,
                        typeMessage,
                        typeLongSentenceMessage,
                        sentenceToWriteWordWithIndex,
                        inputTypingWordWithIndex,
                        highlightStyle,
                        currentRemainingTime,
                        openFeedbackDialog,
                        isSuccess,
                        showDialog,
                        coroutineScope,
                        blockerPageViewModel,
                        snackbarMessage,
                        snackbarHeadingMessage
                    )
                }
            }
            ShowSnackbar(snackbarMessage = snackbarMessage)
        }
    }
}

// Marks the pending request behind the dialog with the given approval type and closes the dialog.
private fun dismissDialog(
    coroutineScope: CoroutineScope,
    showDialog: MutableState<SettingPageItemModel>,
    blockerPageViewModel: BlockerPageViewModel,
    partnerApprovalTypeIdentifier: PartnerApprovalTypeIdentifier = PartnerApprovalTypeIdentifier.CANCEL
) {
    coroutineScope.launch(Dispatchers.IO) {
        val pendingRequestIdentifierKey =
            PartnerPendingRequestIdentifier.values().firstOrNull {
                it.value == showDialog.value.requestStoreKeyFirst
            } ?: return@launch

        val pendingRequest =
            PendingRequestValues.getPendingRequestItem(pendingRequestIdentifierKey)?.firstOrNull()

        // When no stored item exists, the status update still runs, using an empty key.
        val pendingRequestKey = pendingRequest?.key ?: ""
        blockerPageViewModel.updatePendingRequestStatus(
            key = pendingRequestKey,
            partnerApprovalTypeIdentifier
        )
        // This write runs on the IO dispatcher, after the status update call returns.
        showDialog.value = SettingPageItemModel()
    }
}
