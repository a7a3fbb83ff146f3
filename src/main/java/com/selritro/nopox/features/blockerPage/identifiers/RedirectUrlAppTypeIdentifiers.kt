/*
 * Redirect targets, either a URL (0) or an app (1).
 */
package com.selritro.nopox.features.blockerPage.identifiers

enum class RedirectUrlAppTypeIdentifiers(val value: Long) {
    URL(0L),
    APP(1L)
}
