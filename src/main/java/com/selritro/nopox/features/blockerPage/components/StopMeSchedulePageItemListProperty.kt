/*
 * Holds a property reference to BlockerPageState's schedule item list.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageState

private val stopMeSchedulePageItemListProperty = BlockerPageState::stopMeSchedulePageItemList
