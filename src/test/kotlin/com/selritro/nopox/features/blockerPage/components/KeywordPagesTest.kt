/*
 * Robolectric Compose tests for the keyword pages, composed inside a bare ComponentActivity and
 * joined to handlers the same way the blocker home joins them, with a real BlockerPageViewModel
 * and MainActivityViewModel over the database. The test class owns the Compose states that the
 * handlers read and write (keywordPage, showAddPage, longSentencePage, toast), so each test can
 * check what is stored and shown as well as where the page navigated. Before each test the
 * database is emptied and Firebase and Mavericks are set up. given() must seed the partner,
 * keywords and premium before open(), because open() builds the view models and waits for their
 * first load from the database. filePicker stands in for the system picker through the activity
 * result registry.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.resumeComposeMainDispatcher
import android.app.Application
import android.content.ComponentName
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import com.airbnb.mvrx.Mavericks
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.withState
import com.android.billingclient.api.LocalPlayStore
import com.google.firebase.FirebaseApp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.googleBillingUtils.ProductIdIdentifiers
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordIdentifier
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordListValues
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.BlockerPageState
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.features.blockerPage.repository.BlockerPageRepository
import com.selritro.nopox.features.mainActivityPage.MainActivityState
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.theme.NopoXTheme
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

/**
 * The keyword pages as the blocker home opens them: the block/white list page with its handlers,
 * the settings keyword page, and the add dialog, over the blocker view model and the database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class KeywordPagesTest {
    /**
     * Order 0 runs this before the Compose rule at order 1 launches ComponentActivity, so the
     * shadow package manager can resolve that activity under the plain Application configured
     * above.
     */
    @get:Rule(order = 0)
    val hostActivity = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * These getters are read on every use rather than stored when the test instance is created.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Application>()
    private val database get() = AppDatabase.getInstance()
    private val blockList = SelectedKeywordIdentifier.PORN_BLOCKER_BLOCK_LIST.value
    private val whiteList = SelectedKeywordIdentifier.PORN_BLOCKER_WHITE_LIST.value
    private val settingsList = SelectedKeywordIdentifier.SETTING_PAGE_BLOCK_LIST.value

    /**
     * The test instance owns these states, and open() hands them to the handlers, so the tests can
     * read where a handler navigated or whether the add dialog closed.
     */
    private val keywordPage = mutableStateOf(CustomKeywordIdentifiers.NONE)
    private val showAddPage = mutableStateOf(false)
    private val longSentencePage = mutableStateOf(SettingPageItemModel())
    private val toast = mutableStateOf("")

    @Before
    fun emptyDatabase() = runBlocking {
        resumeComposeMainDispatcher()
        // This registers the test application as the app context that splitties hands out.
        context.injectAsAppCtx()
        // As the app's start does; the Firestore mirror then finds no signed-in user and is skipped.
        // Crashlytics, started with it, would end the test JVM over an error of Firebase Sessions'
        // client, which finds no service to bind under Robolectric once the activity starts.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // The default uncaught-exception handler saved above is restored right after
        // initialisation, undoing any handler installed during it.
        FirebaseApp.initializeApp(context)
        Thread.setDefaultUncaughtExceptionHandler(handler)
        // Mavericks must be initialised before open() builds the first view model.
        Mavericks.initialize(context)
        withContext(Dispatchers.IO) { database.clearAllTables() }
    }

    /**
     * given() sets this flag so that open() waits for the store's purchase to reach the main view
     * model.
     */
    private var paid = false

    /**
     * keywords comes after the defaulted parameters, so callers pass it by name, for example
     * keywords = arrayOf(blockList to "casino").
     */
    private fun given(partner: AccountabilityPartnerTypeIdentifiers = AccountabilityPartnerTypeIdentifiers.NONE, premium: Boolean = false, vararg keywords: Pair<String, String>) =
        runBlocking {
            // Premium follows billing (the main view model stores what the store holds), so it is bought.
            if (premium) {
                LocalPlayStore.approvePayments(true)
                // first throws if the store's catalogue lacks the lifetime product, which stops
                // the test early.
                LocalPlayStore.buy(LocalPlayStore.catalog.first { it.productId == ProductIdIdentifiers.INAPP_LIFETIME.value })
                paid = true
            }
            if (partner != AccountabilityPartnerTypeIdentifiers.NONE) {
                SwitchStatusValues.setAccountabilityPartnerTypeStatus(partner.value, "friend@example.com")
            }
            // Each pair names the list first and then the keyword.
            keywords.forEach { (list, keyword) -> SelectedKeywordListValues.insertSelectedKeyword(list, keyword) }
        }

    /** Opens one keyword page joined as BlockerPageHome joins it, once the settings list holds its cards. */
    private fun open(
        page: CustomKeywordIdentifiers,
        partner: AccountabilityPartnerTypeIdentifiers = AccountabilityPartnerTypeIdentifiers.NONE,
        pickedFile: Uri? = null,
    ): BlockerPageViewModel {
        // The view model is built only after given() has written its rows, so its first load
        // already sees them.
        val vm = BlockerPageViewModel(
            BlockerPageState(), BlockerPageRepository(),
            database.switchStatusDao(), database.selectedAppsListDao(), database.selectedKeywordDao(),
            database.stopMeDurationDao(), database.stopMeSessionCountDao(), database.pendingRequestDao(),
            database.vpnCustomDnsDao(), database.blockScreenCountDao()
        )
        val mainVm = MainActivityViewModel(MainActivityState(), database.switchStatusDao(), null)
        runBlocking {
            // Both waits share the 10 s timeout. open() goes on only once the settings list holds
            // the custom-keyword card and the main view model's first load has succeeded. A
            // timeout throws and fails the test.
            withTimeout(10_000) {
                vm.stateFlow.first { state -> state.settingsPageItemList.any { it.identifier == SettingPageItemIdentifiers.BLOCKER_CUSTOM_KEYWORD_WEBSITE } }
                mainVm.stateFlow.first { it.isInitDataLoading is Success }
            }
        }
        // The page is chosen before setContent, so the first frame already shows it.
        keywordPage.value = page
        compose.setContent {
            // These collected states are the same State objects passed into the handlers, so the
            // handlers read live view-model values.
            val settingsPageItemList = vm.collectAsState(BlockerPageState::settingsPageItemList)
            val whiteListKeywords = vm.collectAsState(BlockerPageState::whiteListKeywords)
            val blockListKeywords = vm.collectAsState(BlockerPageState::blockListKeywords)
            val settingsKeywords = vm.collectAsState(BlockerPageState::settingsKeywords)
            val isPremiumActive = mainVm.collectAsState(MainActivityState::isPremiumActive)
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides filePicker(pickedFile)) {
                NopoXTheme {
                    // Any other page value, such as NONE after a handler closes the page, composes
                    // nothing, so a closed page leaves the screen empty.
                    when (keywordPage.value) {
                        CustomKeywordIdentifiers.SYSTEM_KEYWORD -> SettingsKeywordPageContent(
                            mainVm, vm, KeywordPageActionHandler(
                                keywordPage, mainVm, context, toast, partner.value, vm, longSentencePage,
                                settingsPageItemList, isPremiumActive, settingsKeywords, showAddPage
                            )
                        )

                        CustomKeywordIdentifiers.BLOCKLIST, CustomKeywordIdentifiers.WHITELIST -> CustomKeywordPageContent(
                            customKeywordIdentifiers = keywordPage.value,
                            mainActivityViewModel = mainVm,
                            blockerPageViewModel = vm,
                            onBack = BlockerPageCustomKeywordHandler(
                                keywordPage, mainVm, context, toast, partner.value, vm, longSentencePage,
                                settingsPageItemList, isPremiumActive, blockListKeywords, showAddPage, whiteListKeywords
                            ),
                            bulkKeywords = BlockerPageKeywordListHandler(settingsPageItemList, vm)
                        )

                        else -> {}
                    }
                    // The add dialog is drawn on top of whichever page is open, for as long as
                    // showAddPage is true.
                    if (showAddPage.value) {
                        AddCustomKeywordPageContent(
                            showAddPage, keywordPage.value, vm, isPremiumActive.value,
                            CustomKeywordActionHandler(mainVm, context, toast, settingsPageItemList, isPremiumActive, whiteListKeywords),
                            CustomKeywordResultHandler(
                                compose.activity, partner.value, vm, keywordPage, longSentencePage, toast, context,
                                settingsPageItemList, isPremiumActive, mainVm
                            )
                        )
                    }
                }
            }
        }
        // The store answers on the main looper, after the first frame: run it until premium is on.
        if (paid) compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); withState(mainVm) { it.isPremiumActive } }
        return vm
    }

    /** The system file picker, answering with the given file. */
    private fun filePicker(uri: Uri?) = object : ActivityResultRegistryOwner {
        // onLaunch hands the given Uri straight back as the contract's output, without building or
        // parsing an Intent. That fits a contract whose result is a Uri, and passes null when no
        // file is given.
        override val activityResultRegistry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                dispatchResult(requestCode, uri)
            }
        }
    }

    /**
     * orEmpty turns a null query result into an empty list. The result is a set, so neither order
     * nor duplicates are checked.
     */
    private fun stored(list: String) = runBlocking { database.selectedKeywordDao().getKeywordAllNormal(list).orEmpty().map { it.keyword }.toSet() }

    private fun awaitStored(list: String, keywords: Set<String>) = compose.waitUntil(10_000) { stored(list) == keywords }

    /**
     * A null result from the query becomes an empty list, so polling with isNotEmpty works before
     * any request exists.
     */
    private fun requests(identifier: PartnerPendingRequestIdentifier) = runBlocking { PendingRequestValues.getPendingRequestItem(identifier).orEmpty() }

    /**
     * onNode needs exactly one match, so the page must show a single node with the Button role
     * when this is used.
     */
    private fun addButton() = compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))

    private fun typeAndAdd(keyword: String) {
        compose.onNode(hasSetTextAction()).performTextInput(keyword)
        compose.onNodeWithText(context.getString(R.string.add)).performClick()
    }

    /** The title's back arrow, then the search bar's search icon, spacer and sort icon: the clickable nodes without text or role. */
    private fun searchBarIcons() = compose.onAllNodes(hasClickAction() and SemanticsMatcher("no text, no role") {
        // A node counts only if it has no text and no role at all, which keeps buttons and
        // labelled items out of the indices.
        it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() && it.config.getOrNull(SemanticsProperties.Role) == null
    })

    private fun shown(keyword: String) = compose.onAllNodes(androidx.compose.ui.test.hasText(keyword)).fetchSemanticsNodes().isNotEmpty()

    /**
     * The vertical position in the root is used to compare list order. onNodeWithText needs the
     * keyword to appear exactly once.
     */
    private fun top(keyword: String) = compose.onNodeWithText(keyword).fetchSemanticsNode().positionInRoot.y

    @Test
    fun oneKeywordIsAddedToTheBlockListNormalised() {
        open(CustomKeywordIdentifiers.BLOCKLIST)
        addButton().performClick()
        typeAndAdd("https://Casino.com/")

        awaitStored(blockList, setOf("casino.com"))
        compose.waitUntil(10_000) { shown("casino.com") }
        // The dialog closes by itself after a successful add.
        assertFalse(showAddPage.value)
    }

    @Test
    fun anEmptyKeywordIsRefusedAndTheDialogStaysOpen() {
        open(CustomKeywordIdentifiers.BLOCKLIST)
        addButton().performClick()
        // The add button is pressed with the field left empty.
        compose.onNodeWithText(context.getString(R.string.add)).performClick()

        compose.onNodeWithText(context.getString(R.string.add_custom_keyword_text_limit_error)).assertExists()
        assertTrue(showAddPage.value)
        assertEquals(emptySet<String>(), stored(blockList))
    }

    @Test
    fun severalKeywordsAreAddedAtOnce() {
        // Premium is bought before the page opens, so the paid state is in place when the
        // multiple-keyword option is used.
        given(premium = true)
        open(CustomKeywordIdentifiers.BLOCKLIST)
        addButton().performClick()
        // In multiple mode each add only collects a keyword, and submit then stores them all
        // together.
        compose.onNodeWithText(context.getString(R.string.multipal_keyword_add_tag)).performClick()
        typeAndAdd("casino")
        typeAndAdd("poker")
        compose.onNodeWithText(context.getString(R.string.submit_tag)).performClick()

        awaitStored(blockList, setOf("casino", "poker"))
    }

    @Test
    fun searchShowsOnlyTheMatchingKeywordsUntilBackClosesIt() {
        given(keywords = arrayOf(blockList to "casino", blockList to "poker"))
        open(CustomKeywordIdentifiers.BLOCKLIST)
        compose.waitUntil(10_000) { shown("poker") }
        searchBarIcons()[1].performClick()
        // Lower-case "casino" still matches "CAS", so the search is expected to ignore case.
        compose.onNode(hasSetTextAction()).performTextInput("CAS")

        compose.waitUntil(10_000) { !shown("poker") }
        assertTrue(shown("casino"))

        // back closes the search, and its text goes with it
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // Once back has been pressed, the full list returns, so the search text did not survive.
        compose.waitUntil(10_000) { shown("poker") }
    }

    @Test
    fun sortingAToZOrdersTheList() {
        given(keywords = arrayOf(blockList to "poker", blockList to "casino", blockList to "dice"))
        open(CustomKeywordIdentifiers.BLOCKLIST)
        compose.waitUntil(10_000) { shown("dice") }
        // Choosing an order closes the sort menu, which is why the other option is checked to be
        // absent.
        searchBarIcons()[3].performClick()
        compose.onNodeWithText(context.getString(R.string.a_to_z_tag)).performClick()

        // Smaller y means higher on screen, so this expects casino above dice above poker.
        compose.waitUntil(10_000) { top("casino") < top("dice") && top("dice") < top("poker") }
        compose.onNodeWithText(context.getString(R.string.z_to_a_tag)).assertDoesNotExist()
    }

    @Test
    fun deletingOneWhiteListKeywordRemovesItAtOnce() {
        given(keywords = arrayOf(whiteList to "casino", whiteList to "poker"))
        open(CustomKeywordIdentifiers.WHITELIST)
        compose.waitUntil(10_000) { shown("casino") }
        // A long press selects the keyword, and the delete-selected action then removes the whole
        // selection.
        compose.onNodeWithText("casino").performTouchInput { longClick() }
        compose.onNodeWithText(context.getString(R.string.delete_all_selected)).performClick()

        // With no partner set, the white-list delete goes straight to the database.
        awaitStored(whiteList, setOf("poker"))
        compose.waitUntil(10_000) { !shown("casino") }
    }

    @Test
    fun deletingABlockListKeywordFilesARequestWithThePartner() {
        given(AccountabilityPartnerTypeIdentifiers.REAL_FRIEND, keywords = arrayOf(blockList to "casino"))
        open(CustomKeywordIdentifiers.BLOCKLIST, AccountabilityPartnerTypeIdentifiers.REAL_FRIEND)
        compose.waitUntil(10_000) { shown("casino") }
        compose.onNodeWithText("casino").performTouchInput { longClick() }
        compose.onNodeWithText(context.getString(R.string.delete_all_selected)).performClick()

        // With a real-friend partner, the delete becomes a pending request instead of a removal.
        compose.waitUntil(10_000) { requests(PartnerPendingRequestIdentifier.REMOVE_BLOCK_KEYWORD).isNotEmpty() }
        val request = requests(PartnerPendingRequestIdentifier.REMOVE_BLOCK_KEYWORD).single()
        assertEquals(blockList, request.itemKey)
        // The keywords travel as a JSON array of strings, and the request's item key names the
        // list.
        assertEquals("[\"casino\"]", request.keyWord)
        // The keyword stays stored, and the page is closed back to NONE while the request waits.
        assertEquals(setOf("casino"), stored(blockList))
        assertEquals(CustomKeywordIdentifiers.NONE, keywordPage.value)
    }

    @Test
    fun aKeywordAddedToTheWhiteListGoesToThePartnerAsOneRequest() {
        given(AccountabilityPartnerTypeIdentifiers.REAL_FRIEND, keywords = arrayOf(blockList to "casino"))
        open(CustomKeywordIdentifiers.WHITELIST, AccountabilityPartnerTypeIdentifiers.REAL_FRIEND)
        addButton().performClick()
        typeAndAdd("casino")

        compose.waitUntil(10_000) { requests(PartnerPendingRequestIdentifier.ADD_WHITELIST_KEYWORD).isNotEmpty() }
        val request = requests(PartnerPendingRequestIdentifier.ADD_WHITELIST_KEYWORD).single()
        assertEquals(whiteList, request.itemKey)
        assertEquals("[\"casino\"]", request.keyWord)
        // it moves once the partner approves
        assertEquals(setOf("casino"), stored(blockList))
        assertEquals(CustomKeywordIdentifiers.NONE, keywordPage.value)
    }

    @Test
    fun aFileOfKeywordsIsImportedIntoTheBlockList() {
        given(premium = true)
        // The file mixes case, commas, a blank line and a padded duplicate of "casino". The
        // expected set is "casino", "poker" and "dice", but because stored() returns a set, this
        // cannot tell whether "casino" was stored twice.
        val file = File(context.filesDir, "keywords.txt").apply { writeText("Casino\npoker, dice\n\n casino\n") }
        open(CustomKeywordIdentifiers.BLOCKLIST, pickedFile = Uri.fromFile(file))
        val pageTitle = context.getString(R.string.blocklist_keyword_web_page_title)
        // The card title holds "123" where the page's title goes, so the label is rebuilt the same
        // way before the tap.
        compose.onNodeWithText(context.getString(R.string.import_keyword_card_title).replace("123", pageTitle)).performClick()

        awaitStored(blockList, setOf("casino", "poker", "dice"))
    }

    @Test
    fun theListIsExportedToATextFile() {
        given(keywords = arrayOf(blockList to "casino", blockList to "poker"))
        open(CustomKeywordIdentifiers.BLOCKLIST)
        compose.waitUntil(10_000) { shown("poker") }
        val pageTitle = context.getString(R.string.blocklist_keyword_web_page_title)
        compose.onNodeWithText(context.getString(R.string.export_keyword_card_title).replace("123", pageTitle)).performClick()

        // where the export card says: the Downloads folder
        val exported = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "NopoXBlockList.txt")
        compose.waitUntil(10_000) { exported.exists() && exported.readLines().toSet() == setOf("casino", "poker") }
    }

    @Test
    fun backOnTheSettingsKeywordPageClosesOnlyThatPage() {
        open(CustomKeywordIdentifiers.SYSTEM_KEYWORD)
        // Back is sent on the UI thread, where the dispatcher expects its callers.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

        assertEquals(CustomKeywordIdentifiers.NONE, keywordPage.value)
        // Back closes only the keyword page; the activity itself keeps running.
        assertFalse(compose.activity.isFinishing)
    }

    @Test
    fun deletingASettingsKeywordFilesTheRequestUnderTheKeywordList() {
        given(AccountabilityPartnerTypeIdentifiers.REAL_FRIEND, keywords = arrayOf(settingsList to "wifi"))
        open(CustomKeywordIdentifiers.SYSTEM_KEYWORD, AccountabilityPartnerTypeIdentifiers.REAL_FRIEND)
        compose.waitUntil(10_000) { shown("wifi") }
        // On the settings keyword page a long press alone files the removal request, with no
        // delete-selected tap.
        compose.onNodeWithText("wifi").performTouchInput { longClick() }

        compose.waitUntil(10_000) { requests(PartnerPendingRequestIdentifier.REMOVE_SETTING_KEYWORD).isNotEmpty() }
        val request = requests(PartnerPendingRequestIdentifier.REMOVE_SETTING_KEYWORD).single()
        // The request is filed under the settings keyword list's identifier, with the keyword in a
        // JSON array.
        assertEquals(settingsList, request.itemKey)
        assertEquals("[\"wifi\"]", request.keyWord)
    }
}
