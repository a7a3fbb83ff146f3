/*
 * Singleton no-op callback, handy where a function is required but nothing should happen.
 */
package com.selritro.nopox.features.selectAppPage.components

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
