/*
 * Key function that returns null for every item, whatever the item's value.
 */
package com.selritro.nopox.features.blockerPage.components

class SelectListTypeNullKey: (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
