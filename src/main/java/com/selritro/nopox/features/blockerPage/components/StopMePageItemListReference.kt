/*
 * A property reference to BlockerPageState.stopMePageItemList, usable as a getter function.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageState

internal val stopMePageItemListReference = BlockerPageState::stopMePageItemList
