/*
 * Turns a per-item contentType function into an index-based one; an index outside items throws.
 */
package com.selritro.nopox.features.blockerPage.components

class IndexedContentType(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
