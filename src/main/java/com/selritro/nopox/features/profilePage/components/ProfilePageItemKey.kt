package com.selritro.nopox.features.profilePage.components

/**
 * The key mapping provided by the caller, applied to the item at an index.
 */
class ProfilePageItemKey(val key: (item: Any?) -> Any?, val items: List<Any?>) : (Int) -> Any? {
    /**
     * Throws when index is outside items; the item passed to key may be null.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
