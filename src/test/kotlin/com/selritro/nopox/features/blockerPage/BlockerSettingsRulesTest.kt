/*
 * Checks the blocker cards' switch logic without drawing any UI. Each test builds a
 * BlockerPageViewModel over the real Room DAOs and waits on its stateFlow until the wanted card
 * appears. It then drives the same action objects the screen uses: flip invokes
 * BlockerSettingSwitchChangeAction with the opposite of the card's current status, and
 * SettingItemDisableAction is fed an edited card copy. Results are read back from
 * SwitchStatusValues, PendingRequestValues and the view model states. The database is emptied
 * before every test, so any stored setting a test relies on has to be written before its view
 * model is built.
 */
package com.selritro.nopox.features.blockerPage

import android.app.Activity
import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.airbnb.mvrx.Mavericks
import com.google.firebase.FirebaseApp
import com.selritro.nopox.R
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.database.switchStatus.SwitchIdentifier
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.components.BlockerSettingSwitchChangeAction
import com.selritro.nopox.features.blockerPage.components.SettingItemDisableAction
import com.selritro.nopox.commons.utils.GsonUtils
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordIdentifier
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordListValues
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.features.blockerPage.repository.BlockerPageRepository
import com.selritro.nopox.features.mainActivityPage.MainActivityState
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

/**
 * The blocker cards' switch as the screen wires it (BlockerSettingSwitchChangeAction over the
 * view model, the stored settings and the settings list built from them).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlockerSettingsRulesTest {
    /**
     * A getter, so each use asks ApplicationProvider again; Robolectric sets up a new Application
     * for each test.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Application>()
    private val database get() = AppDatabase.getInstance()
    /**
     * A text state shared with every action as its message output; the paywall test reads the
     * message the action wrote into it.
     */
    private val toast = mutableStateOf("")

    @Before
    fun emptyDatabase() = runBlocking {
        // Registers the Robolectric application as splitties' application context, for code that
        // reads that context instead of taking one as a parameter.
        context.injectAsAppCtx()
        // As the app's start does; the Firestore mirror then finds no signed-in user and is skipped.
        FirebaseApp.initializeApp(context)
        // Mavericks must be initialized before any BlockerPageViewModel is constructed in a test.
        Mavericks.initialize(context)
        // Room does not allow clearAllTables on the main thread, so it runs on the IO dispatcher;
        // each test then starts with no switches, requests or keywords stored.
        withContext(Dispatchers.IO) { database.clearAllTables() }
    }

    /**
     * A new view model per call, starting from an empty BlockerPageState; its cards come from what
     * the DAOs hold when it loads, so setup writes must come first.
     */
    private fun viewModel() = BlockerPageViewModel(
        BlockerPageState(), BlockerPageRepository(),
        database.switchStatusDao(), database.selectedAppsListDao(), database.selectedKeywordDao(),
        database.stopMeDurationDao(), database.stopMeSessionCountDao(), database.pendingRequestDao(),
        database.vpnCustomDnsDao(), database.blockScreenCountDao()
    )

    /**
     * Blocks until an emitted state has a card with this identifier that also passes condition,
     * and fails with a timeout after 10 seconds. The default condition accepts the first list that
     * holds the card at all. Called again after an action, it waits for the card's new look; for
     * example, { it.switchStatus } waits until the card shows the switch on.
     */
    private fun BlockerPageViewModel.card(
        identifier: SettingPageItemIdentifiers,
        condition: (SettingPageItemModel) -> Boolean = { true }
    ): SettingPageItemModel = runBlocking {
        withTimeout(10_000) {
            stateFlow.first { state -> state.settingsPageItemList.any { it.identifier == identifier && condition(it) } }
        }.settingsPageItemList.first { it.identifier == identifier }
    }

    /** Flips the card's switch the way its CustomSwitch does, for a user with the given partner. */
    private fun flip(
        card: SettingPageItemModel, vm: BlockerPageViewModel, mainViewModel: MainActivityViewModel,
        partner: AccountabilityPartnerTypeIdentifiers = AccountabilityPartnerTypeIdentifiers.NONE
    ) {
        // Builds the action with empty models for the other card slots and a new Activity, then
        // invokes it with the negated status: a card that is off asks to be turned on, and one
        // that is on asks to be turned off.
        BlockerSettingSwitchChangeAction(
            card, context, false, mainViewModel, toast, vm,
            mutableStateOf(SettingPageItemModel()), partner.value, mutableStateOf(SettingPageItemModel()),
            Robolectric.buildActivity(Activity::class.java).get(), mutableStateOf(false), 0L
        ).invoke(!card.switchStatus)
    }

    /**
     * Polls check every 20 ms until it returns true; after 10 seconds withTimeout throws and the
     * test fails.
     */
    private fun awaitTrue(check: suspend () -> Boolean) = runBlocking {
        withTimeout(10_000) { while (!check()) delay(20) }
    }

    @Test
    fun turningASwitchOnStoresItAndTheCardShowsItOn() {
        // No partner is stored, so turning a card on is expected to take effect at once.
        val vm = viewModel()
        val card = vm.card(SettingPageItemIdentifiers.PORN_BLOCKER)
        assertFalse(card.switchStatus)

        flip(card, vm, MainActivityViewModel(MainActivityState(), null, null))

        // The switch is stored asynchronously, so it is polled rather than read once.
        awaitTrue { SwitchStatusValues.getPornBlockerSwitchStatus() }
        vm.card(SettingPageItemIdentifiers.PORN_BLOCKER) { it.switchStatus }
    }

    @Test
    fun turningAProtectedSwitchOffWithAPartnerFilesARequestAndKeepsItOn() {
        runBlocking {
            // Both values are written before the view model exists, so its first list already
            // shows the porn blocker on, with a real-friend partner.
            SwitchStatusValues.setPornBlockSwitchStatus(1)
            SwitchStatusValues.setAccountabilityPartnerTypeStatus(AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value, "friend@example.com")
        }
        val vm = viewModel()
        val card = vm.card(SettingPageItemIdentifiers.PORN_BLOCKER) { it.switchStatus }

        flip(card, vm, MainActivityViewModel(MainActivityState(), null, null), AccountabilityPartnerTypeIdentifiers.REAL_FRIEND)

        awaitTrue { !PendingRequestValues.getPendingRequestItem(PartnerPendingRequestIdentifier.TURN_OFF_PORN_BLOCKER).isNullOrEmpty() }
        // single() also checks that one flip files exactly one turn-off request, not a duplicate.
        val request = runBlocking { PendingRequestValues.getPendingRequestItem(PartnerPendingRequestIdentifier.TURN_OFF_PORN_BLOCKER)!!.single() }
        assertEquals(SwitchIdentifier.PORN_BLOCKER.value, request.itemKey)
        assertEquals(AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value, request.apType)
        // With a partner, the switch stays on until the request is answered.
        assertTrue(runBlocking { SwitchStatusValues.getPornBlockerSwitchStatus() })
        // the card lists the request under it
        vm.card(SettingPageItemIdentifiers.PORN_BLOCKER) { it.pendingRequestItemModelFirst?.size == 1 }
    }

    @Test
    fun aPremiumOnlyCardOpensThePaywallForAFreeUserAndStoresNothing() {
        val vm = viewModel()
        val mainViewModel = MainActivityViewModel(MainActivityState(), null, null)
        // No premium status is stored after the database is emptied, so this user is free when
        // flipping the YouTube Shorts card.
        val card = vm.card(SettingPageItemIdentifiers.BLOCK_YT_SHORTS)

        flip(card, vm, mainViewModel)

        // The paywall request appears on the MainActivityViewModel passed to flip, not on the
        // blocker view model.
        val state = runBlocking { withTimeout(10_000) { mainViewModel.stateFlow.first { it.isShowPremiumPage } } }
        assertEquals(PremiumFeatureIdentifiers.BLOCK_YT_SHORT, state.premiumFeatureIdentifiers)
        assertEquals(context.getString(R.string.premium_feature_error), toast.value)
        assertFalse(runBlocking { SwitchStatusValues.getBlockYoutubeShortsSwitchStatus() })
    }

    @Test
    fun anApprovedWhiteListRequestAddsItsKeywordsToTheWhiteListAndTakesThemOffTheBlockList() {
        // casino starts on the block list, so the approval has to move it there rather than only
        // add it to the white list.
        runBlocking { SelectedKeywordListValues.insertSelectedKeyword(SelectedKeywordIdentifier.PORN_BLOCKER_BLOCK_LIST.value, "casino") }
        val vm = viewModel()
        val card = vm.card(SettingPageItemIdentifiers.BLOCKER_CUSTOM_KEYWORD_WEBSITE)
        // what the long-sentence page hands on once the sentence is typed (CustomKeywordResultHandler
        // moves the white-list keys into the first slots and the keywords into customMessage)
        SettingItemDisableAction(vm).invoke(
            card.copy(
                valueStoreKeyFirst = card.valueStoreKeySecond,
                requestStoreKeyFirst = card.requestStoreKeySecond,
                customMessage = GsonUtils.createStringFromDataObject(listOf("casino", "dice"))
            )
        )

        // Waits for a state with both keywords on the white list and the block list empty, which
        // means casino has left the block list.
        val state = runBlocking {
            withTimeout(10_000) { vm.stateFlow.first { it.whiteListKeywords.size == 2 && it.blockListKeywords.isEmpty() } }
        }
        // Compared as sets, because the order of the stored keywords is not checked.
        assertEquals(setOf("casino", "dice"), state.whiteListKeywords.map { it.keyword }.toSet())
    }
}
