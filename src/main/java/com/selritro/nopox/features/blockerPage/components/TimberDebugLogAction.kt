/*
 * Returns a handler whose only effect is writing one fixed debug line through Timber.
 */
package com.selritro.nopox.features.blockerPage.components

import timber.log.Timber

fun TimberDebugLogAction(): () -> Unit = {
    Timber.d("==>>")
}
