package com.selritro.nopox.features.blockerPage.components

// Default content type for list items: every item maps to null
private class NullItemKey : (Any?) -> Any? {
    /**
     * The item is ignored, so every item gets the same null result.
     */
    override fun invoke(item: Any?): Any? = null
}
