/*
 * Keeps the profile page item list in sync with the repository. On creation it loads once, then
 * starts two IO coroutines in viewModelScope: one watches pending request rows and one watches two
 * switch statuses. Every emission from either watcher triggers a full reload that replaces the
 * list in state. All reloads go through getProfilePageItemList, and the companion factory wires
 * the repository and DAOs from the shared database instance.
 */
package com.selritro.nopox.features.profilePage

import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.ViewModelContext
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.pendingRequests.PendingRequestDao
import com.selritro.nopox.database.switchStatus.SwitchIdentifier
import com.selritro.nopox.database.switchStatus.SwitchStatusDao
import com.selritro.nopox.features.profilePage.repository.ProfilePageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine

class ProfilePageViewModel(
    initialState: ProfilePageState,
    private val profilePageRepository: ProfilePageRepository,
    private val pendingRequestDb: PendingRequestDao?,
    private val switchStatusDb: SwitchStatusDao?
) :
    MavericksViewModel<ProfilePageState>(initialState) {

    init {
        viewModelScope.launch(Dispatchers.IO) {
            getProfilePageItemList()
        }
        initPartnerRequestHistoryListener()
        initSwitchStatusListener()
    }

    private fun initSwitchStatusListener() {
        viewModelScope.launch(Dispatchers.IO) {
            val accountabilityPartnerStatusFlow =
                switchStatusDb?.getStatus(SwitchIdentifier.ACCOUNTABILITY_PARTNER.value)
            val premiumStatusFlow =
                switchStatusDb?.getStatus(SwitchIdentifier.IS_PREMIUM_ACTIVE.value)
            // combine emits only after both flows have emitted once, then again whenever either
            // changes. A missing row maps to 0L. The list it builds is never read; it serves only
            // as a change signal. The !! requires a non-null switchStatusDb.
            val combinedFlow = combine(accountabilityPartnerStatusFlow!!, premiumStatusFlow!!) { accountabilityPartnerStatus, premiumStatus ->
                listOf(accountabilityPartnerStatus?.status ?: 0L, premiumStatus?.status ?: 0L)
            }
            // collect suspends for the life of viewModelScope, so this coroutine keeps running
            // until the view model is cleared.
            combinedFlow.collect { getProfilePageItemList() }
        }
    }

    private fun initPartnerRequestHistoryListener() {
        viewModelScope.launch(Dispatchers.IO) {
            // If pendingRequestDb is null, the safe calls skip collection and no listener runs.
            // Each emitted request list is ignored and only triggers a reload.
            pendingRequestDb?.getAllRequests()?.collect { _ ->
               getProfilePageItemList()
            }
        }
    }

    suspend fun getProfilePageItemList() {
        // runCatching discards any repository exception, so a failed load leaves the previous list
        // in state unchanged.
        kotlin.runCatching {
            val profilePageItemList = profilePageRepository.profilePageItemList()
            setState {
                copy(profilePageItemList = profilePageItemList)
            }
        }
    }

    companion object : MavericksViewModelFactory<ProfilePageViewModel, ProfilePageState> {

        override fun create(
            viewModelContext: ViewModelContext,
            state: ProfilePageState
        ): ProfilePageViewModel {
            // Mavericks calls this to build the view model. Both DAOs come from the same
            // AppDatabase singleton.
            val profilePageRepository = ProfilePageRepository()
            val pendingRequestDb = AppDatabase.getInstance().pendingRequestDao()
            val switchStatusDb = AppDatabase.getInstance().switchStatusDao()
            return ProfilePageViewModel(
                state,
                profilePageRepository,
                pendingRequestDb,
                switchStatusDb
            )
        }
    }

}
