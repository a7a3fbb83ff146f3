/*
 * Content-type function that returns null for any input.
 */
package com.selritro.nopox.features.streakPage.components

object NullContentType : (Any?) -> Nothing? {

    override fun invoke(p1: Any?): Nothing? {
        // Every row therefore shares one null content type.
        return null
    }
}
