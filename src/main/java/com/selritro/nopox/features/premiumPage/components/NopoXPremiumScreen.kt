/*
 * Builds the premium purchase screen in Jetpack Compose. The top-level screen reads the plan list
 * and the premium flag from the activity-scoped main view model, and reads the feature list, the
 * annual package and a loader flag from a screen-scoped premium view model. If premium is already
 * active it shows only a centred message. Otherwise it stacks a scrolling list of plans, banner
 * and feature cards under a fixed bottom button bar and a crossfading loader. Tapping the button
 * logs an analytics event, then starts a purchase of the first plan's SKU through the premium view
 * model, passing the current Activity. The other functions draw the price banner, a single feature
 * card and the section heading.
 */
package com.selritro.nopox.features.premiumPage.components

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.airbnb.mvrx.compose.mavericksViewModel
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AutoSizeText
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.googleBillingUtils.ProductIdIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityState
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.PremiumPageState
import com.selritro.nopox.features.premiumPage.PremiumPageViewModel
import com.selritro.nopox.features.premiumPage.data.AppFeaturePremiumPageItemModel
import com.selritro.nopox.features.premiumPage.data.PremiumPlanDataModel
import com.selritro.nopox.theme.extensions.parseBoldColor
import com.selritro.nopox.theme.nopoXTypography
import com.selritro.nopox.theme.overlay_dark_30

/**
 * Picks one of two layouts from isPremiumActive and recomposes whenever any collected state
 * property changes. The Activity is read from LocalContext because buySku needs it to start the
 * purchase.
 */
@Composable
fun NopoXPremiumScreen() {
    val activity = LocalContext.current as Activity
    // Because this view model is activity-scoped, plan and premium state are shared with the host
    // activity. The premium view model below comes from mavericksViewModel, which scopes it to the
    // nearest owner instead.
    val mainActivityViewModel: MainActivityViewModel = mavericksActivityViewModel()
    val displayPlans by mainActivityViewModel.collectAsState(MainActivityState::premiumPlanDataList)
    val isPremiumActive by mainActivityViewModel.collectAsState(MainActivityState::isPremiumActive)
    val viewModel: PremiumPageViewModel = mavericksViewModel()
    val appFeatureList by viewModel.collectAsState(PremiumPageState::appFeatureList)
    val annualProductPackage by viewModel.collectAsState(PremiumPageState::annualProductPackage)
    val showLoader by viewModel.collectAsState(PremiumPageState::showLoader)

    // The loader shows while either async load is in flight, or while the view model sets
    // showLoader itself. Uninitialized, Success and Fail all count as not loading here.
    val isLoading = annualProductPackage is Loading || appFeatureList is Loading || showLoader
    // Only the first plan's sku is ever used, so any further plans in the list never reach the
    // continue button.
    val lifetimeSku = displayPlans.firstOrNull()?.sku ?: ProductIdIdentifiers.INAPP_LIFETIME.value
    // Intercepts the system back press while this screen is composed, in both branches below. It
    // logs a "back" event and asks the main view model to change the bottom navigation state, so
    // the activity does not get the back press itself.
    BackHandler {
        AmplitudeEventsUtil.amplitudeEventPremiumScreenPage("back")
        mainActivityViewModel.setStateBottomNavItem()
    }
    // An owner of premium sees only this message: no list, no button and no loader. The back
    // handler above still applies.
    if (isPremiumActive) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.bg_blue_dark))
                .padding(all = DisplayUnitConverterCompose.getDP(24).dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.premium_active),
                color = Color.White,
                style = nopoXTypography.h5.copy(fontWeight = FontWeight.Bold)
            )
        }
    } else {
        // Box children without their own alignment all use the bottom-centre origin and are drawn
        // in order. So the button bar sits over the bottom of the list, and the loader is drawn
        // over both.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.bg_blue_dark)),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Each item is its own lazy slot, emitted in this order: plans, banner, heading, one
            // slot per feature, then the footer spacer.
            LazyColumn(horizontalAlignment = Alignment.CenterHorizontally) {
                item {
                    PremiumPlanList(displayPlans)
                }
                item {
                    // rememberUpdatedState keeps one State object across recompositions and
                    // updates its value to the newest plan list each time this item recomposes.
                    // The banner item therefore always reads current plans.
                    with(PremiumBannerItem(rememberUpdatedState(displayPlans))) { Content() }
                }
                item {
                    PremiumFeatureTitleItem(this)
                }
                // invoke() returns the Async's value or null. On null the safe call skips the
                // loop, and the heading is followed directly by the footer spacer.
                appFeatureList.invoke()?.forEach { appFeature ->
                    item {
                        with(PremiumFeatureItem(appFeature)) { Content() }
                    }
                }
                item {
                    PremiumFeatureListFooterSpacer(this)
                }
            }
            // A fixed-height bar aligned to the parent's bottom edge, drawn over the end of the
            // list, with the overlay colour as its background.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(DisplayUnitConverterCompose.getDP(100).dp)
                    .background(color = colorResource(id = R.color.bg_blue_dark_overlay)),
                contentAlignment = Alignment.Center
            ) {
                // The click is attached through the modifier, not a callback parameter. The event
                // is logged before buySku, so it is recorded even if the purchase flow does not
                // open. For example, with an empty plan list the event name is "continue_"
                // followed by the INAPP_LIFETIME value.
                OrangeActionButton(
                    text = stringResource(R.string.continue_tag),
                    modifier = Modifier
                        .padding(all = DisplayUnitConverterCompose.getDP(0).dp)
                        .clickable {
                            AmplitudeEventsUtil.amplitudeEventPremiumScreenPage(
                                "continue_$lifetimeSku"
                            )
                            // The lifetime product whose price the banner shows (the first plan),
                            // INAPP_LIFETIME before the plans are loaded.
                            viewModel.buySku(activity, lifetimeSku)
                        }
                )
            }
            // Crossfade animates whenever isLoading flips between true and false, and hands the
            // target value to PremiumScreenLoader.
            Crossfade(targetState = isLoading) {
                PremiumScreenLoader(it)
            }
        }
    }
}

/**
 * Draws the lifetime-price banner: a 300-unit image panel with a text column laid over its bottom
 * edge. If the model is null, the price text falls back to the hard-coded "$24.99".
 */
@Composable
fun PremiumBannerView(premiumPlanDataModel: PremiumPlanDataModel?) {
    // replace() below substitutes every "123" in the price resource. For example, a resource text
    // "Only 123 once" with planPriceTag "€9.99" becomes "Only €9.99 once".
    val premiumPageBannerMotivation = stringResource(R.string.premium_page_banner_motivation_message)
    // The price resource holds "123" as the placeholder for the plan price.
    val premiumPagePaymentInfo = stringResource(R.string.premium_page_lifetime_access_price).replace(
        "123",
        premiumPlanDataModel?.planPriceTag ?: "$24.99"
    )
    // wrapContentHeight makes the outer Box as tall as its tallest child, normally the 300-unit
    // panel. BottomCenter pins the text column to that panel's bottom edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The panel colour shows wherever the image does not cover it. All four corner radii are
        // zero, so the shape is a plain rectangle.
        Box(
            modifier = Modifier
                .background(
                    colorResource(id = R.color.sub_title_text_color),
                    RoundedCornerShape(
                        topStart = DisplayUnitConverterCompose.getDP(0).dp,
                        topEnd = DisplayUnitConverterCompose.getDP(0).dp,
                        bottomEnd = DisplayUnitConverterCompose.getDP(0).dp,
                        bottomStart = DisplayUnitConverterCompose.getDP(0).dp,
                    )
                )
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(300).dp),
            contentAlignment = Alignment.TopStart
        ) {
            // FillHeight scales the picture to the panel's height. Depending on the picture's
            // aspect ratio, the sides are then cropped or left showing the panel colour.
            Image(
                painter = painterResource(id = R.drawable.premium_banner),
                contentDescription = "",
                modifier = Modifier
                    .clip(
                        RoundedCornerShape(
                            topStart = DisplayUnitConverterCompose.getDP(0).dp,
                            topEnd = DisplayUnitConverterCompose.getDP(0).dp,
                            bottomEnd = DisplayUnitConverterCompose.getDP(0).dp,
                            bottomStart = DisplayUnitConverterCompose.getDP(0).dp
                        )
                    )
                    .fillMaxSize(),
                contentScale = ContentScale.FillHeight,
            )
        }
        // Drawn after the image, so it overlays it. The first padding sits outside the background
        // and the second inside it, which gives the text 16 by 8 units of inner space on the
        // overlay. Only the top two corners are rounded.
        Column(
            modifier = Modifier
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                    vertical = DisplayUnitConverterCompose.getDP(0).dp,
                )
                .background(
                    overlay_dark_30,
                    RoundedCornerShape(
                        topStart = DisplayUnitConverterCompose.getDP(12).dp,
                        topEnd = DisplayUnitConverterCompose.getDP(12).dp,
                        bottomEnd = DisplayUnitConverterCompose.getDP(0).dp,
                        bottomStart = DisplayUnitConverterCompose.getDP(0).dp
                    )
                )
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                    vertical = DisplayUnitConverterCompose.getDP(8).dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AutoSizeText(
                stringResource(R.string.premium_page_banner_title),
                style = nopoXTypography.h5.copy(fontWeight = FontWeight.Bold),
                color = Color.White
            )
            // The motivation string passes through parseBoldColor with the accent colour before
            // Text receives it.
            Text(
                text = premiumPageBannerMotivation.parseBoldColor(colorResource(R.color.accent_color)),
                modifier = Modifier.padding(
                    horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                    vertical = DisplayUnitConverterCompose.getDP(8).dp,
                ),
                textAlign = TextAlign.Center,
                lineHeight = DisplayUnitConverterCompose.getSP(20).sp,
                style = nopoXTypography.h5.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(14).sp,
                    fontWeight = FontWeight.Medium
                )
            )
            // Shows the price text built above, in green and at 18 sp, larger than the other body
            // lines.
            Text(
                text = premiumPagePaymentInfo,
                modifier = Modifier.padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(8).dp,
                    end = DisplayUnitConverterCompose.getDP(0).dp,
                    bottom = DisplayUnitConverterCompose.getDP(4).dp,
                ),
                color = colorResource(R.color.premium_green),
                textAlign = TextAlign.Center,
                style = nopoXTypography.h5.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                    fontWeight = FontWeight.SemiBold
                )
            )
            Text(
                text = stringResource(R.string.one_time_payment_tag),
                modifier = Modifier.padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(0).dp,
                    end = DisplayUnitConverterCompose.getDP(0).dp,
                    bottom = DisplayUnitConverterCompose.getDP(8).dp,
                ),
                color = colorResource(R.color.sub_title_text_color),
                textAlign = TextAlign.Center,
                style = nopoXTypography.h5.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                    fontWeight = FontWeight.SemiBold
                )
            )
        }
    }
}

/**
 * Draws one feature as a rounded card: title and message in a weighted column, then two 16-unit
 * icons at the end of the row. The caller's modifier is applied to the Card and again to the Row,
 * both Texts and both Icons, so anything it carries repeats at every level.
 */
@Composable
fun PremiumFeatureItemView(modifier: Modifier, appFeaturePremiumPageItemModel: AppFeaturePremiumPageItemModel) {
    val containerShape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp)
    // The outer padding spaces the cards 16 units from the screen sides and 8 units from the cards
    // above and below.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(8).dp
            ),
        shape = containerShape,
        backgroundColor = colorResource(R.color.premium_feature_card_card),
    ) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                    vertical = DisplayUnitConverterCompose.getDP(16).dp,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width left after the icons. Long titles and
            // messages therefore wrap instead of pushing the icons off the card.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = DisplayUnitConverterCompose.getDP(0).dp,
                        top = DisplayUnitConverterCompose.getDP(0).dp,
                        end = DisplayUnitConverterCompose.getDP(24).dp,
                        bottom = DisplayUnitConverterCompose.getDP(0).dp,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = appFeaturePremiumPageItemModel.title,
                    modifier = modifier.padding(
                        start = DisplayUnitConverterCompose.getDP(0).dp,
                        top = DisplayUnitConverterCompose.getDP(0).dp,
                        end = DisplayUnitConverterCompose.getDP(0).dp,
                        bottom = DisplayUnitConverterCompose.getDP(0).dp,
                    ),
                    color = colorResource(R.color.white),
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    text = appFeaturePremiumPageItemModel.message,
                    modifier = modifier.padding(
                        start = DisplayUnitConverterCompose.getDP(0).dp,
                        top = DisplayUnitConverterCompose.getDP(4).dp,
                        end = DisplayUnitConverterCompose.getDP(0).dp,
                        bottom = DisplayUnitConverterCompose.getDP(0).dp,
                    ),
                    color = colorResource(R.color.sub_title_text_color),
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
            // Tinted with the transparent colour, so the feature's own icon keeps its 16-unit slot
            // in the row but draws nothing visible.
            Icon(
                painterResource(id = appFeaturePremiumPageItemModel.featureIcon),
                contentDescription = null,
                modifier = modifier
                    .padding(
                        start = DisplayUnitConverterCompose.getDP(0).dp,
                        top = DisplayUnitConverterCompose.getDP(0).dp,
                        end = DisplayUnitConverterCompose.getDP(0).dp,
                        bottom = DisplayUnitConverterCompose.getDP(0).dp,
                    )
                    .size(DisplayUnitConverterCompose.getDP(16).dp),
                tint = colorResource(id = android.R.color.transparent)
            )
            // The green check is the visible marker, placed 24 units after the feature icon's
            // slot.
            Icon(
                painterResource(id = R.drawable.ic_check),
                contentDescription = null,
                modifier = modifier
                    .padding(
                        start = DisplayUnitConverterCompose.getDP(24).dp,
                        top = DisplayUnitConverterCompose.getDP(0).dp,
                        end = DisplayUnitConverterCompose.getDP(0).dp,
                        bottom = DisplayUnitConverterCompose.getDP(0).dp,
                    )
                    .size(DisplayUnitConverterCompose.getDP(16).dp),
                tint = colorResource(id = R.color.premium_green)
            )
        }
    }
}

/**
 * Heading above the feature cards. No colour is passed, so Text takes its colour from the style
 * or, failing that, from the surrounding LocalContentColor.
 */
@Composable
fun PremiumFeatureTitleView(modifier: Modifier) {
    Text(
        text = stringResource(R.string.whats_included),
        modifier = modifier.padding(
            start = DisplayUnitConverterCompose.getDP(0).dp,
            top = DisplayUnitConverterCompose.getDP(16).dp,
            end = DisplayUnitConverterCompose.getDP(0).dp,
            bottom = DisplayUnitConverterCompose.getDP(0).dp,
        ),
        style = nopoXTypography.h5.copy(
            fontSize = DisplayUnitConverterCompose.getSP(28).sp,
            fontWeight = FontWeight.Bold
        )
    )
}
