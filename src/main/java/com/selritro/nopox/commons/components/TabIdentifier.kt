package com.selritro.nopox.commons.components

/** The tabs of the streak page. */
enum class TabIdentifier {
    HISTORY,
    ACHIEVEMENT
}
