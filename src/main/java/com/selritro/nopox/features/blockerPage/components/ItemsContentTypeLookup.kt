/*
 * Maps an index to the content type of the item at that index.
 */
package com.selritro.nopox.features.blockerPage.components

class ItemsContentTypeLookup(
    private  val contentType: (Any) -> Any?,
    private val items: List<Any>,
    ) : (Int) -> Any? {
    override operator fun invoke(it: Int): Any? = contentType(items[it])
}
