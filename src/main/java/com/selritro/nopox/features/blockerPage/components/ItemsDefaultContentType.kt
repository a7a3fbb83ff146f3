/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.selritro.nopox.features.blockerPage.components

object ItemsDefaultContentType : (Any) -> Nothing? {
    override operator fun invoke(it: Any): Nothing? = null
}
