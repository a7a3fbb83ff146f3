package com.selritro.nopox.features.profilePage.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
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
import com.selritro.nopox.features.premiumPage.components.PremiumFeatureTitleView

/**
 * The features a premium user has, opened from the profile's premium row. Kept in a file of its
 * own name: the spacers of its list are the ones in PremiumFeaturesPageContentKt.kt.
 */
@Composable
fun PremiumFeaturesPageContent(onBack: () -> Unit) {
    val premiumPageViewModel: PremiumPageViewModel = mavericksViewModel()
    val appFeatureList by premiumPageViewModel.collectAsState(PremiumPageState::appFeatureList)
    BackHandler { onBack() }
    // The empty clickable keeps taps from reaching the profile list underneath.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.bg_blue_dark))
            .clickable { },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PageTitleWhereAboutMessageShow(title = stringResource(R.string.premium_active), onBack = onBack)
        LazyColumn(horizontalAlignment = Alignment.CenterHorizontally) {
            item(content = `ComposableSingletons$PremiumFeaturesPageContentKt`.lambda_1)
            item { PremiumFeatureTitleView(Modifier) }
            appFeatureList.invoke()?.forEach { appFeature ->
                item { PremiumFeatureItemView(Modifier, appFeature) }
            }
            item(content = `ComposableSingletons$PremiumFeaturesPageContentKt`.lambda_2)
        }
    }
}
