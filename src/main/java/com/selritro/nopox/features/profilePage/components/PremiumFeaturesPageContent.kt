package com.selritro.nopox.features.profilePage.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.features.premiumPage.PremiumPageState
import com.selritro.nopox.features.premiumPage.PremiumPageViewModel
import com.selritro.nopox.features.premiumPage.components.PremiumFeatureItemView

/**
 * What premium includes, for a premium user (the profile's premium row): the premium tab's feature list under
 * a title with a back arrow. The arrow and back call onBack.
 */
@Composable
fun PremiumFeaturesPageContent(onBack: () -> Unit) {
    val viewModel: PremiumPageViewModel = mavericksViewModel()
    val appFeatureList by viewModel.collectAsState(PremiumPageState::appFeatureList)

    BackHandler(onBack = onBack)

    // Every item below captures a value, so the list's spacers stay the hand-written singletons.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.bg_blue_dark))
    ) {
        item(content = PremiumFeaturesPageSpacers.listTopSpacer)
        item {
            PageTitleWhereAboutMessageShow(title = stringResource(R.string.whats_included), onBack = onBack)
        }
        appFeatureList()?.forEach { appFeature ->
            item {
                PremiumFeatureItemView(Modifier, appFeature)
            }
        }
        item(content = PremiumFeaturesPageSpacers.listBottomSpacer)
    }
}
