package com.selritro.nopox.features.blockerPage.components

// Default key/content type for list items: none
object StopMeItemsNoKey : (Any?) -> Nothing? {
    /**
     * Returns null for every input, null included.
     */
    override fun invoke(item: Any?): Nothing? = null
}
