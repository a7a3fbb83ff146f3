package com.selritro.nopox.features.selectAppPage

import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.ViewModelContext
import selectapp.SelectAppState

class SelectAppPageViewModel(
    initialState: SelectAppState,
) : MavericksViewModel<SelectAppState>(initialState) {

    /**
     * This factory needs no dependencies beyond the state Mavericks passes in.
     */
    companion object  : MavericksViewModelFactory<SelectAppPageViewModel, SelectAppState> {
        /**
         * Returning null leaves building the initial state to Mavericks.
         */
        override fun initialState(viewModelContext: ViewModelContext) = null

        override fun create(
            viewModelContext: ViewModelContext,
            state: SelectAppState
        ): SelectAppPageViewModel {
            return SelectAppPageViewModel(
                initialState = state
            )
        }
    }
}
