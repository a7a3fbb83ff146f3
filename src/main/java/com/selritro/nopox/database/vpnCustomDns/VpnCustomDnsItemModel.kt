package com.selritro.nopox.database.vpnCustomDns

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One DNS pair for the VPN filter, keyed by its name.
 */
@Entity(tableName = "vpn_custom_dns")
data class VpnCustomDnsItemModel(
    @PrimaryKey
    @ColumnInfo(name = "name")
    var key: String = "",
    @ColumnInfo(name = "dns1")
    var firstDns: String = "",
    @ColumnInfo(name = "dns2")
    var secondDns: String = "",
    @ColumnInfo(name = "is_selected")
    var isSelected: Boolean = false,
    @ColumnInfo(name = "is_preset")
    var isPreset: Boolean = false
)
