/*
 * Renders the main screen from MainActivityViewModel state: an optional banner ad on top, then a
 * Box with one base page and several overlay pages that fade in and out. Each overlay's visibility
 * is worked out from the collected state flags. Callbacks from the overlays write back to the view
 * model or to local state, which changes those flags, so the overlay fades out on the next
 * recomposition.
 */
package com.selritro.nopox.features.mainActivityPage.components

import android.app.Activity
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.BannerAdView
import com.selritro.nopox.commons.utils.adDisplayUtils.GoogleAdMobUtil
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.features.agreeTermsPage.components.AgreeTermsPageContent
import com.selritro.nopox.features.appPasswordPage.components.AppPasswordPageHome
import com.selritro.nopox.features.internetPage.component.InternetPageHome
import com.selritro.nopox.features.mainActivityPage.MainActivityState
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.components.FeaturePurchasePage
import com.selritro.nopox.features.premiumPage.components.IntroPurchasePage
import com.selritro.nopox.features.ratingPage.RatingPageHome
import com.selritro.nopox.features.selectAppPage.components.SelectAppPageContent
import com.selritro.nopox.features.signinSignupPage.components.SignInSignUpPageContent
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Gets the activity's MainActivityViewModel from Mavericks, then stacks pages in one Box. Later
 * children in the Box draw over earlier ones, so the order of the overlays below sets which page
 * wins.
 */
@Composable
fun MainActivityHome() {

    // The cast throws if this composable runs under a context that is not an Activity. The
    // activity is needed to finish it after a failed PIN and is passed to AppLandingPage.
    val activity: Activity = LocalContext.current as Activity

    // Scoped to the hosting activity, so every page that asks for it gets this same instance.
    val mViewModel: MainActivityViewModel = mavericksActivityViewModel()

    // Each collectAsState watches one state property, so a change to any of these recomposes this
    // function.
    val isInternetOn by mViewModel.collectAsState(MainActivityState::isInternetOn)
    val isRatingGiven by mViewModel.collectAsState(MainActivityState::isRatingGiven)
    val isTermsApprove by mViewModel.collectAsState(MainActivityState::isTermsApprove)
    val showSelectAppPage by mViewModel.collectAsState(MainActivityState::showSelectAppPage)
    val showTaskReminderPage by mViewModel.collectAsState(MainActivityState::isShowTaskReminderPage)
    val isInitDataLoading by mViewModel.collectAsState(MainActivityState::isInitDataLoading)
    val isPremiumActive by mViewModel.collectAsState(MainActivityState::isPremiumActive)
    val isShowPremiumPage by mViewModel.collectAsState(MainActivityState::isShowPremiumPage)
    val isIntroPremiumPageActionDone by mViewModel.collectAsState(MainActivityState::isIntroPremiumPageActionDone)
    val blockScreenCount by mViewModel.collectAsState(MainActivityState::blockScreenCount)
    val premiumPlanDataList by mViewModel.collectAsState(MainActivityState::premiumPlanDataList)
    val isShowSignInPage by mViewModel.collectAsState(MainActivityState::isShowSignInPage)
    val isEnterCorrectPin by mViewModel.collectAsState(MainActivityState::isUserEnterCorrectPin)
    // This value is compared with DateTime.now().millis below, so it acts as a time in
    // milliseconds after which the banner may appear.
    val isEligibleForSeeBannerAd by mViewModel.collectAsState(MainActivityState::isEligibleForBannerAd)



    // For Rating Page

    val isShowRatingPage = remember(1) {
        // The constant key makes this behave like a plain remember. The flag lives only while this
        // composable stays in composition. RatingPageHome receives this same state object and can
        // set it to false to hide itself.
        mutableStateOf(true)
    }

    // For Banner Ad

    val bannerAdShowCount = remember(2) {
        // Counts banner ad clicks during this composition only. It starts again at 0 if the
        // composable is recreated.
        mutableStateOf(0)
    }


    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        //banner Ad

        if (bannerAdShowCount.value < 3 && !isPremiumActive && isEligibleForSeeBannerAd <DateTime.now().millis) {
            // The banner shows only while there have been fewer than 3 clicks, premium is off and
            // the eligibility time has passed. After the third click the count is 3, so the
            // condition turns false and the banner goes away. Each click also sends the new count
            // to the view model.
            BannerAdView(GoogleAdMobUtil.mainActivityBannerADId, onAdClick = {
                bannerAdShowCount.value++
                mViewModel.updateBannerAdShowStatus(bannerAdShowCount.value)
            })
        }


        Box (
            modifier=Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ){

            //InternetPage
            if (!isInternetOn){
                // The first matching branch wins: no internet beats loading, loading beats terms,
                // and so on down the chain.
                InternetPageHome()
            }
            else if (isInitDataLoading is Loading<*>){
                // isInitDataLoading is a Mavericks Async. Only Loading shows the loader;
                // Uninitialized, Success and Fail fall through to the next checks.
                AppLoaderView()
            }

            else if (!isTermsApprove) {
                AgreeTermsPageContent()
            }

            // Task Reminder Page
            else if (showTaskReminderPage) {
            }

            //App Landing Page
            else {

                // Reached only when online, not loading, terms approved and no task reminder is
                // pending.
                AppLandingPage(isPremiumActive,mViewModel,activity)
            }


            // Requires more than 5 block screens. A count of 6 shows the page, 5 does not. The
            // page stays hidden once a rating is given or once RatingPageHome clears the shared
            // flag.
            Crossfade(targetState = isShowRatingPage.value && !isRatingGiven && blockScreenCount>5) { isVisible ->
                if (isVisible) {
                    RatingPageHome(isRatingPageShowState = isShowRatingPage, blockScreenCount=blockScreenCount)
                }
            }

            Crossfade(targetState = showSelectAppPage!=null) { isVisible ->
                if (isVisible) {
                    // During the fade-out, Crossfade still draws this content after
                    // showSelectAppPage has become null. The ALL_APPS fallback covers that frame.
                    SelectAppPageContent(isShowToolbar = true, listType = showSelectAppPage ?: SelectedAppListIdentifier.ALL_APPS,
                        selectedApp = {selectedApp,_,selectType->
                            mViewModel.setStateShowSelectAppPage(null)
                            if (selectedApp!=null && selectType!=null) {
                                // The picker is always closed first. A pair is stored only when
                                // both the app and the select type are non-null; otherwise the
                                // selection is cleared.
                                mViewModel.setStateSelectedApp(Pair(selectedApp, selectType))
                            }
                            else {
                                mViewModel.setStateSelectedApp(null)
                            }
                        })
                }
            }

            // Holds back while the rating page is due. For example, with a count of 6, no rating
            // given and the rating flag true, this stays hidden so the rating page shows alone.
            Crossfade(
                targetState = premiumPlanDataList.isNotEmpty() &&
                        !isPremiumActive &&
                        isShowPremiumPage &&
                        isInternetOn &&
                        isTermsApprove &&
                        (((!isShowRatingPage.value || isRatingGiven)) || blockScreenCount<=5)
                ) { isVisible ->
                if (isVisible) {
                    FeaturePurchasePage(mViewModel)
                }
            }

            Crossfade(
                targetState = premiumPlanDataList.isNotEmpty() &&
                        !isPremiumActive &&
                        !isIntroPremiumPageActionDone &&
                        isInternetOn &&
                        isTermsApprove
            ) { isVisible ->
                if (isVisible) {
                    // Drawn after the feature purchase page, so it covers that page when both
                    // conditions are true.
                    IntroPurchasePage(mViewModel)
                }
            }

            Crossfade(targetState = !isEnterCorrectPin) { isVisible ->
                if (isVisible) {
                    // A correct PIN sets the state to true, which removes this overlay. Any
                    // failure finishes the activity instead.
                    AppPasswordPageHome(isSuccess = { isSuccess ->
                        if (isSuccess) {
                            Timber.d("isSuccess==>>")
                            mViewModel.setStateIsEnterCorrectPin(true)
                        } else {
                            activity.finish()
                        }
                        })
                }
            }

            Crossfade(targetState = isShowSignInPage) { isVisible ->
                if (isVisible) {
                    // As the last child, the sign-in page draws over every other page, including
                    // the PIN overlay. Its callback only hides it again.
                    SignInSignUpPageContent(isSignIn = {
                        mViewModel.setStateShowSignInPage(false)
                    })
                }
            }
        }
    }
}
