/*
 * Enumerates three app list types: ALL, MOST_USED and NEVER_USED.
 */
package com.selritro.nopox.features.selectAppPage.identifiers

enum class AppListType
{
    ALL, MOST_USED, NEVER_USED
}
