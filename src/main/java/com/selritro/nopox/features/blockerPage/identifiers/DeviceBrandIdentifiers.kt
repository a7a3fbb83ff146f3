/*
 * Six device brands plus OTHER for every other manufacturer.
 */
package com.selritro.nopox.features.blockerPage.identifiers

enum class DeviceBrandIdentifiers {
    LG,
    MOTO,
    HUAWEI,
    SAMSUNG,
    XIAOMI,
    ONEPLUS,
    OTHER
}
