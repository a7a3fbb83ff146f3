package com.selritro.nopox.features.profilePage.components

/**
 * The default mapping that returns null for every item.
 */
val nullItemKey: (Any?) -> Any? = { null }
