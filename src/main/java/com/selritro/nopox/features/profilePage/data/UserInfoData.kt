package com.selritro.nopox.features.profilePage.data

/**
 * The signed-in user's device record in Firestore (one document per deviceName). Every property
 * has a default, so Firestore can build it with no arguments.
 */
data class UserInfoData(
    val uid: String? = null,
    val email: String? = null,
    val name: String? = null,
    val firebaseToken: String = "",
    val appVersion: Int = 0,
    val country: String = "",
    val currency: String = "",
    val language: String = "",
    val deviceName: String? = null,
    val osVersion: Int = 0,
    val timeZone: String = "",
    val timeMilli: Long = 0,
    val installerApp: String = "",
)
