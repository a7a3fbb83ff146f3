/*
 * Shows a modal alert dialog controlled by a MutableState<Boolean> that the caller owns. The
 * dialog is composed only while that flag is true. Each way of leaving it (either button, back
 * press or tapping outside) sets the flag to false before running the matching callback. The
 * content is a rounded card with an optional icon-and-title header, a message, and a right-aligned
 * pair of uppercase text buttons. Dismissal and the cancel button share the isNoClick path, while
 * the action button runs isSubmitClick.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.dialogBackground
import com.selritro.nopox.theme.nopoXTypography

import splitties.init.appCtx

/**
 * When a call leaves out the button labels, the defaults are read from string resources through
 * the application context. isSubmitClick has no default, so every caller must pass it, even as
 * null.
 */
@Composable
fun NopoXAlertDialog(
    icon: Int? = null,
    title: String = "",
    actionButton: String = appCtx.getString(R.string.ok),
    message: String,
    showAlertDialog: MutableState<Boolean>,
    cancelButton: String = appCtx.getString(R.string.cancel),
    isSubmitClick: (() -> Unit)?,
    isNoClick: (() -> Unit)? = null,
) {
    // Reading the state here makes this composable recompose when the flag changes, so setting it
    // from any callback adds or removes the dialog.
    if (showAlertDialog.value) {
        // usePlatformDefaultWidth is false, so the Column's fillMaxWidth and padding set the width
        // instead of the platform dialog width. Padding before background leaves a margin outside
        // the card, and padding after it insets the content. Because the flag is cleared before
        // the callback runs, a callback that sets it back to true keeps the dialog on screen.
        Dialog(
            onDismissRequest = {
                showAlertDialog.value = false
                isNoClick?.invoke()
            }, properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // Draw a rectangle shape with rounded corners inside the dialog
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(DisplayUnitConverterCompose.getDP(16).dp)
                    .background(
                        dialogBackground,
                        RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp)
                    )
                    .padding(DisplayUnitConverterCompose.getDP(20).dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The header, icon included, is drawn only for a non-empty title. For example, an
                // icon with title "" shows no icon, and the message starts at the top of the card.
                if (title.isNotEmpty()) {
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        if (icon != null) {
                            Image(
                                contentScale = ContentScale.FillBounds,
                                painter = painterResource(id = icon),
                                contentDescription = null,
                                modifier = Modifier.size(DisplayUnitConverterCompose.getDP(40).dp)
                            )
                            // This gap exists only when an icon is drawn, so a title without an
                            // icon starts right at the card's inner padding.
                            Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(8).dp))
                        }
                        Text(
                            text = title,
                            color = Color.White,
                            style = nopoXTypography.h5.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(22).sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Start
                            ),
                        )
                    }
                    // This spacer sits inside the title check, so an untitled dialog has no empty
                    // gap above the message.
                    Spacer(
                        Modifier
                            .fillMaxWidth()
                            .height(DisplayUnitConverterCompose.getDP(8).dp)
                    )
                }

                Text(
                    text = message,
                    color = Color.White,
                    style = nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start,
                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                    ),
                )

                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .height(DisplayUnitConverterCompose.getDP(24).dp)
                )

                // Arrangement.End packs the buttons to the right, so they read cancel then action,
                // with the action button at the far end.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Zero-height spacers here act only as horizontal gaps.
                    Spacer(
                        modifier = Modifier.size(
                            DisplayUnitConverterCompose.getDP(20).dp,
                            DisplayUnitConverterCompose.getDP(0).dp
                        )
                    )
                    // The cancel label is always shown, and clicking it takes the same steps as
                    // dismissing the dialog.
                    Text(
                        text = cancelButton.uppercase(),
                        modifier = Modifier.clickable(onClick = {
                            showAlertDialog.value = false
                            isNoClick?.invoke()
                        }),
                        color = colorResource(id = R.color.accent_color),
                        style = nopoXTypography.h5.copy(
                            fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    )
                    Spacer(
                        modifier = Modifier.size(
                            DisplayUnitConverterCompose.getDP(40).dp,
                            DisplayUnitConverterCompose.getDP(0).dp
                        )
                    )
                    // When isSubmitClick is null, clicking this label only closes the dialog.
                    Text(
                        text = actionButton.uppercase(),
                        modifier = Modifier.clickable(onClick = {
                            showAlertDialog.value = false
                            isSubmitClick?.invoke()
                        }),
                        color = colorResource(id = R.color.accent_color),
                        style = nopoXTypography.h5.copy(
                            fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    )
                    // This trailing gap matches the leading spacer's getDP(20) argument, so the
                    // action label sits inset from the card's right edge.
                    Spacer(
                        modifier = Modifier.size(
                            DisplayUnitConverterCompose.getDP(20).dp,
                            DisplayUnitConverterCompose.getDP(0).dp
                        )
                    )
                }
            }
        }
    }
}
