/*
 * Enumerates the bottom sheet pages the main screen can refer to, NONE included.
 */
package com.selritro.nopox.features.mainActivityPage.identifiers

enum class BottomSheetPageIdentifiers {
    NONE, SELECT_APP, SESSION_HISTORY
}
