/*
 * Two-state action kind, ENABLE or DISABLE; unlike its sibling enums, it carries no stored value.
 */
package com.selritro.nopox.database.pendingRequests

enum class RequestActionTypeIdentifier {
    ENABLE,
    DISABLE
}
