package com.selritro.nopox.features.streakPage.components

// Default content type for every item: none.
object DefaultItemContentType : Function1<Any?, Nothing?> {
    /**
     * Returns null for any argument, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
