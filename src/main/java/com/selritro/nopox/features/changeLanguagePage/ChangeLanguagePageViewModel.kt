/*
 * Backs the language change page with a Mavericks view model whose state is ChangeLanguageState.
 * Instances come from the companion factory, which passes each of them the single
 * ChangeLanguageRepository held in the companion. Building a view model starts the language list
 * fetch on the default dispatcher.
 */
package com.selritro.nopox.features.changeLanguagePage

import changelanguage.ChangeLanguageState
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.ViewModelContext
import kotlinx.coroutines.Dispatchers
import language.ChangeLanguageRepository
import org.koin.core.component.KoinComponent

class ChangeLanguagePageViewModel(
    initialState: ChangeLanguageState,
    private val changeLanguageRepository: ChangeLanguageRepository
) : MavericksViewModel<ChangeLanguageState>(initialState) {


    init {
        loadLanguage()
    }

    companion object : MavericksViewModelFactory<ChangeLanguagePageViewModel, ChangeLanguageState>, KoinComponent {
        /**
         * This is created once with the companion, so every view model built by create shares this
         * repository instance.
         */
        val defaultRepository = ChangeLanguageRepository()

        /**
         * Returning null leaves Mavericks to build the first state itself before it is passed to
         * create.
         */
        override fun initialState(viewModelContext: ViewModelContext) = null

        override fun create(
            viewModelContext: ViewModelContext,
            state: ChangeLanguageState
        ): ChangeLanguagePageViewModel {
            return ChangeLanguagePageViewModel(
                initialState = state,
                changeLanguageRepository = defaultRepository
            )
        }
    }

    private fun loadLanguage() {
        suspend { changeLanguageRepository.getLanguageList() }.execute(Dispatchers.Default) { this }
    }


}
