/*
 * Maps a list index to a content type by applying contentType to that item.
 */
package com.selritro.nopox.features.blockerPage.components

class StopMeItemContentTypeSelector(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
