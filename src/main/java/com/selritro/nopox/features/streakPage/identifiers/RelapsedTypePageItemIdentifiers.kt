/*
 * Names the rows of a relapse page: a time section with two choices, then a type section with five
 * choices.
 */
package com.selritro.nopox.features.streakPage.identifiers

enum class RelapsedTypePageItemIdentifiers {
    SECTION_RELAPSED_TIME,
    RELAPSED_TIME_JUST_NOW,
    RELAPSED_TIME_BEFORE,

    SECTION_RELAPSED_TYPE,
    RELAPSED_TYPE_MASTURBATE_WITH_PORN,
    RELAPSED_TYPE_MASTURBATE_WITHOUT_PORN,
    RELAPSED_TYPE_NIGHTFALL,
    RELAPSED_TYPE_SEXUAL_INTERCOURSE,
    RELAPSED_TYPE_OTHER,
}
