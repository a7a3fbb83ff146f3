package com.selritro.nopox.features.streakPage.widget

import android.appwidget.AppWidgetManager
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.selritro.nopox.R
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.streakDates.StreakDatesItemModel
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StreakWidgetTest {
    @Test
    fun showsTheRunningStreak() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val now = DateTime.now()
        runBlocking {
            val dao = AppDatabase.getInstance().streakDatesDao()!!
            dao.deleteAll()
            val runningStart = now.minusDays(2).minusHours(3).minusMinutes(1).millis
            dao.insertItem(StreakDatesItemModel(now.minusDays(9).millis, runningStart, "relapsed_type_nightfall", ""))
            dao.insertItem(StreakDatesItemModel(runningStart, 0L, "", ""))
        }
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(StreakWidget::class.java, R.layout.streak_widget)
        val view = widgets.getViewFor(id)
        val days = "2 ${app.getString(R.string.days)}"
        val deadline = System.currentTimeMillis() + 10_000
        while (view.findViewById<TextView>(R.id.txtMessage).text.toString() != days && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(days, view.findViewById<TextView>(R.id.txtMessage).text.toString())
        assertEquals("3h 1m", view.findViewById<TextView>(R.id.txtHoursMinutes).text.toString())
    }
}
