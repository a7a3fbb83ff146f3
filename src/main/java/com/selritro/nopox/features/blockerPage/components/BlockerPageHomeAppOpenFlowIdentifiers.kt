package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.mainActivityPage.MainActivityState

// Property reference used to read the app-open flow identifiers from the main activity state
private val appOpenFlowIdentifiersReference = MainActivityState::appOpenFlowIdentifiers
