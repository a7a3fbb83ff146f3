/*
 * A full-screen Compose page asking for a rating, with a close icon in the top-right corner and a
 * row of five stars under a message. Its only link to the host is isRatingPageShowState. Every way
 * out of the page sets it to false, and the host decides what closing means. Each tap also sends
 * one analytics event through AmplitudeEventsUtil naming what was tapped.
 */
package com.selritro.nopox.features.ratingPage

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.profilePage.utils.ProfilePageUtils
import com.selritro.nopox.features.ratingPage.utils.RatingPageUtils
import com.selritro.nopox.theme.dialogBackground
import com.selritro.nopox.theme.nopoXTypography
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import splitties.toast.createToast

/**
 * Asks for a rating once the blocker has stopped blockScreenCount pages. A star tap stores that
 * the rating is given and closes the page: 4 and 5 stars open the in-app review, fewer ask for
 * feedback by email, as on the block screen.
 */
@Composable
fun RatingPageHome(isRatingPageShowState: MutableState<Boolean>, blockScreenCount: Int) {
    // The cast throws if the composition's context is not an Activity. The activity is needed for
    // the in-app review, the support email and the toasts.
    val activity = LocalContext.current as Activity
    // The scope is remembered across recompositions and runs the storage calls of a star tap off
    // the main thread.
    val coroutineScope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .background(dialogBackground)
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Unlike a star tap, closing stores nothing through SwitchStatusValues and does not touch
        // the rating notification.
        Icon(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(DisplayUnitConverterCompose.getDP(16).dp)
                .size(DisplayUnitConverterCompose.getDP(28).dp)
                .clickable {
                    AmplitudeEventsUtil.amplitudeEventRatingPage("close")
                    isRatingPageShowState.value = false
                },
            tint = Color.White
        )

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The string holds the literal "123", and every occurrence is replaced by
            // blockScreenCount. With a count of 250, "123" becomes "250". If a translation lacks
            // "123", the count simply does not appear.
            Text(
                text = stringResource(id = R.string.play_store_rating_message)
                    .replace("123", "$blockScreenCount"),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(DisplayUnitConverterCompose.getDP(16).dp),
                color = Color.White,
                style = nopoXTypography.h5.copy(textAlign = TextAlign.Center),
            )
            // Stars are numbered 1 to 5, and each carries its number as its content description.
            // All of them are tinted alike, so none shows as selected.
            Row(horizontalArrangement = Arrangement.Center) {
                (1..5).forEach { rating ->
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = "$rating",
                        modifier = Modifier
                            .padding(DisplayUnitConverterCompose.getDP(4).dp)
                            .size(DisplayUnitConverterCompose.getDP(44).dp)
                            .clickable {
                                // The event name carries the chosen number, e.g. "rating_3".
                                AmplitudeEventsUtil.amplitudeEventRatingPage("rating_$rating")
                                // The page is hidden first, so it closes at once while the storage
                                // calls run in the background.
                                isRatingPageShowState.value = false
                                // Storing the rating-given status and hiding the rating
                                // notification run one after the other on IO.
                                coroutineScope.launch(Dispatchers.IO) {
                                    SwitchStatusValues.setRatingGivenStatus(1)
                                    RatingPageUtils.hideRatingNotification()
                                }
                                // 4 and 5 go to the in-app review; 1 to 3 show a long toast and
                                // then open the support email. A tap on the third star takes the
                                // email path.
                                if (rating >= 4) {
                                    RatingPageUtils.inAppReview(activity)
                                } else {
                                    activity.createToast(R.string.low_rating_message, Toast.LENGTH_LONG).show()
                                    // Whatever composeSupportEmail passes to this callback is
                                    // shown as a short toast.
                                    ProfilePageUtils.composeSupportEmail(activity) {
                                        activity.createToast(it, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            },
                        tint = colorResource(id = R.color.accent_color)
                    )
                }
            }
        }
    }
}
