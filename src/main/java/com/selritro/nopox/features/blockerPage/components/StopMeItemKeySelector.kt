/*
 * Maps a list index to a stable key by applying key to that item.
 */
package com.selritro.nopox.features.blockerPage.components

class StopMeItemKeySelector(
    private val key: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
