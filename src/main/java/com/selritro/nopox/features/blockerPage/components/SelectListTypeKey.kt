/*
 * Wraps a per-item key function as an index lookup, in the same way as the content-type adapter.
 */
package com.selritro.nopox.features.blockerPage.components

class SelectListTypeKey (
    private val key: (Any?) -> Any?,
    private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
