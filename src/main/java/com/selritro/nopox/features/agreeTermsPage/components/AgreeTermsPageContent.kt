/*
 * Draws a screen with a logo, a message, two underlined links and a continue button, on the
 * nopoxBG background. Each link calls AgreeTermsPageUtils.openUrls with a ProfilePageUrls value.
 * The button launches approveTerms on the IO dispatcher, which stores the approval and then sets
 * the activity-scoped MainActivityViewModel's state, and the activity reacts to that state. Every
 * size passes through DisplayUnitConverterCompose before it becomes dp or sp.
 */
package com.selritro.nopox.features.agreeTermsPage.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.ProfilePageUrls
import com.selritro.nopox.features.agreeTermsPage.utils.AgreeTermsPageUtils
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.theme.nopoXTypography
import com.selritro.nopox.theme.nopoxBG
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * First page of a fresh install: the terms of usage and privacy policy links, and the button that
 * accepts them.
 */
@Composable
fun AgreeTermsPageContent() {
    val context = LocalContext.current
    // The scope is tied to this composition, so a launched approval is cancelled if the page
    // leaves composition before it finishes.
    val coroutineScope = rememberCoroutineScope()
    // Activity scope gives this page the same view model instance the activity reads, so the state
    // set by approveTerms reaches it.
    val mainActivityViewModel: MainActivityViewModel = mavericksActivityViewModel()

    Box(
        modifier = Modifier
            .background(nopoxBG)
            .fillMaxSize()
    ) {
        // Each part sits in its own item, so on small screens the whole page scrolls as one
        // column.
        LazyColumn(horizontalAlignment = Alignment.CenterHorizontally) {
            item {
                Spacer(modifier = Modifier.height(DisplayUnitConverterCompose.getDP(100).dp))
                Image(
                    painter = painterResource(id = R.drawable.ic_launcher_foreground),
                    contentDescription = null,
                    modifier = Modifier.size(DisplayUnitConverterCompose.getDP(120).dp)
                )
                Spacer(modifier = Modifier.height(DisplayUnitConverterCompose.getDP(32).dp))
            }
            item {
                Text(
                    text = stringResource(id = R.string.agree_terms_message),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = DisplayUnitConverterCompose.getDP(16).dp),
                    color = Color.White,
                    style = nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(20).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    ),
                )
                Spacer(modifier = Modifier.height(DisplayUnitConverterCompose.getDP(24).dp))
            }
            item {
                // Opening the link goes through openUrls, which swallows any failure such as no
                // app able to handle the URL, so a tap may do nothing.
                TermsLinkItem(text = stringResource(id = R.string.terms_of_usage)) {
                    AgreeTermsPageUtils.openUrls(context, ProfilePageUrls.TERMS.value)
                }
            }
            item {
                TermsLinkItem(text = stringResource(id = R.string.privacy_policy)) {
                    AgreeTermsPageUtils.openUrls(context, ProfilePageUrls.POLICY.value)
                }
            }
            item {
                // The click handler is supplied through the modifier. Because padding comes before
                // clickable, the 26-unit margin around the button does not take taps.
                OrangeActionButton(
                    modifier = Modifier
                        .padding(DisplayUnitConverterCompose.getDP(26).dp)
                        .clickable {
                            // The approval writes to storage, so it runs off the main thread. Each
                            // tap launches a fresh coroutine, so repeated taps repeat the same
                            // write and state change.
                            coroutineScope.launch(Dispatchers.IO) {
                                AgreeTermsPageUtils.approveTerms(mainActivityViewModel)
                            }
                        },
                    text = stringResource(id = R.string.continue_tag),
                )
            }
        }
    }
}

/**
 * Here clickable comes before padding, the reverse of the button, so the 8-unit padding around the
 * link text also takes taps.
 */
@Composable
private fun TermsLinkItem(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = Modifier
            .clickable { onClick() }
            .padding(DisplayUnitConverterCompose.getDP(8).dp),
        color = colorResource(id = R.color.accent_color),
        style = nopoXTypography.body1.copy(textDecoration = TextDecoration.Underline),
    )
}
