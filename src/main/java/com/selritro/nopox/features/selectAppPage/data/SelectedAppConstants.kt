/*
 * Defines one string constant, reachable as SelectedAppConstants.SELECTED_APP_PACKAGE_NAME without
 * creating an instance.
 */
package com.selritro.nopox.features.selectAppPage.data

object SelectedAppConstants
{
    const val SELECTED_APP_PACKAGE_NAME = "selectedAppPackageName"
}
