/*
 * Function that ignores its argument and always returns null.
 */
package com.selritro.nopox.features.blockerPage.components

object NullItemContentType : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
