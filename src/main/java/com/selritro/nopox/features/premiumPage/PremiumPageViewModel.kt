/*
 * Holds the paywall screens' feature lists and hands plan purchases to billing. Construction
 * builds a repository around the billing source and this view model's scope. It then starts two
 * independent IO loads, whose Async results land in appFeatureList and introAppFeatureList. buySku
 * passes the caller's Activity straight through to the repository.
 */
package com.selritro.nopox.features.premiumPage

import android.app.Activity
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.ViewModelContext
import com.selritro.nopox.commons.utils.googleBillingUtils.BillingDataSource
import com.selritro.nopox.features.premiumPage.repository.PremiumPageDataRepository
import kotlinx.coroutines.Dispatchers

/**
 * The paywalls' view model: the feature lists they show, and the purchase of the plan the user picks.
 * Plans and premium status come from MainActivityViewModel.
 */
class PremiumPageViewModel(
    initialState: PremiumPageState,
    billingDataSource: BillingDataSource,
) : MavericksViewModel<PremiumPageState>(initialState) {

    /**
     * The repository gets viewModelScope, so any work it launches there is cancelled when this
     * view model is cleared.
     */
    private val premiumPageDataRepository = PremiumPageDataRepository(billingDataSource, viewModelScope)

    /**
     * Both loads start here and run concurrently. Each field moves from Loading to Success or Fail
     * on its own.
     */
    init {
        getAppFeatureList()
        getIntroAppFeatureList()
    }

    /**
     * appFeatureList is filled from the repository's full intro list, not from the first-time list
     * loaded below.
     */
    private fun getAppFeatureList() {
        suspend {
            premiumPageDataRepository.getIntroAllFeatureList()
        }.execute(Dispatchers.IO) {
            copy(appFeatureList = it)
        }
    }

    private fun getIntroAppFeatureList() {
        suspend {
            premiumPageDataRepository.getFirstTimeDisplayIntroFeatureList()
        }.execute(Dispatchers.IO) {
            copy(introAppFeatureList = it)
        }
    }

    fun buySku(activity: Activity, sku: String) {
        premiumPageDataRepository.buySku(activity, sku)
    }

    companion object : MavericksViewModelFactory<PremiumPageViewModel, PremiumPageState> {

        override fun create(
            viewModelContext: ViewModelContext,
            state: PremiumPageState
        ): PremiumPageViewModel {
            // The billing source is obtained from the application in the view model context, not
            // from an activity.
            return PremiumPageViewModel(state, BillingDataSource.getInstance(viewModelContext.app()))
        }
    }
}
