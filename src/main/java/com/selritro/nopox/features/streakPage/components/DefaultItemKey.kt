package com.selritro.nopox.features.streakPage.components

// Default content type for every item: none.
object DefaultItemKey : Function1<Any?, Nothing?> {
    /**
     * Returns null for every item, including a null item, whatever its type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
