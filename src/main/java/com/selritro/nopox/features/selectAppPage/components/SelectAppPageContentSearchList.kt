/*
 * Holds a file-private property reference to SelectAppPageState's searchList.
 */
package com.selritro.nopox.features.selectAppPage.components

import com.selritro.nopox.features.selectAppPage.SelectAppPageState

private val selectAppPageContentSearchList = SelectAppPageState::searchList
