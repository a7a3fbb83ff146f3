package com.selritro.nopox.features.mainActivityPage

import android.net.ConnectivityManager
import android.net.Network
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.ViewModelContext
import com.selritro.nopox.commons.utils.googleBillingUtils.BillingDataSource
import com.selritro.nopox.database.blockScreensCount.BlockScreenCountDao
import com.selritro.nopox.database.blockScreensCount.BlockScreenCountValues
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.database.switchStatus.SwitchIdentifier
import com.selritro.nopox.database.switchStatus.SwitchStatusDao
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import com.selritro.nopox.features.internetPage.utils.InternetPageUtils
import com.selritro.nopox.features.mainActivityPage.identifiers.OutSideAppOpenFlowIdentifiers
import com.selritro.nopox.features.mainActivityPage.repository.MainPageScreen
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.features.premiumPage.repository.PremiumPageDataRepository
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import splitties.init.appCtx
import splitties.systemservices.connectivityManager

/**
 * Activity-scoped state of the main screen stack: which page shows (internet, terms, landing,
 * overlays), the premium status read from the stored purchase number, and the app lock gate.
 */
class MainActivityViewModel(
    initialState: MainActivityState,
    private val switchStatusDb: SwitchStatusDao?,
    private val blockScreenCountDb: BlockScreenCountDao?,
) : MavericksViewModel<MainActivityState>(initialState) {

    /**
     * The default network going away shows the no-internet page; a network coming back hides it.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            setState { copy(isInternetOn = true) }
        }

        override fun onLost(network: Network) {
            setState { copy(isInternetOn = InternetPageUtils.isOnline()) }
        }
    }

    init {
        getInitData()
        initInternetListener()
        initSwitchStatusListener()
        initBlockScreenCountListener()
    }

    /**
     * Loads the stored flags once; isInitDataLoading is Loading until they are in the state.
     */
    private fun getInitData() {
        suspend {
            val isTermsApprove = SwitchStatusValues.getTermsApproveStatus()
            val isRatingGiven = SwitchStatusValues.getRatingGivenStatus()
            val isIntroPremiumPageActionDone = SwitchStatusValues.getIsIntroPremiumPageActionDoneStatus()
            val isPremiumActive = SwitchStatusValues.getIsPremiumActiveNumber() != 0L
            val blockScreenCount = BlockScreenCountValues.getCount()
            val appOpenFlowIdentifiers = SwitchStatusValues.getOutSideAppOpenFlowIdentifierNumber()
            // A streak-widget tap opens the Streak tab, once: the stored flow goes back to MAIN.
            val isStreakWidgetOpen = appOpenFlowIdentifiers == OutSideAppOpenFlowIdentifiers.STREAK_WIDGET
            if (isStreakWidgetOpen) SwitchStatusValues.setOutSideAppOpenFlowIdentifierStatus(OutSideAppOpenFlowIdentifiers.MAIN)
            val isEligibleForBannerAd = SwitchStatusValues.getIsEligibleForBannerAdNumber()
            // A stored lock type other than OFF, with its PIN, pattern or password, asks for it
            // before anything else is shown.
            val appLock = SwitchStatusValues.getAppLockSwitchData()
            val isAppLockSet = appLock != null && appLock.status != AppLockTypeIdentifiers.OFF.value &&
                    !appLock.message.isNullOrEmpty()
            setState {
                copy(
                    isTermsApprove = isTermsApprove,
                    isRatingGiven = isRatingGiven,
                    isIntroPremiumPageActionDone = isIntroPremiumPageActionDone,
                    isPremiumActive = isPremiumActive,
                    blockScreenCount = blockScreenCount,
                    appOpenFlowIdentifiers = if (isStreakWidgetOpen) OutSideAppOpenFlowIdentifiers.MAIN else appOpenFlowIdentifiers,
                    selectedBottomNav = if (isStreakWidgetOpen) MainPageScreen.Streak else selectedBottomNav,
                    isEligibleForBannerAd = isEligibleForBannerAd,
                    isUserEnterCorrectPin = !isAppLockSet,
                )
            }
            true
        }.execute(Dispatchers.IO) {
            copy(isInitDataLoading = it)
        }
    }

    private fun initInternetListener() {
        setState { copy(isInternetOn = InternetPageUtils.isOnline()) }
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * Premium follows the stored purchase number (0 for none), which the billing check writes, so
     * it stays off until billing says a plan is owned.
     */
    private fun initSwitchStatusListener() {
        viewModelScope.launch(Dispatchers.IO) {
            switchStatusDb?.getStatus(SwitchIdentifier.IS_PREMIUM_ACTIVE.value)?.collect { premiumStatus ->
                setState { copy(isPremiumActive = (premiumStatus?.status ?: 0L) != 0L) }
            }
        }
    }

    private fun initBlockScreenCountListener() {
        viewModelScope.launch(Dispatchers.IO) {
            blockScreenCountDb?.getCount()?.collect { count ->
                setState { copy(blockScreenCount = count) }
            }
        }
    }

    /**
     * Without an argument it goes back to the home tab, as the tab pages' back handlers do.
     */
    fun setStateBottomNavItem(item: MainPageScreen = MainPageScreen.NopoX) {
        setState { copy(selectedBottomNav = item) }
    }

    fun setStateIsShowPremiumPage(isShow: Boolean, premiumFeatureIdentifiers: PremiumFeatureIdentifiers) {
        setState {
            copy(isShowPremiumPage = isShow, premiumFeatureIdentifiers = premiumFeatureIdentifiers)
        }
    }

    /**
     * Closing the intro paywall is stored, so it is not offered again at the next start.
     */
    fun setStateIsShowIntroPremiumPage(isActionDone: Boolean) {
        setState { copy(isIntroPremiumPageActionDone = isActionDone) }
        viewModelScope.launch(Dispatchers.IO) {
            SwitchStatusValues.setIsIntroPremiumPageActionDoneStatus(if (isActionDone) 1 else 0)
        }
    }

    fun setStateIsTermsApprove(isTermsApprove: Boolean) {
        setState { copy(isTermsApprove = isTermsApprove) }
    }

    fun setStateShowSignInPage(isShow: Boolean) {
        setState { copy(isShowSignInPage = isShow) }
    }

    fun setStateShowSelectAppPage(selectType: SelectedAppListIdentifier?) {
        setState { copy(showSelectAppPage = selectType) }
    }

    fun setStateSelectedApp(selectedApp: Pair<DisplayAppsItemModel, SelectedAppListIdentifier>?) {
        setState { copy(selectedApp = selectedApp) }
    }

    fun setStateIsEnterCorrectPin(isCorrect: Boolean) {
        setState { copy(isUserEnterCorrectPin = isCorrect) }
    }

    fun setStateAppOpenFlowIdentifier(appOpenFlowIdentifiers: OutSideAppOpenFlowIdentifiers) {
        setState { copy(appOpenFlowIdentifiers = appOpenFlowIdentifiers) }
    }

    /**
     * After three banner clicks the banner is hidden for an hour, as on the block screen.
     */
    fun updateBannerAdShowStatus(count: Int) {
        if (count >= 3) {
            val eligibleTime = DateTime.now().plusHours(1).millis
            setState { copy(isEligibleForBannerAd = eligibleTime) }
            viewModelScope.launch(Dispatchers.IO) {
                SwitchStatusValues.setIsEligibleForBannerAdStatus(eligibleTime)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    // Premium plans (premium area): the paywalls' plan cards, priced by billing. The repository also
    // keeps the stored premium number in step with billing while this view model lives.
    private val premiumPageDataRepository =
        PremiumPageDataRepository(BillingDataSource.getInstance(appCtx), viewModelScope)

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val premiumPlanDataList = premiumPageDataRepository.purchasePlanData(viewModelScope)
            setState { copy(premiumPlanDataList = premiumPlanDataList) }
        }
    }

    companion object : MavericksViewModelFactory<MainActivityViewModel, MainActivityState> {

        /**
         * Starts in Loading, so the loader shows until the stored flags are read.
         */
        override fun initialState(viewModelContext: ViewModelContext) =
            MainActivityState(isInitDataLoading = Loading())

        override fun create(
            viewModelContext: ViewModelContext,
            state: MainActivityState
        ): MainActivityViewModel {
            return MainActivityViewModel(
                state,
                AppDatabase.getInstance().switchStatusDao(),
                AppDatabase.getInstance().blockScreenCountDao()
            )
        }
    }
}
