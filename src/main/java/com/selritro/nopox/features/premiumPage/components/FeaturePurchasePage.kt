/*
 * Renders a full-screen premium purchase page in Jetpack Compose: a swipeable carousel of feature
 * pages, a grid of plan cards and a continue button that starts a purchase. FeaturePurchasePage
 * reads the plan list and the requested feature identifier from MainActivityViewModel, gets a
 * PremiumPageViewModel for the feature list and for buying, and keeps the chosen plan in one
 * MutableState that it passes down. PremiumFeatureCard lays out the header, pager, page dots and
 * plans. SelectPlanCard writes that shared state when tapped, and the continue button reads it at
 * click time to build the buy call. The system back press and the close icon both log an analytics
 * event and hide the page through MainActivityViewModel.
 */
package com.selritro.nopox.features.premiumPage.components

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.CircleShape
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AutoSizeText
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.VerticalGrid
import com.selritro.nopox.commons.components.carousel.CarouselDot
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getDP
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getSP
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.googleBillingUtils.ProductIdIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.PremiumPageViewModel
import com.selritro.nopox.features.premiumPage.data.AppFeaturePremiumPageItemModel
import com.selritro.nopox.features.premiumPage.data.PremiumPlanDataModel
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.features.premiumPage.utils.PremiumPageUtils
import com.selritro.nopox.theme.dialogBackground
import com.selritro.nopox.theme.overlay_dark_80
import timber.log.Timber

/**
 * This is the entry composable; it owns the selected-plan state so that the plan cards and the
 * continue button inside PremiumFeatureCard always see the same value.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun FeaturePurchasePage(
    mainActivityViewModel: MainActivityViewModel,
) {
    // Both values come from Mavericks collectAsState selectors, so this composable recomposes
    // whenever the plan list or the feature identifier in the main view model's state changes.
    val displayPlans by mainActivityViewModel.collectAsState { it.premiumPlanDataList }
    val premiumFeatureIdentifiers by mainActivityViewModel.collectAsState { it.premiumFeatureIdentifiers }

    // mavericksViewModel() returns the PremiumPageViewModel held by the surrounding view model
    // store owner, so recompositions reuse the same instance instead of creating a new one.
    val introPremiumNewViewModel: PremiumPageViewModel = mavericksViewModel()

    // The selected value is invoked below as featuresList(), which yields either the feature list
    // or null; PremiumFeatureCard handles both cases.
    val featuresList by introPremiumNewViewModel.collectAsState(FeaturePurchasePageFeaturesList)

    // The starting value is a bare model that holds only the standard lifetime SKU, so the
    // continue button has a SKU to buy before the effect below runs; remember keeps the user's
    // choice across recompositions.
    val selectedPlan = remember {
        mutableStateOf(
            PremiumPlanDataModel(
                sku = ProductIdIdentifiers.INAPP_LIFETIME.value,
            )
        )
    }

    // Keyed on Unit, this effect runs once, when the page enters composition, and it reads
    // displayPlans only at that moment; plans that arrive later do not re-run the default choice.
    // Developed-country users default to INAPP_LIFETIME_DEVELOPED and everyone else to
    // INAPP_LIFETIME.
    LaunchedEffect(Unit) {
        if (PremiumPageUtils.isDevelopedCountry()) {
            // A listed plan whose sku matches is preferred, so its tags and price are kept; if no
            // plan matches, a bare model with only that sku is used so that a SKU is still
            // selected.
            selectedPlan.value =
                displayPlans.firstOrNull { it.sku == ProductIdIdentifiers.INAPP_LIFETIME_DEVELOPED.value }
                    ?: PremiumPlanDataModel(sku = ProductIdIdentifiers.INAPP_LIFETIME_DEVELOPED.value)
        } else {
            selectedPlan.value = displayPlans.firstOrNull { it.sku == ProductIdIdentifiers.INAPP_LIFETIME.value }
                ?: PremiumPlanDataModel(sku = ProductIdIdentifiers.INAPP_LIFETIME.value)
        }
    }

    // While this page is composed, the system back press is intercepted: it logs "back" and asks
    // the main view model to hide the premium page, passing PREVENT_UNINSTALL as the feature
    // identifier.
    BackHandler {
        AmplitudeEventsUtil.amplitudeEventFeaturePurchasePage("back")
        mainActivityViewModel.setStateIsShowPremiumPage(false, PremiumFeatureIdentifiers.PREVENT_UNINSTALL)
    }

    val backgroundColor = overlay_dark_80
    val animationPlaying = false
    // A zero corner radius and zero padding let the card fill the screen with square edges; every
    // size passes through getDP before it becomes dp.
    val cornerRadius: Dp = getDP(0).dp
    val shadowElevation: Dp = getDP(4).dp

    val shape = RoundedCornerShape(cornerRadius)

    Card(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = getDP(0).dp, vertical = getDP(0).dp),
        shape = shape,
        backgroundColor = backgroundColor,
        elevation = shadowElevation,
    ) {

        // A LazyColumn with a single item lets the whole card scroll on short screens, and
        // Arrangement.Center centres the card vertically when it fits.
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
        ) {
            item {
                PremiumFeatureCard(
                    featuresList(),
                    displayPlans,
                    selectedPlan,
                    mainActivityViewModel,
                    introPremiumNewViewModel,
                    premiumFeatureIdentifiers
                )
            }
        }

        // Crossfade animates between the two values of animationPlaying, and only the true branch
        // draws a CircularProgressIndicator.
        Crossfade(targetState = animationPlaying) { showProgress ->
            if (showProgress) {
                CircularProgressIndicator()
            }
        }
    }
}

/**
 * Builds the purchase card. selectedPlan is shared with SelectPlanCard, which writes it, and with
 * the continue button, which reads it. A null featuresList leaves out the pager and the dots, and
 * a null purchasePlans leaves out the plan grid and the continue button.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PremiumFeatureCard(
    featuresList: List<AppFeaturePremiumPageItemModel>?,
    purchasePlans: List<PremiumPlanDataModel>?,
    selectedPlan: MutableState<PremiumPlanDataModel>,
    mainActivityViewModel: MainActivityViewModel,
    introPremiumNewViewModel: PremiumPageViewModel,
    premiumFeatureIdentifiers: PremiumFeatureIdentifiers
) {
    val context = LocalContext.current
    // The cast requires the composition's context to be an Activity itself; any other Context here
    // throws ClassCastException. The activity is passed to buySku.
    val activity = context as Activity
    // The pager opens on the page whose index equals the identifier's value; for example, an
    // identifier with value 2 opens the third feature, so the order of featuresList has to follow
    // the identifier values.
    val pagerState = rememberPagerState(initialPage = premiumFeatureIdentifiers.value)

    // This log runs on every recomposition of this composable, so it also reflects page changes
    // that trigger recomposition.
    Timber.d("currentPage==>>${pagerState.currentPage}")

    val backgroundColor = featuresList?.getOrNull(pagerState.currentPage)?.cardBgGradientColor

    // A vertical gradient from dialogBackground to the same colour gives a solid fill, clipped to
    // corners of radius 10.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(dialogBackground, dialogBackground),
                    startY = 0f, endY = 200f
                ),
                shape = RoundedCornerShape(getDP(10).dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(modifier = Modifier.fillMaxWidth().height(getDP(24).dp))

            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopEnd) {
                // The empty 28-size spacer on the left mirrors the 28-size close icon on the
                // right, so with SpaceBetween and the weighted middle row the crown and title sit
                // centred across the full width.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Spacer(
                        modifier = Modifier
                            .padding(start = getDP(8).dp, top = getDP(8).dp, end = getDP(0).dp, bottom = getDP(8).dp)
                            .size(getDP(28).dp)
                    )
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = getDP(0).dp, vertical = getDP(0).dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_nav_crown), null,
                            modifier = Modifier.size(getDP(24).dp),
                            tint = Color.White,
                        )
                        Spacer(modifier = Modifier.size(getDP(12).dp))
                        AutoSizeText(
                            stringResource(R.string.get_nopox_Premium),
                            MaterialTheme.typography.h5.copy(
                                fontSize = getSP(20).sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center,
                            ),
                            color = Color.White,
                        )
                    }

                    // The close icon does the same as the back handler, logging "close" instead of
                    // "back", and it also passes PREVENT_UNINSTALL.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close), null,
                        modifier = Modifier
                            .padding(start = getDP(0).dp, top = getDP(8).dp, end = getDP(16).dp, bottom = getDP(8).dp)
                            .size(getDP(28).dp)
                            .clickable {
                                AmplitudeEventsUtil.amplitudeEventFeaturePurchasePage("close")
                                mainActivityViewModel.setStateIsShowPremiumPage(false, PremiumFeatureIdentifiers.PREVENT_UNINSTALL)
                            },
                        tint = Color.White,
                    )
                }
            }
            Spacer(modifier = Modifier.fillMaxWidth().height(getDP(16).dp))

            // The page count follows the list size, and each page renders CarouselItem for the
            // model at its index; swipes update pagerState, which the dots below read.
            featuresList?.let { features ->
                HorizontalPager(
                    count = features.size,
                    modifier = Modifier.fillMaxWidth(),
                    state = pagerState,
                ) { page ->
                    CarouselItem(model = features[page])
                }
            }

            Spacer(modifier = Modifier.fillMaxWidth().height(getDP(8).dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // One dot is drawn per feature. The dot at pagerState.currentPage is marked
                // selected and drawn at size 8 instead of 4, so the dots follow swipes.
                featuresList?.forEachIndexed { index, item ->
                    CarouselDot(
                        selected = index == pagerState.currentPage,
                        color = colorResource(id = R.color.sub_title_text_color),
                        size = if (index == pagerState.currentPage) getDP(8).dp else getDP(4).dp
                    )
                }
            }

            purchasePlans?.let { plansList ->
                Spacer(modifier = Modifier.fillMaxWidth().height(getDP(18).dp))

                // VerticalGrid receives columns = 2 and one SelectPlanCard for each plan, in list
                // order.
                VerticalGrid(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = getDP(20).dp, vertical = getDP(0).dp),
                    columns = 2,
                ) {
                    // Each card compares its own model with selectedPlan to decide its highlight,
                    // so tapping one card redraws all of them.
                    plansList.forEach { model ->
                        SelectPlanCard(model, selectedPlan)
                    }
                }

                ///Continue Button
                OrangeActionButton(
                    Modifier
                        .padding(horizontal = getDP(26).dp, vertical = getDP(8).dp)
                        .fillMaxWidth()
                        .clickable {
                            // The event name is "continue", an underscore and the selected sku; a
                            // null sku is concatenated as the text "null", giving "continue_null".
                            AmplitudeEventsUtil.amplitudeEventFeaturePurchasePage("continue" + "_" + selectedPlan.value.sku)
                            // The plan is read at click time, so whatever card was tapped last is
                            // bought; a null sku is passed on as an empty string.
                            introPremiumNewViewModel.buySku(activity, selectedPlan.value.sku ?: "")
                        },
                    stringResource(R.string.continue_tag).uppercase(),
                    getSP(30).sp,
                )

                Spacer(modifier = Modifier.fillMaxWidth().height(getDP(18).dp))
            }
        }
    }
}

/**
 * Renders one feature page: an icon in an 80-size circle, the title, and the message capped at two
 * lines with an ellipsis. The icon tint treats model.cardBgGradientColor as a colour resource id,
 * so that field must hold a valid colour resource.
 */
@Composable
private fun CarouselItem(model: AppFeaturePremiumPageItemModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = getDP(16).dp, vertical = getDP(0).dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {

        // The shadow with clip = true comes before size and background, so the circular background
        // is drawn inside the clipped, shadowed layer.
        Box(
            modifier = Modifier
                .shadow(elevation = getDP(8).dp, shape = CircleShape, clip = true)
                .size(getDP(80).dp)
                .background(color = colorResource(id = R.color.premium_feature_card_card), shape = CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(id = model.featureIcon),
                contentDescription = null,
                modifier = Modifier.size(getDP(40).dp),
                tint = colorResource(id = model.cardBgGradientColor),
            )
        }

        Spacer(modifier = Modifier.fillMaxWidth().height(getDP(24).dp))

        Text(
            text = model.title,
            color = Color.White,
            style = MaterialTheme.typography.h5.copy(
                fontSize = getSP(20).sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            ),
        )
        Spacer(modifier = Modifier.fillMaxWidth().height(getDP(8).dp))
        Text(
            text = model.message,
            color = colorResource(id = R.color.sub_title_text_color),
            lineHeight = getSP(20).sp,
            style = MaterialTheme.typography.h5.copy(
                fontSize = getSP(16).sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }

}

/**
 * Draws one plan card and selects its model when tapped. Selection compares sku values only, so
 * two plans with the same sku highlight together, and a null model matches a selected plan whose
 * sku is null. Tapping a card with a null model changes nothing.
 */
@Composable
private fun SelectPlanCard(model: PremiumPlanDataModel?, selectedPlan: MutableState<PremiumPlanDataModel>) {
    val isSelected = selectedPlan.value.sku == model?.sku
    // scale changes only how the card is drawn, not its measured size, so enlarging the selected
    // card by 1.06 does not move the other cards in the grid.
    val scale = if (isSelected) 1.06f else 1.0f
    Column(
        modifier = Modifier
            .scale(scale)
            .padding(getDP(6).dp)
            .fillMaxWidth()
            .background(
                color = if (isSelected) colorResource(R.color.premium_feature_card_card) else colorResource(id = R.color.premium_feature_card_card),
                shape = RoundedCornerShape(getDP(10).dp)
            )
            .border(
                width = getDP(1).dp,
                color = if (isSelected) colorResource(id = R.color.button_large_gradient_top_default) else colorResource(id = R.color.bottom_nav_inactive),
                shape = RoundedCornerShape(getDP(10).dp)
            )
            .clickable { model?.let { selectedPlan.value = it } },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        //Best Value
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = if (isSelected) colorResource(id = R.color.button_large_gradient_top_default) else colorResource(
                        id = R.color.bottom_nav_inactive
                    ), shape = RoundedCornerShape(
                        topStart = getDP(10).dp,
                        topEnd = getDP(10).dp,
                        bottomStart = getDP(0).dp,
                        bottomEnd = getDP(0).dp,
                    )
                )
                .padding(horizontal = getDP(8).dp, vertical = getDP(13).dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The top band shows the best-value tag, or empty text when the model or tag is null;
            // the band turns the highlight colour when the card is selected.
            AutoSizeText(
                model?.planBestValueTag ?: "",
                MaterialTheme.typography.h5.copy(
                    fontSize = getSP(16).sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                ),
                color = Color.White,
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = getDP(12).dp, vertical = getDP(12).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The two duration tags are stacked in the same style, and each falls back to empty
            // text when null; both take the highlight colour when the card is selected.
            AutoSizeText(
                model?.planDisplayDurationTag1 ?: "",
                MaterialTheme.typography.h5.copy(
                    fontSize = getSP(24).sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                ),
                color = if (isSelected) colorResource(id = R.color.button_large_gradient_top_default) else colorResource(
                    id = R.color.sub_title_text_color
                ),
            )
            AutoSizeText(
                model?.planDisplayDurationTag2 ?: "",
                MaterialTheme.typography.h5.copy(
                    fontSize = getSP(24).sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                ),
                color = if (isSelected) colorResource(id = R.color.button_large_gradient_top_default) else colorResource(
                    id = R.color.sub_title_text_color
                ),
            )
            // When perMonthPriceTag is null the text reads "Lifetime", but its colour is
            // transparent because the tag is null or empty, so the line keeps its height without
            // being visible; an empty tag likewise keeps the line blank.
            AutoSizeText(
                model?.perMonthPriceTag ?: "Lifetime",
                MaterialTheme.typography.h5.copy(
                    fontSize = getSP(12).sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                ),
                color = colorResource(
                    id = if (model?.perMonthPriceTag.isNullOrEmpty()) android.R.color.transparent else R.color.sub_title_text_color
                ),
            )

            Spacer(modifier = Modifier.fillMaxWidth().height(getDP(16).dp))

            // Null and empty both count as no discount here. The extra 20-high spacer stands in
            // for the "save" line that is left out below the price, so cards with and without a
            // discount come out closer in height.
            if ((model?.discountPercentageTag ?: "").isEmpty()) {
                Spacer(modifier = Modifier.fillMaxWidth().height(getDP(20).dp))
            }

            // The price is drawn in white when the card is selected and in the subtitle colour
            // otherwise.
            AutoSizeText(
                model?.planPriceTag ?: "",
                MaterialTheme.typography.h5.copy(
                    fontSize = getSP(24).sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                ),
                color = if (isSelected) colorResource(id = R.color.white) else colorResource(id = R.color.sub_title_text_color),
            )

            // This line is shown only when the tag is non-null and non-empty; for example, a tag
            // "40%" renders the localized save string, a space, then "40%".
            if (model?.discountPercentageTag.isNullOrEmpty().not()) {
                AutoSizeText(
                    "${stringResource(R.string.save)} ${model?.discountPercentageTag ?: ""}",
                    MaterialTheme.typography.h5.copy(
                        fontSize = getSP(16).sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    ),
                    color = if (isSelected) colorResource(id = R.color.button_large_gradient_top_default) else colorResource(
                        id = R.color.sub_title_text_color
                    ),
                )
            }
        }
    }
}
