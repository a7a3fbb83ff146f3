/*
 * The four rows of the stop-me schedule page.
 */
package com.selritro.nopox.features.blockerPage.identifiers

enum class StopMeSchedulePageItemIdentifiers {
    CHOOSE_DAYS,
    CHOOSE_START_TIME,
    CHOOSE_DURATION,
    CALCULATED_END_TIME
}
