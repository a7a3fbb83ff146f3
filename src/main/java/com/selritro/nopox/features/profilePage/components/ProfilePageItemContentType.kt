package com.selritro.nopox.features.profilePage.components

/**
 * The content type mapping provided by the caller, applied to the item at an index.
 */
class ProfilePageItemContentType(
    val contentType: (item: Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws when index is outside items; the item passed to contentType may be null.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
