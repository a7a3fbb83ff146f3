package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.mainActivityPage.MainActivityState

/**
 * Unbound property reference; it needs a MainActivityState receiver to read the value.
 */
internal val selectedAppReference = MainActivityState::selectedApp
