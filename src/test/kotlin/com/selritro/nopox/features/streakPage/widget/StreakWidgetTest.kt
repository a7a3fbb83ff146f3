/*
 * Tests StreakWidget through Robolectric's app widget manager. The first test seeds an ended
 * streak and a running one, creates the widget, and reads its day and hour-minute texts. The
 * second test taps the widget and hands its broadcast to the widget. It then launches the
 * MainActivity that was started and checks the streak tab and the stored open-flow value.
 */
package com.selritro.nopox.features.streakPage.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.selritro.nopox.R
import com.selritro.nopox.idleUntil
import com.selritro.nopox.setOnline
import com.selritro.nopox.core.NopoXApp
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.streakDates.StreakDatesItemModel
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.resumeComposeMainDispatcher
import com.selritro.nopox.features.mainActivityPage.MainActivity
import com.selritro.nopox.features.mainActivityPage.identifiers.OutSideAppOpenFlowIdentifiers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StreakWidgetTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun showsTheRunningStreak() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val now = DateTime.now()
        app.injectAsAppCtx()
        runBlocking {
            withContext(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
            val dao = AppDatabase.getInstance().streakDatesDao()!!
            // Started 2 days, 3 hours and 1 minute ago. The widget should show "2" with the days
            // label and "3h 1m".
            val runningStart = now.minusDays(2).minusHours(3).minusMinutes(1).millis
            // The earlier streak ends exactly where the running one begins. Only the running one
            // is shown.
            dao.insertItem(StreakDatesItemModel(now.minusDays(9).millis, runningStart, "relapsed_type_nightfall", ""))
            dao.insertItem(StreakDatesItemModel(runningStart, 0L, "", ""))
        }
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Creates a widget for the provider with this layout and returns its id. getViewFor gives
        // the inflated view that the test reads.
        val id = widgets.createWidget(StreakWidget::class.java, R.layout.streak_widget)
        val view = widgets.getViewFor(id)
        // Fails at !! if the layout has no view with this id.
        fun text(viewId: Int) = view.findViewById<TextView>(viewId)!!.text.toString()
        val days = "2 ${app.getString(R.string.days)}"
        // The texts are filled in after creation, so the test polls until the day text appears
        // before asserting.
        idleUntil { text(R.id.txtMessage) == days }
        assertEquals(days, text(R.id.txtMessage))
        // The remainder after whole days, in hours and then minutes.
        assertEquals("3h 1m", text(R.id.txtHoursMinutes))
    }

    @Test
    @Config(application = NopoXApp::class)
    fun aTapReopensTheAppOnTheStreakTab() {
        resumeComposeMainDispatcher()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The same start state as the sign-in tests, written before anything reads it.
        runBlocking(Dispatchers.IO) {
            AppDatabase.getInstance().clearAllTables()
            SwitchStatusValues.setTermsApproveStatus(1)
            SwitchStatusValues.setIsIntroPremiumPageActionDoneStatus(1)
        }
        setOnline(app)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val view = widgets.getViewFor(widgets.createWidget(StreakWidget::class.java, R.layout.streak_widget))
        // Clicking before the listener is attached would do nothing, so the test waits for it.
        idleUntil { view.findViewById<View>(R.id.llButtonContainer)!!.hasOnClickListeners() }
        view.findViewById<View>(R.id.llButtonContainer)!!.performClick()
        // The tap's broadcast, handed to the widget as the system would (Robolectric delivers no
        // explicit broadcast to a manifest receiver).
        StreakWidget().onReceive(app, shadowOf(app).broadcastIntents.last { it.component?.className == StreakWidget::class.java.name })

        var started: Intent? = null
        // Polls until the widget's handling has queued an activity start. That intent is taken off
        // the queue and kept.
        idleUntil { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(MainActivity::class.java.name, started?.component?.className)
        // use closes the scenario when the block ends.
        ActivityScenario.launch<MainActivity>(started!!).use {
            // The running label means the streak tab is showing.
            compose.waitUntil(20_000) { compose.onAllNodesWithText(app.getString(R.string.running)).fetchSemanticsNodes().isNotEmpty() }
            // the widget's flow is used once
            assertEquals(OutSideAppOpenFlowIdentifiers.MAIN, runBlocking { SwitchStatusValues.getOutSideAppOpenFlowIdentifierNumber() })
        }
        // Empties the table again so later tests in this sandbox start from nothing.
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }
}
