package com.selritro.nopox.commons.components

/** One tab of an [AppsPageTabBar]; tabs are equal when their identifiers are. */
data class TabItemDataModel(val tabIdentifier: TabIdentifier)
