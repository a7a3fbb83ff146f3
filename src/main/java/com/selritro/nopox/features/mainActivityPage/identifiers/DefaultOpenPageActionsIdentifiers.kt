/*
 * Enumerates the actions a page can be opened with, NONE included.
 */
package com.selritro.nopox.features.mainActivityPage.identifiers

enum class DefaultOpenPageActionsIdentifiers {
    NONE, SELECT_BLOCK_NOTIFICATION_HISTORY
}
