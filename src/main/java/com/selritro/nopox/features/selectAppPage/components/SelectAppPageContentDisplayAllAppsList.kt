/*
 * Holds a file-private property reference to SelectAppPageState's displayAllAppsList.
 */
package com.selritro.nopox.features.selectAppPage.components

import com.selritro.nopox.features.selectAppPage.SelectAppPageState

private val selectAppPageContentDisplayAllAppsList = SelectAppPageState::displayAllAppsList
