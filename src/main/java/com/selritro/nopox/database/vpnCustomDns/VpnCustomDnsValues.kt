/*
 * Wraps VpnCustomDnsDao so that insertDns and deleteDns first change the local table and then
 * mirror the change to Firestore. Each call fetches the DAO through AppDatabase.getInstance().
 * Because the DAO is reached by a safe call, a null DAO skips the local write, while the Firestore
 * call still runs.
 */
package com.selritro.nopox.database.vpnCustomDns

import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFireStoreUtil
import com.selritro.nopox.database.core.AppDatabase

object VpnCustomDnsValues {



    suspend fun insertDns(
        name: String,
        dns1: String,
        dns2: String,
        isSelected: Boolean = false
    ) {
        val dnsItem = VpnCustomDnsItemModel(
            name,
            dns1,
            dns2,
            isSelected
        )
        // This completes before the Firestore call, since both run in sequence in this suspend
        // function.
        AppDatabase.getInstance().vpnCustomDnsDao()?.insertDns(dnsItem)

        FirebaseFireStoreUtil.storeVpnCustomDnsFireStore(dnsItem)
    }

    /**
     * Returns null both when no row matches and when the DAO is null.
     */
    suspend fun getSelectedDnsItem(dns1: String) =
        AppDatabase.getInstance().vpnCustomDnsDao()?.getSelectedDnsItem(dns1)


    /**
     * Turns a null DAO or a null result into an empty list.
     */
    suspend fun getAllData() =
        AppDatabase.getInstance().vpnCustomDnsDao()?.getAllDnsNormal() ?: listOf()

    suspend fun deleteDns(key: String) {
        AppDatabase.getInstance().vpnCustomDnsDao()?.deleteDns(key)

        // Runs after the local delete, using the same name key.
        FirebaseFireStoreUtil.deleteVpnCustomDnsFireStore(key)
    }


    /**
     * Unlike insertDns, this makes no Firestore call.
     */
    suspend fun storeCustomDnsLocal(item: VpnCustomDnsItemModel) {
        AppDatabase.getInstance().vpnCustomDnsDao()?.insertDns(item)
    }


    /**
     * Any row with this name counts as a match, whatever its is_preset column holds.
     */
    suspend fun isGivenNamePresetPresent(name: String): Boolean {
        val preset = AppDatabase.getInstance().vpnCustomDnsDao()?.getSelectedDnsItemByName(name)
        return preset != null
    }
}
