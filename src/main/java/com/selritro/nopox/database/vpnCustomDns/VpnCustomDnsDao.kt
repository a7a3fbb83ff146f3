/*
 * Room data-access interface for the vpn_custom_dns table. Writes replace clashing rows, lookups
 * return at most one row by dns1 or name, and deletion by name removes every row with that name.
 */
package com.selritro.nopox.database.vpnCustomDns

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface VpnCustomDnsDao {

    @Insert(onConflict = REPLACE)
    suspend fun insertDns(vpnCustomDnsItemModel: VpnCustomDnsItemModel)


    /**
     * Presets come first, then selected rows, then names in reverse order. For example, two
     * unselected non-presets named A and B come out as B, then A.
     */
    @Query("SELECT * FROM vpn_custom_dns ORDER BY is_preset DESC, is_selected DESC, name DESC")
    fun getDnsAll(): Flow<List<VpnCustomDnsItemModel>?>

    /**
     * If several rows share dns1, LIMIT 1 returns one of them, and SQL does not say which.
     */
    @Query("SELECT * FROM vpn_custom_dns WHERE dns1 = :dns1 LIMIT 1")
    suspend fun getSelectedDnsItem(dns1: String): VpnCustomDnsItemModel?

    @Query("SELECT * FROM vpn_custom_dns WHERE name = :name LIMIT 1")
    suspend fun getSelectedDnsItemByName(name: String): VpnCustomDnsItemModel?

    @Query("SELECT * FROM vpn_custom_dns")
    suspend fun getAllDnsNormal(): List<VpnCustomDnsItemModel>?

    @Query("DELETE FROM vpn_custom_dns")
    suspend fun deleteAll()

    @Query("DELETE FROM vpn_custom_dns WHERE name = :key")
    suspend fun deleteDns(key: String)

}
