/*
 * Holds the main screen's UI state as one immutable Mavericks state, which a view model updates by
 * copying it with changed fields rather than by mutating it. It covers the initial load status,
 * flags that choose which page or overlay to show, premium plan data, the app picked for a
 * selected list, and the bottom navigation tab.
 */
package com.selritro.nopox.features.mainActivityPage

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.Uninitialized
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.features.mainActivityPage.identifiers.OutSideAppOpenFlowIdentifiers
import com.selritro.nopox.features.mainActivityPage.repository.MainPageScreen
import com.selritro.nopox.features.premiumPage.data.PremiumPlanDataModel
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

/**
 * Every property has a default, so an initial state can be built with no arguments. The initial
 * load starts as Uninitialized until an async result replaces it. Terms approval, rating, premium
 * status, internet and correct PIN all start true, so no related prompt is triggered before real
 * values arrive.
 */
data class MainActivityState constructor(
    val premiumPlanDataList: List<PremiumPlanDataModel> = emptyList(),
    val isInitDataLoading: Async<Boolean> = Uninitialized,
    val isTermsApprove: Boolean = true,
    val isRatingGiven: Boolean = true,
    val isShowPremiumPage: Boolean = false,
    val isIntroPremiumPageActionDone: Boolean = false,
    val isShowSignInPage: Boolean = false,
    val premiumFeatureIdentifiers: PremiumFeatureIdentifiers = PremiumFeatureIdentifiers.PREVENT_UNINSTALL,
    val isInternetOn: Boolean = true,
    val selectedApp: Pair<DisplayAppsItemModel, SelectedAppListIdentifier>? = null,
    val showSelectAppPage: SelectedAppListIdentifier? = null,
    val toastMessage: String = "",
    val isPremiumActive: Boolean = true,
    val activePlanName: String = "",
    val isShowTaskReminderPage: Boolean = false,
    val selectedBottomNav: MainPageScreen = MainPageScreen.NopoX,
    val blockScreenCount: Int = 0,
    val isUserEnterCorrectPin: Boolean = true,
    val appOpenFlowIdentifiers: OutSideAppOpenFlowIdentifiers = OutSideAppOpenFlowIdentifiers.MAIN,
    val lifetimePlanDiscountText: String = "75%",
    val isEligibleForBannerAd: Long = 0,
) : MavericksState
