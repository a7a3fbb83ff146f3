/*
 * Robolectric tests that drive MainActivity through Compose and check the VPN filter from three
 * sides: the VPN switch row stored in the database, the intents the app asks to start for
 * MyVpnService, and the DNS servers that the TunnelBuilder shadow records while the service builds
 * its tunnel. Setup clears the database, approves the terms, calls setOnline, enables the
 * accessibility service and approves payments. launch() must come after setup, because it buys
 * premium on the paywall before scrolling to the VPN card. Static state (the recorded DNS list and
 * MyVpnService.ServiceAction.IS_RUNNING) outlives a test and is reset in setup. The form test
 * skips the UI and runs ValidateCustomDns against a view model built from the database's DAOs.
 */
package com.selritro.nopox.features.blockerPage

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.Settings
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.input.TextFieldValue
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.android.billingclient.api.LocalPlayStore
import com.selritro.nopox.R
import com.selritro.nopox.setOnline
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.database.switchStatus.SwitchIdentifier
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsItemModel
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsValues
import com.selritro.nopox.features.blockerPage.components.ValidateCustomDns
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.VpnConnectionTypeIdentifiers
import com.selritro.nopox.features.blockerPage.repository.BlockerPageRepository
import com.selritro.nopox.features.blockerPage.service.MyAccessibilityService
import com.selritro.nopox.features.blockerPage.service.MyVpnService
import com.selritro.nopox.features.mainActivityPage.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowVpnService

/**
 * The VPN DNS filter from the blocker tab, for a user who bought premium on the intro paywall:
 * the VPN card's modes and its custom DNS page, down to MyVpnService.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [VpnJobsTest.TunnelBuilder::class])
class VpnJobsTest {

    /**
     * The system's side of VpnService.Builder, which Robolectric lacks (the JVM has no
     * InetAddress.parseNumericAddress, the system package manager is not there, and there is no
     * tunnel to establish). Keeps the DNS servers; refuses an app that is not installed, as the
     * system does.
     */
    @Implements(VpnService.Builder::class)
    class TunnelBuilder {
        /**
         * Robolectric injects the real Builder here, so each shadowed method can return it and the
         * service's chained builder calls keep working.
         */
        @RealObject
        lateinit var builder: VpnService.Builder

        /**
         * The address is ignored. Only the returned builder matters, so the chain goes on to the
         * DNS and application calls.
         */
        @Implementation
        fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder

        @Implementation
        fun addDnsServer(address: String): VpnService.Builder = builder.also { dnsServers += address }

        /**
         * The lookup's result is discarded. PackageManager.getApplicationInfo throws
         * NameNotFoundException for a package the shadow package manager does not know, and that
         * exception leaves this call just as the system's refusal would.
         */
        @Implementation
        fun addDisallowedApplication(packageName: String): VpnService.Builder =
            builder.also { RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0) }

        /**
         * Null is what VpnService.Builder.establish returns when no tunnel is made, so the service
         * runs without a descriptor under test.
         */
        @Implementation
        fun establish(): ParcelFileDescriptor? = null

        companion object {
            /**
             * This static list is shared by every Builder and every test, which is why setup
             * clears it before each test.
             */
            val dnsServers = mutableListOf<String>()
        }
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * Normal mode is expected to store exactly this string as the VPN row's message, and to add
     * its two addresses as DNS servers in this order.
     */
    private val normalPair = "185.228.168.10,185.228.168.11"

    private fun text(id: Int) = app.getString(id)
    /**
     * This counts matches without asserting, so it can be polled inside waitUntil while a screen
     * is still loading.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(20_000) { shown(text) }
    /**
     * Taking the last node in tree order lets a label that appears more than once, such as the
     * continue text, be tapped without a multiple-match failure.
     */
    private fun tap(text: String) = compose.onAllNodesWithText(text).onLast().performClick()
    /**
     * This pairs the row's status and message so a wait can compare them in one step, for example
     * 1L to normalPair. It is null while no VPN row exists.
     */
    private fun vpnRow() = runBlocking { SwitchStatusValues.getVpnSwitchData() }?.let { it.status to it.message }

    @Before
    fun onlineWithAccessibilityAndPayments() {
        resumeComposeMainDispatcher()
        // The database work runs on the IO dispatcher and blocks until it is done, so the rows are
        // in place before any screen reads them.
        runBlocking(Dispatchers.IO) {
            AppDatabase.getInstance().clearAllTables()
            SwitchStatusValues.setTermsApproveStatus(1)
            // Test one reads this text back from the service's foreground notification.
            SwitchStatusValues.setSwitchStatusItemAny(message = "Filter on", type = SwitchIdentifier.VPN_NOTIFICATION_CUSTOM_MESSAGE.value)
        }
        // The flag is static, so a service stopped or started in an earlier test would otherwise
        // make the waits on it pass at once.
        MyVpnService.ServiceAction.IS_RUNNING = false
        TunnelBuilder.dnsServers.clear()
        setOnline(app)
        // The user has turned the accessibility service on.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(app, MyAccessibilityService::class.java).flattenToString())
        LocalPlayStore.approvePayments(true)
    }

    /** Starts the app, buys premium on the intro paywall and scrolls the blocker tab to the VPN card. */
    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The intro paywall: buy.
        val buy = text(R.string.continue_tag).uppercase()
        waitFor(buy)
        tap(buy)
        // The paywall must be gone before the search for the VPN card, or the scroll could run on
        // the paywall's list.
        compose.waitUntil(20_000) { !shown(buy) }
        // once the blocker list has loaded its cards
        compose.waitUntil(20_000) {
            // The scroll throws while no list holds the card yet, and runCatching turns that into
            // false, so the wait keeps retrying until the card is reachable.
            runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text(R.string.vpn_blocking_card_title))) }.isSuccess
        }
    }

    @After
    fun close() {
        // The form test never calls launch(), so the scenario may be uninitialised here.
        if (::scenario.isInitialized) scenario.close()
        // the next test class may expect a fresh install
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
        // Compose's main dispatcher is static: what is queued on it runs before Robolectric resets the looper
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next service the app asked to start, as the system would create and start it. */
    private fun startedVpnService(action: String): MyVpnService {
        var started: Intent? = null
        compose.waitUntil(10_000) {
            // Each nextStartedService call removes one intent from the queue and returns null once
            // it is empty, which ends the sequence. firstOrNull drops intents for other services
            // before the match and leaves later ones queued for the next call.
            started = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == MyVpnService::class.java.name }
            started != null
        }
        assertEquals(action, started!!.action)
        // This builds the service with the app's own intent and runs onCreate and then
        // onStartCommand (flags 0, start id 1), in the order the system uses.
        return Robolectric.buildService(MyVpnService::class.java, started).create().startCommand(0, 1).get()
    }

    /** The system shows the tunnel as a VPN network. */
    private fun tunnelUp() {
        val connectivityManager = app.getSystemService(ConnectivityManager::class.java)!!
        // Network id 42 only has to be distinct among the shadow's networks.
        val tunnel = ShadowNetwork.newInstance(42)
        // The network is registered both with the legacy TYPE_VPN info and with the VPN transport
        // capability, so a VPN check by either route finds a connected tunnel.
        shadowOf(connectivityManager).addNetwork(tunnel, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(connectivityManager).setNetworkCapabilities(tunnel,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_VPN) })
    }

    @Test
    fun theVpnCardAsksForConsentThenRunsTheFilterAndTurnsOffOnceThePartnerAgrees() {
        runBlocking(Dispatchers.IO) {
            SwitchStatusValues.setAccountabilityPartnerTypeStatus(AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value)
            SwitchStatusValues.setSwitchStatusItemAny(message = "I stay clean", type = SwitchIdentifier.LONG_SENTENCE_MESSAGE.value)
        }
        launch()
        // Not allowed yet (Robolectric's VpnService.prepare answers with the consent screen).
        tap(text(R.string.normal))
        // This lets the tap reach VpnService.prepare and start the consent activity before the
        // result is delivered to it.
        compose.waitForIdle()
        // The system's consent screen: the user allows it.
        ShadowVpnService.setPrepareResult(null)
        // This answers RESULT_OK to the activity the app started for a result, that is, the
        // consent screen.
        scenario.onActivity { shadowOf(it).receiveResult(shadowOf(it).nextStartedActivityForResult.intent, Activity.RESULT_OK, null) }
        compose.waitUntil(10_000) { vpnRow() == 1L to normalPair }
        // the system finds the service by the VPN action, as it does to bind it
        assertEquals(MyVpnService::class.java.name, app.packageManager.resolveService(
            Intent(VpnService.SERVICE_INTERFACE).setPackage(app.packageName), 0)?.serviceInfo?.name)
        // START must be the first MyVpnService intent queued after consent; an earlier intent with
        // another action would fail the assertion.
        val service = startedVpnService(MyVpnService.ServiceAction.START)
        compose.waitUntil(10_000) { MyVpnService.ServiceAction.IS_RUNNING }
        assertEquals("Filter on", shadowOf(shadowOf(service).lastForegroundNotification).contentText)
        assertEquals(normalPair.split(","), TunnelBuilder.dnsServers)
        // The tunnel is made visible before the turn-off, so that path runs while a VPN network
        // exists, as it would on a device.
        tunnelUp()

        // Off is lower: the long-sentence partner asks for the sentence first.
        tap(text(R.string.off))
        waitFor(text(R.string.enter_long_sentence_hint))
        compose.onNode(hasSetTextAction()).performTextInput("I stay clean")
        tap(text(R.string.continue_tag))
        // Turning off is expected to store status 0 with an empty message, not to delete the row.
        compose.waitUntil(10_000) { vpnRow() == 0L to "" }
        startedVpnService(MyVpnService.ServiceAction.STOP)
        compose.waitUntil(10_000) { !MyVpnService.ServiceAction.IS_RUNNING }
    }

    @Test
    fun withATimeDelayTheVpnStopsWhenTheDelayHasPassed() {
        // The synchronous executor runs enqueued work on the calling thread, while initial delays
        // still hold until the test driver releases them.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The user turned the VPN on (normal) before, and it runs.
        runBlocking(Dispatchers.IO) {
            SwitchStatusValues.setAccountabilityPartnerTypeStatus(AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value)
            // The row is seeded directly in normal mode, as if the user had turned it on in an
            // earlier session.
            SwitchStatusValues.setSwitchStatusItemAny(VpnConnectionTypeIdentifiers.NORMAL.value, normalPair, SwitchIdentifier.VPN.value)
        }
        ShadowVpnService.setPrepareResult(null)
        // The service is started by hand before launch, so the card opens with a filter that is
        // already running.
        Robolectric.buildService(MyVpnService::class.java, Intent(app, MyVpnService::class.java).setAction(MyVpnService.ServiceAction.START)).create().startCommand(0, 1)
        compose.waitUntil(10_000) { MyVpnService.ServiceAction.IS_RUNNING }
        tunnelUp()
        launch()

        tap(text(R.string.off))
        // the request's time-delay work
        val work = { runBlocking { PendingRequestValues.getAllData() }.singleOrNull()?.let { WorkManager.getInstance(app).getWorkInfosByTag(it.key).get().singleOrNull() } }
        compose.waitUntil(10_000) { work() != null }
        // While the delay is pending, the row must still read as on with its DNS pair.
        assertEquals(1L to normalPair, vpnRow())
        // Marking the initial delay as met runs the work at once on the synchronous executor.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work()!!.id)
        compose.waitUntil(10_000) { vpnRow() == 0L to "" }
        startedVpnService(MyVpnService.ServiceAction.STOP)
        compose.waitUntil(10_000) { !MyVpnService.ServiceAction.IS_RUNNING }
    }

    @Test
    fun theCustomDnsPageAddsAPairThatPickedRunsTheVpnAndDeletesAnEntry() {
        // The user allowed the VPN before.
        ShadowVpnService.setPrepareResult(null)
        launch()
        tap(text(R.string.custom))
        waitFor(text(R.string.custom_dns_filter))
        // The add button is the last node with the Button role that has no text, so it is found
        // without a label.
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).onLast().performClick()
        val fields = compose.onAllNodes(hasSetTextAction())
        // The fields come in form order: name, first DNS address, second DNS address.
        fields[0].performTextInput("Home")
        fields[1].performTextInput("9.9.9.9")
        // An address with only three parts must be refused, and the error must show before the
        // form closes.
        fields[2].performTextInput("149.112.112")
        tap(text(R.string.continue_tag))
        waitFor(text(R.string.valid_dns_address_error))
        fields[2].performTextReplacement("149.112.112.112")
        tap(text(R.string.continue_tag))
        // The add page's title going away shows that the form accepted the pair and closed.
        compose.waitUntil(10_000) { !shown(text(R.string.add_custom_dns_page_title)) }
        compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText("Home"))

        tap("Home")
        // Picking a custom entry is expected to store status 3, with the two addresses joined by a
        // comma in entry order.
        compose.waitUntil(10_000) { vpnRow() == 3L to "9.9.9.9,149.112.112.112" }
        startedVpnService(MyVpnService.ServiceAction.START)
        compose.waitUntil(10_000) { TunnelBuilder.dnsServers == listOf("9.9.9.9", "149.112.112.112") }

        // Back on the page: the pair in use can't be deleted, another one can.
        tap(text(R.string.custom))
        compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText("Home"))
        // A long press on the entry in use must show the error instead of deleting it.
        compose.onAllNodesWithText("Home").onLast().performTouchInput { longClick() }
        waitFor(text(R.string.active_dns_edit_delete_error))
        // SafeDNS is not added by this test, so it must already be listed on the page, and it is
        // not the entry in use.
        compose.onAllNodesWithText("SafeDNS").onLast().performTouchInput { longClick() }
        compose.waitUntil(10_000) { !shown("SafeDNS") }
        val names = runBlocking { VpnCustomDnsValues.getAllData() }.map { it.key }
        // Both memberships are compared as one pair, so a failure reports the two results
        // together.
        assertEquals(true to false, ("Home" in names) to ("SafeDNS" in names))
    }

    /**
     * The view model is built lazily, so it is created on the first formAnswer call from the
     * database instance that setup has already cleared.
     */
    private val viewModel by lazy {
        val database = AppDatabase.getInstance()
        BlockerPageViewModel(
            BlockerPageState(), BlockerPageRepository(),
            database.switchStatusDao(), database.selectedAppsListDao(), database.selectedKeywordDao(),
            database.stopMeDurationDao(), database.stopMeSessionCountDao(), database.pendingRequestDao(),
            database.vpnCustomDnsDao(), database.blockScreenCountDao()
        )
    }

    /** What the add/edit DNS form answers (its snackbar text) to the given entries. */
    private fun formAnswer(name: String, dns1: String, dns2: String, previousKey: String = ""): String {
        val toast = mutableStateOf("")
        // The form gets its own states. Only the toast state is read back, and the form writes its
        // snackbar text there.
        val form = ValidateCustomDns(mutableStateOf(TextFieldValue(name)), mutableStateOf(TextFieldValue(dns1)),
            mutableStateOf(TextFieldValue(dns2)), app, previousKey, toast, viewModel, mutableStateOf(VpnCustomDnsItemModel()))
        // The check runs on the IO dispatcher while this thread keeps idling the main looper, so
        // anything the check posts to the main thread runs and the job can finish.
        val checking = CoroutineScope(Dispatchers.IO).launch { form() }
        while (checking.isActive) shadowOf(Looper.getMainLooper()).idle()
        return toast.value
    }

    @Test
    fun theDnsFormRefusesEmptySameOrInvalidAddressesAndATakenNameButNotWhenEditingIt() {
        // "Home" is stored first, so a new entry with that name counts as taken.
        runBlocking { VpnCustomDnsValues.insertDns("Home", "9.9.9.9", "149.112.112.112") }
        assertEquals(text(R.string.dns_name_empty_error), formAnswer(" ", "9.9.9.9", "1.1.1.1"))
        // The second address carries spaces, yet it is still refused as equal to the first, which
        // shows that the addresses are compared after trimming.
        assertEquals(text(R.string.both_dns_same_error), formAnswer("Work", "9.9.9.9", " 9.9.9.9 "))
        // The octet 256 is out of range, so the address is refused even though it has four parts.
        assertEquals(text(R.string.valid_dns_address_error), formAnswer("Work", "9.9.9.256", "1.1.1.1"))
        assertEquals(text(R.string.dns_name_present_error), formAnswer("Home", "1.1.1.3", "1.0.0.3"))

        // With previousKey "Home", the taken-name check does not apply to the entry being edited,
        // so saving it under the same name succeeds.
        assertEquals(text(R.string.success), formAnswer("Home", "1.1.1.3", "1.0.0.3", previousKey = "Home"))
        // The edited entry must be stored under "Home" with the new first address.
        compose.waitUntil(10_000) { runBlocking { VpnCustomDnsValues.getSelectedDnsItem("1.1.1.3") }?.key == "Home" }
    }
}
