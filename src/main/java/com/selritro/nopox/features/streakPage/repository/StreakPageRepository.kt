/*
 * Builds the ready-made lists for the streak page: achievement items derived from stored streak
 * records, the page's two tabs, and the rows of the relapse form. Each method stands alone and
 * keeps nothing between calls, so they can be called in any order. All text comes from string
 * resources read through appCtx at call time. Achievement data moves from a list of
 * StreakDatesItemModel to a day count per streak, and then to one item for each fixed day
 * threshold.
 */
package com.selritro.nopox.features.streakPage.repository

import com.selritro.nopox.R
import com.selritro.nopox.commons.components.TabIdentifier
import com.selritro.nopox.commons.components.TabItemDataModel
import com.selritro.nopox.commons.utils.TimeConversionUtils
import com.selritro.nopox.database.streakDates.StreakDatesItemModel
import com.selritro.nopox.features.streakPage.data.RelapsedTypePageItemModel
import com.selritro.nopox.features.streakPage.data.StreakAchievementItemModel
import com.selritro.nopox.features.streakPage.identifiers.RelapsedTypePageItemIdentifiers
import org.joda.time.DateTime
import splitties.init.appCtx

/**
 * Has no fields, and each call builds a fresh list, so a changed resource or locale shows up on
 * the next call with no cache to clear.
 */
class StreakPageRepository {

    /**
     * Returns 25 items in ascending threshold order, from 1 day up to 36500. For each threshold,
     * one count sets both the times-reached text and the unlocked flag (count > 0): the number of
     * streaks lasting at least that many days. A locked item therefore always shows 0. A streak
     * counts toward every threshold it meets, not only its highest. Example: streaks of 0, 5 and
     * 40 days give 2 for 1 and 3 days, 1 for 7, 14 and 30 days, and 0 from 45 days on. An empty
     * list still yields all 25 items, each locked with 0. When adding or changing a threshold,
     * keep the same number in the title and in both counts of that line.
     */
    fun achievementPageItemList(list: List<StreakDatesItemModel>): List<StreakAchievementItemModel> {
        // Length of each streak in days; a streak still running (endTime == 0) counts up to now
        val daysList: List<Int> = list.map {
            // The millisecond difference goes to getDurationBreakdownDays, and its text result is
            // parsed. If that text is not a plain integer, toIntOrNull gives null and the streak
            // counts as 0 days, so it reaches no threshold. A running streak reads the current
            // time for its own record, so its day count, and the achievements it meets, can grow
            // between calls.
            TimeConversionUtils.getDurationBreakdownDays((if(it.endTime == 0.toLong()) DateTime.now().millis else it.endTime) - it.startTime).toIntOrNull() ?: 0
        }
        // "123" is the placeholder in the string resources that gets replaced by the actual number
        return arrayListOf(
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","1"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 1 }}"), "Saitama", daysList.count { it >= 1 } > 0, R.drawable.achievement_saitama),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","3"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 3 }}"), "Wolverine", daysList.count { it >= 3 } > 0, R.drawable.achievement_wolverine),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","7"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 7 }}"), "Iron Man", daysList.count { it >= 7 } > 0, R.drawable.achievement_iron_man),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","14"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 14 }}"), "Captain Marvel", daysList.count { it >= 14 } > 0, R.drawable.achievement_captain_marvel),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","30"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 30 }}"), "Deadpool", daysList.count { it >= 30 } > 0, R.drawable.achievement_deadpool),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","45"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 45 }}"), "Aquaman", daysList.count { it >= 45 } > 0, R.drawable.achievement_aquaman),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","60"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 60 }}"), "Professor X", daysList.count { it >= 60 } > 0, R.drawable.achievement_profx),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","75"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 75 }}"), "Black Bolt", daysList.count { it >= 75 } > 0, R.drawable.achievement_black_bolt),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","90"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 90 }}"), "Wonder Woman", daysList.count { it >= 90 } > 0, R.drawable.achievement_wonder_woman),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","135"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 135 }}"), "Scarlet Witch", daysList.count { it >= 135 } > 0, R.drawable.achievement_scarlet_witch),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","180"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 180 }}"), "Hulk", daysList.count { it >= 180 } > 0, R.drawable.achievement_hulk),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","275"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 275 }}"), "Green Lantern", daysList.count { it >= 275 } > 0, R.drawable.achievement_green_lantern),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","365"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 365 }}"), "Doctor Strange", daysList.count { it >= 365 } > 0, R.drawable.achievement_dr_strange),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","730"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 730 }}"), "Flash", daysList.count { it >= 730 } > 0, R.drawable.achievement_flash),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","1095"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 1095 }}"), "Martian Manhunter", daysList.count { it >= 1095 } > 0, R.drawable.achievement_martian_manhunter),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","1460"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 1460 }}"), "Thor", daysList.count { it >= 1460 } > 0, R.drawable.achievement_thor),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","1825"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 1825 }}"), "Doctor Fate", daysList.count { it >= 1825 } > 0, R.drawable.achievement_doctor_fate),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","2555"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 2555 }}"), "Shazam", daysList.count { it >= 2555 } > 0, R.drawable.achievement_shazam),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","3650"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 3650 }}"), "Silver Surfer", daysList.count { it >= 3650 } > 0, R.drawable.achievement_silver_surfer),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","5475"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 5475 }}"), "Superman", daysList.count { it >= 5475 } > 0, R.drawable.achievement_superman),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","7300"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 7300 }}"), "Sentry", daysList.count { it >= 7300 } > 0, R.drawable.achievement_sentry),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","10950"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 10950 }}"), "Phoenix", daysList.count { it >= 10950 } > 0, R.drawable.achievement_phoenix),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","18250"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 18250 }}"), "Franklin Richards", daysList.count { it >= 18250 } > 0, R.drawable.achievement_franklin_richards),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","25550"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 25550 }}"), "Dr. Manhattan", daysList.count { it >= 25550 } > 0, R.drawable.achievement_dr_manhattan),
            StreakAchievementItemModel(appCtx.getString(R.string.days_completed).replace("123","36500"), appCtx.getString(R.string.times_reached).replace("123","${daysList.count { it >= 36500 }}"), "The Spectre", daysList.count { it >= 36500 } > 0, R.drawable.achievement_spectre),
        )
    }

    /**
     * Two tabs, HISTORY first and then ACHIEVEMENT, each built with only its identifier. A caller
     * indexing this list sees HISTORY at 0 and ACHIEVEMENT at 1. Nothing in the body suspends, so
     * the call completes without yielding inside whatever coroutine invokes it.
     */
    suspend fun pageTabList(): List<TabItemDataModel> = arrayListOf(
        TabItemDataModel(
            tabIdentifier = TabIdentifier.HISTORY
        ),
        TabItemDataModel(
            tabIdentifier = TabIdentifier.ACHIEVEMENT
        )
    )

    /**
     * Rows for the relapse form: a section row for relapse time followed by its two options, then
     * a section row for relapse type followed by its five options. Section rows set only a title
     * and an identifier. The first option in each section is created with desiredOptionChosen =
     * true. RELAPSED_TIME_BEFORE and RELAPSED_TYPE_OTHER set showEditButton, and the other three
     * type options set showCards. Any flag not passed takes the model's default.
     */
    suspend fun relapsedTypePageItemList(): List<RelapsedTypePageItemModel> {
        // Each section row sits directly before the options whose identifiers share its prefix:
        // RELAPSED_TIME_* after SECTION_RELAPSED_TIME, and RELAPSED_TYPE_* after
        // SECTION_RELAPSED_TYPE. A new option placed elsewhere in the list would end up under the
        // wrong section row. The result is a read-only listOf, unlike the arrayListOf results of
        // the other methods.
        return listOf(
            RelapsedTypePageItemModel(
                title = appCtx.getString(R.string.relapsed_time),
                identifier = RelapsedTypePageItemIdentifiers.SECTION_RELAPSED_TIME,
            ),
            RelapsedTypePageItemModel(
                title = appCtx.getString(R.string.just_now),
                identifier = RelapsedTypePageItemIdentifiers.RELAPSED_TIME_JUST_NOW,
                desiredOptionChosen = true
            ),
            RelapsedTypePageItemModel(
                title = appCtx.getString(R.string.relapsed_before),
                identifier = RelapsedTypePageItemIdentifiers.RELAPSED_TIME_BEFORE,
                showEditButton = true
            ),
            RelapsedTypePageItemModel(
                title = appCtx.getString(R.string.relapsed_type),
                identifier = RelapsedTypePageItemIdentifiers.SECTION_RELAPSED_TYPE,
            ),
            RelapsedTypePageItemModel(
                title = appCtx.getString(R.string.relapsed_type_masturbate_with_porn),
                identifier = RelapsedTypePageItemIdentifiers.RELAPSED_TYPE_MASTURBATE_WITH_PORN,
                desiredOptionChosen = true
            ),
            RelapsedTypePageItemModel(
                title = appCtx.getString(R.string.relapsed_type_masturbate_without_porn),
                identifier = RelapsedTypePageItemIdentifiers.RELAPSED_TYPE_MASTURBATE_WITHOUT_PORN,
                showCards = true
            ),
            RelapsedTypePageItemModel(
                title = appCtx.getString(R.string.relapsed_type_nightfall),
                identifier = RelapsedTypePageItemIdentifiers.RELAPSED_TYPE_NIGHTFALL,
                showCards = true
            ),
            RelapsedTypePageItemModel(
                title = appCtx.getString(R.string.relapsed_type_sexual_intercourse),
                identifier = RelapsedTypePageItemIdentifiers.RELAPSED_TYPE_SEXUAL_INTERCOURSE,
                showCards = true
            ),
            RelapsedTypePageItemModel(
                title = appCtx.getString(R.string.relapsed_type_other),
                identifier = RelapsedTypePageItemIdentifiers.RELAPSED_TYPE_OTHER,
                showEditButton = true
            ),
        )
    }
}
