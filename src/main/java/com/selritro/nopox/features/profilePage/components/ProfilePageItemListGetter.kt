/*
 * Property reference that reads profilePageItemList from a ProfilePageState, for use where a
 * one-argument property reference is expected.
 */
package com.selritro.nopox.features.profilePage.components

import com.selritro.nopox.features.profilePage.ProfilePageState

import kotlin.jvm.internal.PropertyReference1Impl

// Property reference to ProfilePageState.profilePageItemList
class ProfilePageItemListGetter() : PropertyReference1Impl(
    ProfilePageState::class.java,
    "profilePageItemList",
    "getProfilePageItemList()Ljava/util/List;",
    0
) {
    /**
     * The receiver must be a ProfilePageState. Any other value, null included, fails the cast.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ProfilePageState).profilePageItemList
    }
}
