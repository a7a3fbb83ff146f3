/*
 * A single shared key function that returns null for any input.
 */
package com.selritro.nopox.features.blockerPage.components

object CustomKeywordNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
