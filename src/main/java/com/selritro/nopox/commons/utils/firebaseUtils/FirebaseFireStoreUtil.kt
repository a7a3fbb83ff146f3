/*
 * Reads and writes per-user Firestore collections under the document NopoXUser/<signed-in uid>,
 * one collection per kind of local record: block-screen counts, session counts, switch states,
 * streak dates, selected apps and keywords, sessions, custom DNS entries, premium orders, pending
 * requests and user info. Every public call first asks a private helper for its collection
 * reference. The helper returns null when there is no signed-in uid or when
 * SwitchStatusValues.getIsPremiumActiveNumber() returns 0L, and the public call then silently does
 * nothing. Writes use merge so they only add or replace the fields they send. Reads convert
 * snapshots back into the matching model and turn any exception into a logged null.
 */
package com.selritro.nopox.commons.utils.firebaseUtils

import android.os.Build
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.SetOptions
import com.selritro.nopox.database.blockScreensCount.BlockScreenCountItemModel
import com.selritro.nopox.database.pendingRequests.PendingRequestItemModel
import com.selritro.nopox.database.selectedApps.SelectedAppItemModel
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel
import com.selritro.nopox.database.stopMeSessionCount.StopMeSessionCountItemModel
import com.selritro.nopox.database.streakDates.StreakDatesItemModel
import com.selritro.nopox.database.switchStatus.SwitchIdentifier
import com.selritro.nopox.database.switchStatus.SwitchStatusItemModel
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsItemModel
import com.selritro.nopox.features.premiumPage.data.ActivePremiumPlanDataModel
import com.selritro.nopox.features.profilePage.data.UserInfoData
import kotlinx.coroutines.tasks.await
import timber.log.Timber

/**
 * Stateless singleton; the user and the Firestore instance are looked up again on every call
 * through FirebaseInstanceUtil, so results follow whoever is signed in at that moment.
 */
object FirebaseFireStoreUtil {

    /**
     * Same shape as every *Ref helper below: a uid check, then a gate on
     * getIsPremiumActiveNumber(), then the path NopoXUser/<uid>/<collection>; only the collection
     * name differs.
     */
    private suspend fun fireStorePendingRequestRef(): CollectionReference? {
        var ref: CollectionReference? = null
        // A null user and an empty uid both stop here, so no path is ever built from a missing id.
        if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty())
            return ref
        // Any nonzero value opens the gate; with 0L the reference stays null and every caller
        // quietly skips its read or write.
        if (SwitchStatusValues.getIsPremiumActiveNumber() != 0L) {
            val firestoreInstance = FirebaseInstanceUtil.fireStoreInstance()
            // The uid is read again here rather than reused from the check above;
            // firestoreInstance may itself be null, which also leaves ref null.
            ref = firestoreInstance?.document("NopoXUser/${FirebaseInstanceUtil.firebaseUser()?.uid}")
                ?.collection("PendingRequest")
        }
        return ref
    }

    private suspend fun fireStoreStopMeSessionRef(): CollectionReference? {
        var ref: CollectionReference? = null
        if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty())
            return ref
        if (SwitchStatusValues.getIsPremiumActiveNumber() != 0L) {
            val firestoreInstance = FirebaseInstanceUtil.fireStoreInstance()
            ref = firestoreInstance?.document("NopoXUser/${FirebaseInstanceUtil.firebaseUser()?.uid}")
                ?.collection("StopMeSession")
        }
        return ref
    }

    private suspend fun fireStoreStreakDatesRef(): CollectionReference? {
        var ref: CollectionReference? = null
        if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty())
            return ref
        if (SwitchStatusValues.getIsPremiumActiveNumber() != 0L) {
            val firestoreInstance = FirebaseInstanceUtil.fireStoreInstance()
            ref = firestoreInstance?.document("NopoXUser/${FirebaseInstanceUtil.firebaseUser()?.uid}")
                ?.collection("StreakDates")
        }
        return ref
    }

    private suspend fun fireStoreSelectedAppsRef(): CollectionReference? {
        var ref: CollectionReference? = null
        if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty())
            return ref
        if (SwitchStatusValues.getIsPremiumActiveNumber() != 0L) {
            val firestoreInstance = FirebaseInstanceUtil.fireStoreInstance()
            ref = firestoreInstance?.document("NopoXUser/${FirebaseInstanceUtil.firebaseUser()?.uid}")
                ?.collection("SelectedApps")
        }
        return ref
    }

    private suspend fun fireStoreUserInfoRef(): CollectionReference? {
        var ref: CollectionReference? = null
        if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty())
            return ref
        if (SwitchStatusValues.getIsPremiumActiveNumber() != 0L) {
            val firestoreInstance = FirebaseInstanceUtil.fireStoreInstance()
            ref = firestoreInstance?.document("NopoXUser/${FirebaseInstanceUtil.firebaseUser()?.uid}")
                ?.collection("UserInfo")
        }
        return ref
    }

    private suspend fun fireStoreSelectedKeywordsRef(): CollectionReference? {
        var ref: CollectionReference? = null
        if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty())
            return ref
        if (SwitchStatusValues.getIsPremiumActiveNumber() != 0L) {
            val firestoreInstance = FirebaseInstanceUtil.fireStoreInstance()
            ref = firestoreInstance?.document("NopoXUser/${FirebaseInstanceUtil.firebaseUser()?.uid}")
                ?.collection("SelectedKeywords")
        }
        return ref
    }

    private suspend fun fireStoreBlockScreenCountRef(): CollectionReference? {
        var ref: CollectionReference? = null
        if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty()) {
            return ref
        }
        if (SwitchStatusValues.getIsPremiumActiveNumber() != 0L) {
            val firestoreInstance = FirebaseInstanceUtil.fireStoreInstance()
            ref = firestoreInstance?.document("NopoXUser/${FirebaseInstanceUtil.firebaseUser()?.uid}")
                ?.collection("BlockScreenCount")
        }
        return ref
    }

    private suspend fun fireStoreSessionCountRef(): CollectionReference? {
        var ref: CollectionReference? = null
        if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty()) {
            return ref
        }
        if (SwitchStatusValues.getIsPremiumActiveNumber() != 0L) {
            val firestoreInstance = FirebaseInstanceUtil.fireStoreInstance()
            ref = firestoreInstance?.document("NopoXUser/${FirebaseInstanceUtil.firebaseUser()?.uid}")
                ?.collection("StopMeSessionCount")
        }
        return ref
    }

    private suspend fun fireStoreSwitchStatusRef(): CollectionReference? {
        var ref: CollectionReference? = null
        if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty()) {
            return ref
        }
        if (SwitchStatusValues.getIsPremiumActiveNumber() != 0L) {
            val firestoreInstance = FirebaseInstanceUtil.fireStoreInstance()
            ref = firestoreInstance?.document("NopoXUser/${FirebaseInstanceUtil.firebaseUser()?.uid}")
                ?.collection("SwitchStatus")
        }
        return ref
    }

    private suspend fun fireStoreVpnCustomDnsRef(): CollectionReference? {
        var ref: CollectionReference? = null
        if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty()) {
            return ref
        }
        if (SwitchStatusValues.getIsPremiumActiveNumber() != 0L) {
            val firestoreInstance = FirebaseInstanceUtil.fireStoreInstance()
            ref = firestoreInstance?.document("NopoXUser/${FirebaseInstanceUtil.firebaseUser()?.uid}")
                ?.collection("VpnCustomDns")
        }
        return ref
    }

    private suspend fun fireStorePremiumInfoRef(): CollectionReference? {
        var ref: CollectionReference? = null
        if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty()) {
            return ref
        }
        if (SwitchStatusValues.getIsPremiumActiveNumber() != 0L) {
            val firestoreInstance = FirebaseInstanceUtil.fireStoreInstance()
            ref = firestoreInstance?.document("NopoXUser/${FirebaseInstanceUtil.firebaseUser()?.uid}")
                ?.collection("PremiumInfo")
        }
        return ref
    }

    /**
     * The document id is the createdAt value turned into text, so storing two items with the same
     * createdAt merges them into one document.
     */
    suspend fun storeBlockScreenCountFireStore(item: BlockScreenCountItemModel) {
        runCatching {
            // set() returns a Task that is not awaited, so runCatching only traps errors thrown
            // while building the reference or starting the write, not a later server failure.
            fireStoreBlockScreenCountRef()?.document("${item.createdAt}")?.set(item, SetOptions.merge())
        }
    }

    /**
     * Returns null when the reference is unavailable or the query throws, and an empty list when
     * the collection simply has no documents, so callers can tell "no access" from "no data".
     */
    suspend fun getAllBlockScreenCountFireStore(): List<BlockScreenCountItemModel>? {
        return try {
            // Each document in the snapshot is mapped through toObject into the model class,
            // keeping the order of the returned query.
            fireStoreBlockScreenCountRef()?.get()?.await()?.map { document ->
                document.toObject(BlockScreenCountItemModel::class.java)
            }
        } catch (e: Exception) {
            // Errors are logged at debug level and swallowed, not rethrown.
            Timber.d(e)
            null
        }
    }

    /**
     * Keyed by startTime as text; unlike the block-screen writer there is no runCatching, so an
     * exception while building the reference reaches the caller.
     */
    suspend fun storeSessionCountFireStore(item: StopMeSessionCountItemModel) {
        fireStoreSessionCountRef()?.document("${item.startTime}")?.set(item, SetOptions.merge())
    }

    suspend fun getAllSessionCountFireStore(): List<StopMeSessionCountItemModel>? {
        return try {
            fireStoreSessionCountRef()?.get()?.await()?.map { document ->
                document.toObject(StopMeSessionCountItemModel::class.java)
            }
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    /**
     * One document per switch, named by item.type, so each switch type holds a single merged
     * record that later writes overwrite field by field.
     */
    suspend fun storeSwitchStatusFireStore(item: SwitchStatusItemModel) {
        fireStoreSwitchStatusRef()?.document(item.type)?.set(item, SetOptions.merge())
    }

    suspend fun getAllSwitchStatusFireStore(): List<SwitchStatusItemModel>? {
        return try {
            fireStoreSwitchStatusRef()?.get()?.await()?.map { document ->
                document.toObject(SwitchStatusItemModel::class.java)
            }
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    /**
     * Reads the single switch document with the IS_FORCE_APP_LOCK_OFF id; toObject yields null
     * when that document does not exist, so null covers missing data, no access and errors alike.
     */
    suspend fun getAppLockOffSwitchStatus(): SwitchStatusItemModel? {
        return try {
            fireStoreSwitchStatusRef()?.document(SwitchIdentifier.IS_FORCE_APP_LOCK_OFF.value)?.get()
                ?.await()?.toObject(SwitchStatusItemModel::class.java)
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    /**
     * Same single-document lookup as above, for the IS_FORCE_PU_OFF id.
     */
    suspend fun getPuOffSwitchStatus(): SwitchStatusItemModel? {
        return try {
            fireStoreSwitchStatusRef()?.document(SwitchIdentifier.IS_FORCE_PU_OFF.value)?.get()
                ?.await()?.toObject(SwitchStatusItemModel::class.java)
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    /**
     * Streak entries are keyed by startTime as text, so one start time maps to one document.
     */
    suspend fun storeStreakDatesFireStore(item: StreakDatesItemModel) {
        fireStoreStreakDatesRef()?.document("${item.startTime}")?.set(item, SetOptions.merge())
    }

    suspend fun getAllStreakDatesFireStore(): List<StreakDatesItemModel>? {
        return try {
            fireStoreStreakDatesRef()?.get()?.await()?.map { document ->
                document.toObject(StreakDatesItemModel::class.java)
            }
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    /**
     * App entries are keyed by item.key, the same key deleteSelectedAppFireStore expects.
     */
    suspend fun storeSelectedAppFireStore(item: SelectedAppItemModel) {
        fireStoreSelectedAppsRef()?.document(item.key)?.set(item, SetOptions.merge())
    }

    /**
     * The delete Task is started but not awaited, so the function returns before Firestore
     * confirms removal.
     */
    suspend fun deleteSelectedAppFireStore(key: String) {
        fireStoreSelectedAppsRef()?.document(key)?.delete()
    }

    suspend fun getAllSelectedAppFireStore(): List<SelectedAppItemModel>? {
        return try {
            fireStoreSelectedAppsRef()?.get()?.await()?.map { document ->
                document.toObject(SelectedAppItemModel::class.java)
            }
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    /**
     * Writes only the fcmToken field; merge keeps every other field already stored in that
     * user-info document.
     */
    suspend fun fireStoreUpdateFcmToken(token: String) {
        val map = mapOf("fcmToken" to token)
        // The document id is the device model, so two devices of the same model share one document
        // and the last token written wins.
        fireStoreUserInfoRef()?.document("${Build.MODEL}")?.set(map, SetOptions.merge())
    }

    /**
     * Sessions are keyed by item.key, matching deleteStopMeSessionFireStore.
     */
    suspend fun storeStopMeSessionFireStore(item: StopMeDurationItemModel) {
        fireStoreStopMeSessionRef()?.document(item.key)?.set(item, SetOptions.merge())
    }

    suspend fun getAllStopMeSessionFireStore(): List<StopMeDurationItemModel>? {
        return try {
            fireStoreStopMeSessionRef()?.get()?.await()?.map { document ->
                document.toObject(StopMeDurationItemModel::class.java)
            }
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    /**
     * Removes one session document by key; like the other deletes it does not wait for completion.
     */
    suspend fun deleteStopMeSessionFireStore(key: String) {
        fireStoreStopMeSessionRef()?.document(key)?.delete()
    }

    /**
     * The id is the keyword's String.hashCode() as text rather than the keyword itself, e.g. "abc"
     * gives 31·31·97 + 31·98 + 99 = 96354, so the document is named "96354".
     */
    suspend fun storeSelectedKeywordFireStore(item: SelectedKeywordItemModel) {
        fireStoreSelectedKeywordsRef()?.document("${item.key.hashCode()}")
            ?.set(item, SetOptions.merge())
    }

    /**
     * Both ids must be tried because storeSelectedKeywordFireStore writes under the hash id while
     * a document named by the raw keyword is also removed.
     */
    suspend fun deleteSelectedKeywordFireStore(key: String) {
        Timber.d("hashCode==>>${key.hashCode()}")
        // Removes the document keyed by the raw keyword as well as the one keyed by its hash code
        runCatching {
            // Each delete sits in its own runCatching, so a failure on the raw-key delete does not
            // skip the hash-key delete that follows.
            fireStoreSelectedKeywordsRef()?.document(key)?.delete()
        }
        runCatching {
            fireStoreSelectedKeywordsRef()?.document("${key.hashCode()}")?.delete()
        }
    }

    /**
     * Returns the stored keywords as model objects; the hashed document id is not part of the
     * result, only the fields inside.
     */
    suspend fun getAllSelectedKeywordFireStore(): List<SelectedKeywordItemModel>? {
        return try {
            fireStoreSelectedKeywordsRef()?.get()?.await()?.map { document ->
                document.toObject(SelectedKeywordItemModel::class.java)
            }
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    /**
     * DNS entries are keyed by item.key, the same key deleteVpnCustomDnsFireStore takes.
     */
    suspend fun storeVpnCustomDnsFireStore(item: VpnCustomDnsItemModel) {
        fireStoreVpnCustomDnsRef()?.document(item.key)?.set(item, SetOptions.merge())
    }

    suspend fun getAllVpnCustomDnsFireStore(): List<VpnCustomDnsItemModel>? {
        return try {
            fireStoreVpnCustomDnsRef()?.get()?.await()?.map { document ->
                document.toObject(VpnCustomDnsItemModel::class.java)
            }
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    /**
     * Deletes one DNS entry by key without awaiting the result.
     */
    suspend fun deleteVpnCustomDnsFireStore(key: String) {
        fireStoreVpnCustomDnsRef()?.document(key)?.delete()
    }

    /**
     * One document per orderId, so repeated writes for the same order merge into it; this
     * collection has no reader here.
     */
    suspend fun storePremiumInfoFireStore(item: ActivePremiumPlanDataModel) {
        fireStorePremiumInfoRef()?.document(item.orderId)?.set(item, SetOptions.merge())
    }

    /**
     * Keyed by item.key, the same id getPendingRequestByRequestKeyFireStore looks up; wrapped like
     * the block-screen writer so setup errors are swallowed.
     */
    suspend fun storePendingRequestFireStore(item: PendingRequestItemModel) {
        runCatching {
            fireStorePendingRequestRef()?.document(item.key)?.set(item, SetOptions.merge())
        }
    }

    /**
     * Returns null for no access or an error, and an empty list for an empty collection.
     */
    suspend fun getAllPendingRequestFireStore(): List<PendingRequestItemModel>? {
        return try {
            fireStorePendingRequestRef()?.get()?.await()?.map { document ->
                document.toObject(PendingRequestItemModel::class.java)
            }
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    /**
     * Fetches one request by its document id; a missing document gives null through toObject, the
     * same as an error.
     */
    suspend fun getPendingRequestByRequestKeyFireStore(requestKey: String): PendingRequestItemModel? {
        return try {
            fireStorePendingRequestRef()?.document(requestKey)?.get()?.await()
                ?.toObject(PendingRequestItemModel::class.java)
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    /**
     * Single-document read of the IS_FORCE_ACCOUNTABILITY_REMOVE switch, following the pattern of
     * the other switch getters.
     */
    suspend fun getIsForceAccountabilityRemoveStatus(): SwitchStatusItemModel? {
        return try {
            fireStoreSwitchStatusRef()?.document(SwitchIdentifier.IS_FORCE_ACCOUNTABILITY_REMOVE.value)
                ?.get()?.await()?.toObject(SwitchStatusItemModel::class.java)
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    /**
     * Single-document read of the IS_REAL_FRIEND_VISIBLE switch.
     */
    suspend fun getRealFriendVisibleSwitchStatus(): SwitchStatusItemModel? {
        return try {
            fireStoreSwitchStatusRef()?.document(SwitchIdentifier.IS_REAL_FRIEND_VISIBLE.value)
                ?.get()?.await()?.toObject(SwitchStatusItemModel::class.java)
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    /**
     * The document id comes from item.deviceName, and merge adds these fields alongside any
     * fcmToken already stored in the same document.
     */
    suspend fun storeUserInfoFireStore(item: UserInfoData) {
        fireStoreUserInfoRef()?.document(item.deviceName ?: "")?.set(item, SetOptions.merge())
    }
}
