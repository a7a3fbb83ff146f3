package com.selritro.nopox.features.blockerPage.components

object NullItemKey : Function1<Any, Nothing?> {
    /**
     * Returns null for any item; the item is never inspected.
     */
    override fun invoke(item: Any): Nothing? = null
}
