package com.selritro.nopox.features.streakPage

import android.app.Application
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selritro.nopox.R
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.streakDates.StreakDatesItemModel
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.mainActivityPage.MainActivity
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The streak tab as a user works it: start a streak, relapse with a type or with "other" and its text. */
@RunWith(AndroidJUnit4::class)
class StreakPageContentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val dao get() = AppDatabase.getInstance().streakDatesDao()!!
    private fun text(id: Int) = app.getString(id)
    private fun rows() = runBlocking { dao.getAllStreakData() }

    @Before
    fun openTheStreakTab() {
        val connectivityManager = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
        runBlocking {
            dao.deleteAll()
            SwitchStatusValues.setTermsApproveStatus(1)
        }
    }

    private fun launch() {
        ActivityScenario.launch(MainActivity::class.java)
        waitFor(text(R.string.streak))
        compose.onAllNodesWithText(text(R.string.streak)).onFirst().performClick()
        waitFor(text(R.string.running))
    }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForRows(check: (List<StreakDatesItemModel>) -> Boolean) =
        compose.waitUntil(10_000) { check(rows()) }

    /** The page's bottom button first, then (once open) the relapse dialog's. */
    private fun relapsedButton() = compose.onAllNodes(hasText(text(R.string.relapsed)) and hasClickAction()).onLast()

    @Test
    fun startNow() {
        launch()
        compose.onNode(hasText(text(R.string.start)) and hasClickAction()).performClick()
        compose.onNodeWithTextOnce(text(R.string.no))
        waitForRows { it.size == 1 }
        assertEquals(0L, rows()[0].endTime)
        assertTrue(DateTime.now().millis - rows()[0].startTime < 60_000)
    }

    @Test
    fun startOnAPickedPastDate() {
        launch()
        compose.onNode(hasText(text(R.string.start)) and hasClickAction()).performClick()
        compose.onNodeWithTextOnce(text(R.string.yes))
        val picked = DateTime.now().minusDays(10)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(picked.year, picked.monthOfYear - 1, picked.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        waitForRows { it.size == 1 }
        assertEquals(picked.withTimeAtStartOfDay().millis, rows()[0].startTime)
    }

    @Test
    fun relapseNeedsATypeThenEndsTheStreakAndStartsTheNext() {
        val start = DateTime.now().minusDays(5).millis
        runBlocking { dao.insertItem(StreakDatesItemModel(start, 0L, "", "")) }
        launch()
        relapsedButton().performClick()
        waitFor(text(R.string.relapsed_type_page_title))

        relapsedButton().performClick()
        waitFor(text(R.string.relapsed_type_select_error))
        assertEquals(1, rows().size)

        compose.onNodeWithTextOnce(text(R.string.relapsed_type_nightfall))
        relapsedButton().performClick()
        waitForRows { it.size == 2 }
        val (next, ended) = rows()
        assertEquals(start, ended.startTime)
        assertEquals("relapsed_type_nightfall", ended.type)
        assertEquals(ended.endTime, next.startTime)
        assertEquals(0L, next.endTime)
    }

    @Test
    fun otherNeedsItsText() {
        runBlocking { dao.insertItem(StreakDatesItemModel(DateTime.now().minusDays(2).millis, 0L, "", "")) }
        launch()
        relapsedButton().performClick()
        waitFor(text(R.string.relapsed_type_page_title))
        compose.onAllNodes(hasScrollAction()).onLast().performScrollToNode(hasText(text(R.string.relapsed_type_other)))
        compose.onNodeWithTextOnce(text(R.string.relapsed_type_other))

        relapsedButton().performClick()
        waitFor(text(R.string.relapsed_type_other_enter_error))
        compose.onNode(hasSetTextAction()).performTextInput("stress")
        relapsedButton().performClick()
        waitForRows { it.size == 2 }
        assertEquals("relapsed_type_other" to "stress", rows()[1].let { it.type to it.freeText })
    }

    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onNodeWithTextOnce(text: String) {
        waitFor(text)
        onAllNodesWithText(text).onFirst().performClick()
    }
}
