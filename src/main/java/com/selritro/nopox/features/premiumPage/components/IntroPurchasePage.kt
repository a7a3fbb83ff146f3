/*
 * Renders the introductory premium purchase screen in Jetpack Compose as a layered Box: a feature
 * card, a row of three selectable plan cards, an optional billed-tag line, a bottom continue
 * button and a close icon. Plans come from MainActivityViewModel's premiumPlanDataList, and
 * features come from PremiumPageViewModel. The choice is held in one MutableState that the page
 * creates and passes to each SelectPlanCard. On first composition a LaunchedEffect replaces the
 * default selection with the lifetime plan that matches the country check. Continue logs an
 * analytics event and then asks PremiumPageViewModel to buy the selected sku; close logs an event,
 * updates MainActivityViewModel and then invokes the optional callback.
 */
package com.selritro.nopox.features.premiumPage.components

import android.app.Activity
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.airbnb.mvrx.compose.collectAsState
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
import com.selritro.nopox.features.premiumPage.utils.PremiumPageUtils
import com.selritro.nopox.theme.nopoXTypography
import com.selritro.nopox.theme.nopoxBG
import com.selritro.nopox.theme.extensions.parseBold

/**
 * One feature row: a tinted icon, a fixed gap, then text whose title part is wrapped in <b> tags
 * before going through parseBold. All sizes go through DisplayUnitConverterCompose rather than raw
 * dp or sp values.
 */
@Composable
private fun IntroFeaturesListItem(model: AppFeaturePremiumPageItemModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(8).dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = model.featureIcon),
            contentDescription = null,
            modifier = Modifier.size(DisplayUnitConverterCompose.getDP(30).dp),
            tint = colorResource(R.color.accent_color)
        )

        Spacer(
            modifier = Modifier.size(
                width = DisplayUnitConverterCompose.getDP(16).dp,
                height = DisplayUnitConverterCompose.getDP(8).dp
            )
        )

        // Title and message share one Text, so the message wraps straight after the title; only
        // the title sits inside the <b> tags.
        Text(
            text = ("<b>" + model.title + "</b> " + model.message).parseBold(),
            style = nopoXTypography.h5.copy(
                fontWeight = FontWeight.Normal,
                fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                textAlign = TextAlign.Start
            ),
            color = Color.White,
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp
        )
    }
}

/**
 * Entry composable for the page; onCloseClick is optional and runs only after the close state has
 * been set on mainActivityViewModel.
 */
@Composable
fun IntroPurchasePage(mainActivityViewModel: MainActivityViewModel, onCloseClick: (() -> Unit)? = null) {
    // The hosting Activity is kept for the buySku call made by the continue button.
    val activity = (LocalContext.current as Activity)
    // Plan list read from main activity state; each change recomposes the page, including the plan
    // cards.
    val displayPlans by mainActivityViewModel.collectAsState(prop1 = MainActivityState::premiumPlanDataList)
    val viewModel: PremiumPageViewModel = mavericksViewModel()
    // The collected value is invoked as featuresList() when it is handed to PremiumFeatureCard.
    val featuresList by viewModel.collectAsState(prop1 = IntroAppFeatureListProperty)
    
    // Track selected plan
    val selectedPlan = remember {
        // Placeholder selection holding only the generic lifetime sku, so the page has a selection
        // before the effect below runs.
        mutableStateOf(PremiumPlanDataModel(sku = ProductIdIdentifiers.INAPP_LIFETIME.value))
    }
    
    // Initialize selected plan based on country
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it runs once when the page enters composition and uses
        // whatever displayPlans holds at that moment.
        val isDeveloped = PremiumPageUtils.isDevelopedCountry()
        val targetSku = if (isDeveloped) {
            ProductIdIdentifiers.INAPP_LIFETIME_DEVELOPED.value
        } else {
            ProductIdIdentifiers.INAPP_LIFETIME.value
        }
        // Prefers the full plan from the list so its tags can show; if no plan has the target sku,
        // it falls back to a model carrying only that sku, with its other fields left at their
        // defaults.
        selectedPlan.value = displayPlans.firstOrNull { plan ->
            plan.sku == targetSku
        } ?: PremiumPlanDataModel(sku = targetSku)
    }

    // Children stack in declaration order: background image, scrolling list, button, close icon,
    // loader; each later child draws on top of the earlier ones.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(nopoxBG)
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                vertical = DisplayUnitConverterCompose.getDP(0).dp
            ),
    ) {
        // Background image overlay with 0.2 opacity
        Image(
            painter = painterResource(id = R.drawable.bg_intro_purchase),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .alpha(0.2f)
                .padding(DisplayUnitConverterCompose.getDP(0).dp),
            contentScale = ContentScale.FillBounds
        )

        // Scrollable content
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center
        ) {
            // The spacer helpers receive the LazyItemScope as this.
            item { IntroPurchaseListTopSpacer(this) }
            item {
                PremiumFeatureCard(featuresList())
            }
            item { IntroPlanCardsTopSpacer(this) }
            item {
                // The cards sit between two weight(1f) spacers, so five weighted children split
                // the width left after the padding and the four spacedBy gaps; for example, 300
                // left over gives each child 60.
                Row(
                    modifier = Modifier
                        .padding(
                            horizontal = DisplayUnitConverterCompose.getDP(8).dp,
                            vertical = DisplayUnitConverterCompose.getDP(16).dp
                        )
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(DisplayUnitConverterCompose.getDP(8).dp)
                ) {
                    Spacer(modifier = Modifier.weight(1f))
                    // Display order is index 1, 2, then 0; getOrNull yields null when the list is
                    // shorter than the index, which renders an empty card that cannot be selected.
                    SelectPlanCard(displayPlans.getOrNull(1), selectedPlan)
                    SelectPlanCard(displayPlans.getOrNull(2), selectedPlan)
                    SelectPlanCard(displayPlans.getOrNull(0), selectedPlan)
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
            item { IntroPlanCardsBottomSpacer(this) }
            // Billed tag is shown only when the selected plan has one
            if (!selectedPlan.value.planBilledTag.isNullOrEmpty()) {
                // Because selectedPlan.value is read inside the list content, picking a plan with
                // or without a billed tag adds or removes this item.
                item {
                    Text(
                        text = selectedPlan.value.planBilledTag ?: "",
                        style = MaterialTheme.typography.h5.copy(
                            fontWeight = FontWeight.Normal,
                            fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                            textAlign = TextAlign.Center
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(DisplayUnitConverterCompose.getDP(16).dp),
                        color = colorResource(id = R.color.white)
                    )
                }
            }
            // Bottom padding item that lets the last content scroll above the continue button,
            // which is aligned to the bottom of the Box over the list.
            item {
                Spacer(modifier = Modifier.height(DisplayUnitConverterCompose.getDP(60).dp))
            }
        }

        // Single action button at the bottom
        OrangeActionButton(
            text = stringResource(id = R.string.continue_tag).uppercase(),
            fontSize = DisplayUnitConverterCompose.getSP(30).sp,
            modifier = Modifier
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(26).dp,
                    vertical = DisplayUnitConverterCompose.getDP(16).dp
                )
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .clickable {
                    // A null sku becomes an empty string both in the continue_ event name and in
                    // the purchase call that follows.
                    AmplitudeEventsUtil.amplitudeEventIntroPremiumPage("continue_${selectedPlan.value.sku ?: ""}")
                    viewModel.buySku(activity, selectedPlan.value.sku ?: "")
                }
        )

        // Close icon
        Icon(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(8).dp,
                    end = DisplayUnitConverterCompose.getDP(16).dp,
                    bottom = DisplayUnitConverterCompose.getDP(8).dp
                )
                .size(DisplayUnitConverterCompose.getDP(28).dp)
                .clickable {
                    AmplitudeEventsUtil.amplitudeEventIntroPremiumPage("close")
                    // Passes true to setStateIsShowIntroPremiumPage before invoking the callback,
                    // so the main state is updated even when onCloseClick is null.
                    mainActivityViewModel.setStateIsShowIntroPremiumPage(true)
                    onCloseClick?.invoke()
                },
            tint = Color.White
        )

        // Crossfade targets the constant false; as the last Box child, the loader it hosts draws
        // above everything else.
        Crossfade(targetState = false) { IntroPurchasePageLoader(it) }
    }

}

/**
 * Rounded dark card with a title and one IntroFeaturesListItem per feature; a null list leaves
 * only the title and the spacers.
 */
@Composable
private fun PremiumFeatureCard(featuresList: List<AppFeaturePremiumPageItemModel>?) {
    // Both gradient stops use the same color, so the vertical gradient from 0 to 200 px paints a
    // uniform fill.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        com.selritro.nopox.theme.overlay_dark_40,
                        com.selritro.nopox.theme.overlay_dark_40,
                    ),
                    startY = 0f,
                    endY = 200f
                ),
                shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp)
            )
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(32).dp))
            AutoSizeText(
                text = stringResource(id = R.string.get_nopox_Premium),
                style = MaterialTheme.typography.h5.copy(
                    fontWeight = FontWeight.Medium,
                    fontSize = DisplayUnitConverterCompose.getSP(20).sp,
                    textAlign = TextAlign.Center
                ),
                color = Color.White
            )
            Spacer(modifier = Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(24).dp))
            featuresList?.forEach { model ->
                IntroFeaturesListItem(model)
            }
            Spacer(modifier = Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(32).dp))
        }
    }
}

/**
 * The RowScope receiver lets the card call weight(1f) and share the row width with its siblings.
 * Selection is shared through selectedPlan: a click writes this card's model into it, and every
 * card recomposes against the new sku.
 */
@Composable
private fun RowScope.SelectPlanCard(
    model: PremiumPlanDataModel?,
    selectedPlan: MutableState<PremiumPlanDataModel>,
) {
    // Matches by sku only; a null model counts as selected only when the selected sku is null as
    // well.
    val isSelected = selectedPlan.value.sku == model?.sku

    // Selected cards are scaled to 1.06 and get the accent border color; unselected cards keep
    // scale 1.0 and the inactive border color.
    Column(
        modifier = Modifier
            .scale(if (isSelected) 1.06f else 1.0f)
            .padding(DisplayUnitConverterCompose.getDP(6).dp)
            .weight(1f)
            .background(
                color = if (selectedPlan.value.sku == model?.sku)
                    com.selritro.nopox.theme.overlay_dark_40
                else
                    com.selritro.nopox.theme.overlay_dark_40,
                shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp)
            )
            .border(
                width = DisplayUnitConverterCompose.getDP(1).dp,
                color = if (isSelected)
                    colorResource(id = R.color.button_large_gradient_top_default)
                else
                    colorResource(id = R.color.bottom_nav_inactive),
                shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(16).dp)
            )
            .clickable {
                // Null models, which come from a plan list with fewer than three entries, cannot
                // become the selection.
                if (model != null) {
                    selectedPlan.value = model
                }
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Header strip holding the best-value tag, rounded only at the top and colored by
        // selection state.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    if (isSelected) {
                        colorResource(id = R.color.button_large_gradient_top_default)
                    } else {
                        colorResource(id = R.color.bottom_nav_inactive)
                    },
                    shape = RoundedCornerShape(
                        topStart = DisplayUnitConverterCompose.getDP(10).dp,
                        topEnd = DisplayUnitConverterCompose.getDP(10).dp,
                        bottomEnd = DisplayUnitConverterCompose.getDP(0).dp,
                        bottomStart = DisplayUnitConverterCompose.getDP(0).dp
                    )
                )
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(8).dp,
                    vertical = DisplayUnitConverterCompose.getDP(13).dp
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AutoSizeText(
                text = model?.planBestValueTag ?: "",
                style = MaterialTheme.typography.h5.copy(
                    fontWeight = FontWeight.Medium,
                    fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                    textAlign = TextAlign.Center
                ),
                color = Color.White
            )
        }
        // Body with two duration lines, a per-month price, the price and an optional save line;
        // the selected card uses accent or white text where others use the subtitle color.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(12).dp,
                    vertical = DisplayUnitConverterCompose.getDP(12).dp
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AutoSizeText(
                text = model?.planDisplayDurationTag1 ?: "",
                style = MaterialTheme.typography.h5.copy(
                    fontWeight = FontWeight.Normal,
                    fontSize = DisplayUnitConverterCompose.getSP(24).sp,
                    textAlign = TextAlign.Center
                ),
                color = if (isSelected) {
                    colorResource(id = R.color.button_large_gradient_top_default)
                } else {
                    colorResource(id = R.color.sub_title_text_color)
                }
            )
            AutoSizeText(
                text = model?.planDisplayDurationTag2 ?: "",
                style = MaterialTheme.typography.h5.copy(
                    fontWeight = FontWeight.Normal,
                    fontSize = DisplayUnitConverterCompose.getSP(24).sp,
                    textAlign = TextAlign.Center
                ),
                color = if (isSelected) {
                    colorResource(id = R.color.button_large_gradient_top_default)
                } else {
                    colorResource(id = R.color.sub_title_text_color)
                }
            )

            // A null tag shows the text Lifetime, but any null or empty tag gets a transparent
            // color, so the line is invisible yet keeps its height and the cards stay aligned.
            AutoSizeText(
                text = model?.perMonthPriceTag ?: "Lifetime",
                style = MaterialTheme.typography.h5.copy(
                    fontWeight = FontWeight.Normal,
                    fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                    textAlign = TextAlign.Center
                ),
                color = colorResource(
                    id = if (model?.perMonthPriceTag.isNullOrEmpty()) {
                        android.R.color.transparent
                    } else {
                        R.color.sub_title_text_color
                    }
                )
            )

            Spacer(modifier = Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(16).dp))

            // Without a discount the save line below is skipped, and this extra spacer above the
            // price takes the place of its height.
            if ((model?.discountPercentageTag ?:"").isEmpty()){
                Spacer(modifier = Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(20).dp))
            }

            AutoSizeText(
                text = model?.planPriceTag ?: "",
                style = MaterialTheme.typography.h5.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontSize = DisplayUnitConverterCompose.getSP(24).sp,
                    textAlign = TextAlign.Center
                ),
                color = if (isSelected) {
                    colorResource(id = R.color.white)
                } else {
                    colorResource(id = R.color.sub_title_text_color)
                }
            )

            // Builds the save string resource, a space, then the discount tag, colored by the same
            // sku match as isSelected.
            if ((model?.discountPercentageTag ?:"").isNotEmpty()){
                AutoSizeText(
                    text = "${stringResource(id = R.string.save)} ${model?.discountPercentageTag ?: ""}",
                    style = MaterialTheme.typography.h5.copy(
                        fontWeight = FontWeight.SemiBold,
                        fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                        textAlign = TextAlign.Center
                    ),
                    color = if (selectedPlan.value.sku == model?.sku) {
                        colorResource(id = R.color.button_large_gradient_top_default)
                    } else {
                        colorResource(id = R.color.sub_title_text_color)
                    }
                )
            }
        }

    }
}
