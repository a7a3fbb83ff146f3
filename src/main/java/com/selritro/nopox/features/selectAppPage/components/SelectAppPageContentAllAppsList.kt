/*
 * Holds a file-private property reference to SelectAppPageState's allAppsList.
 */
package com.selritro.nopox.features.selectAppPage.components

import com.selritro.nopox.features.selectAppPage.SelectAppPageState

private val selectAppPageContentAllAppsList = SelectAppPageState::allAppsList
