/*
 * Connects the profile page to outside apps and to the cloud copy of the user's data. It builds
 * store-page and mail intents and starts them, and after sign-in it copies the local tables to
 * Firestore and back. The mail helpers build their intent on the IO dispatcher, then switch to the
 * main thread to resolve and start it. When no app can take the intent, or anything throws, they
 * pass the subject and support address to the showMessage callback instead.
 * backupAndRestoreDataAfterLogin uploads all local data before it downloads the remote rows into
 * local storage.
 */
package com.selritro.nopox.features.profilePage.utils

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.ProfilePageUrls
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFireStoreUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.database.blockScreensCount.BlockScreenCountValues
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.database.selectedApps.SelectedAppsListValues
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordListValues
import com.selritro.nopox.database.stopMeDuration.StopMeDurationListValues
import com.selritro.nopox.database.stopMeSessionCount.StopMeSessionCountValues
import com.selritro.nopox.database.streakDates.StreakDatesValues
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsValues
import com.selritro.nopox.features.profilePage.data.UserInfoData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import splitties.init.appCtx
import timber.log.Timber
import java.util.Locale
import java.util.TimeZone

/**
 * A singleton with no fields, so each call depends only on its arguments, appCtx, the Firebase
 * helpers and the local value stores.
 */
object ProfilePageUtils {

        // the store url template holds "123" where the package name goes
        private fun anyPlayStoreIntent(packageName: String): Intent {
        // A bare ACTION_VIEW intent with no target package lets any app that claims the store URI
        // open it.
        val mainIntent = Intent()
        mainIntent.action = Intent.ACTION_VIEW
        mainIntent.data = Uri.parse(ProfilePageUrls.ANY_APP_PLAY_STORE.value.replace("123", packageName))

        return mainIntent
    }

        /**
         * Built the same way from the optional template; openAnyAppOnPlayStore uses it only when
         * nothing resolves the main store intent.
         */
        private fun anyPlayStoreOptionalIntent(packageName: String): Intent {
        val mainIntent = Intent()
        mainIntent.action = Intent.ACTION_VIEW
        mainIntent.data = Uri.parse(ProfilePageUrls.ANY_APP_PLAY_STORE_OPTIONAL.value.replace("123", packageName))

        return mainIntent
    }

        /**
         * ACTION_SENDTO with a bare mailto: URI matches only mail apps, so the recipient array and
         * the subject have to travel as extras.
         */
        private suspend fun composeProtectiveModeSuggestionIntent(): Intent {

        val composeEmailIntent = Intent()
        composeEmailIntent.action = Intent.ACTION_SENDTO
        composeEmailIntent.data = Uri.parse("mailto:")
        composeEmailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(ProfilePageUrls.SUPPORT_EMAIL.value))
        composeEmailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            appCtx.getString(R.string.protective_mode_suggest_email_subject)
        )
        val extraBodyString = ""
        composeEmailIntent.putExtra(
            Intent.EXTRA_TEXT,
            extraBodyString
        )
        Intent.createChooser(composeEmailIntent, "Share via")

        return composeEmailIntent
    }

        /**
         * Same mail setup as the suggestion intent, but it first suspends to build a
         * device-details body, so it can only be called from a coroutine.
         */
        private suspend fun composeSupportIntent(): Intent {
        val extraBodyString = getDeviceInfoFromSupportMailAsBody()

        val composeEmailIntent = Intent()
        composeEmailIntent.action = Intent.ACTION_SENDTO
        composeEmailIntent.data = Uri.parse("mailto:")
        composeEmailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(ProfilePageUrls.SUPPORT_EMAIL.value))
        composeEmailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            appCtx.getString(R.string.contact_email_subject)
        )
        composeEmailIntent.putExtra(
            Intent.EXTRA_TEXT,
            extraBodyString
        )
        Intent.createChooser(composeEmailIntent, "Share via")

        return composeEmailIntent
    }

    /**
     * The body opens with a block of device facts and ends with the preset text, a dashed divider
     * and blank lines, so the user types below the divider.
     */
    private suspend fun getDeviceInfoFromSupportMailAsBody(): String {

        // With no signed-in Firebase user, or a user without an email, the literal text "not
        // login" is used.
        val deviceLoginEmail = FirebaseInstanceUtil.firebaseUser()?.email ?: "not login"
        val appVersion = 1053
        val language = Locale.getDefault().language
        val osVersion = Build.VERSION.SDK_INT
        val deviceName = Build.MODEL
        // The premium flag is stored as a number and any non-zero value counts as active: 1 or -1
        // print true, and 0 prints false.
        val isPremiumActive = SwitchStatusValues.getIsPremiumActiveNumber().toLong() != 0L

        return ":::::Device Information:::::\n"+
                "\ndeviceLoginEmail : $deviceLoginEmail," +
                "\nappVersion : $appVersion," +
                "\nlanguage : $language," +
                "\ndeviceName : $deviceName," +
                "\nisPremium : $isPremiumActive," +
                "\nosVersion : $osVersion" +
                "\n\n"+ appCtx.getString(R.string.mail_body_preset_text) +
                "\n-----------------------------------------------------------------" +
                "\n\n"
    }

        /**
         * Both calls suspend, so the download starts only after every upload call has returned.
         */
        suspend fun backupAndRestoreDataAfterLogin() {
        backupDataAfterLogin()

        restoreDataAfterLogin()
    }

        /**
         * All nine local tables are read into memory before the first network call, then each row
         * is written one at a time to its matching Firestore store.
         */
        suspend fun backupDataAfterLogin() {
        val blockScreenCountValues = BlockScreenCountValues.getAllData()
        val pendingRequestValues = PendingRequestValues.getAllData()
        val selectedAppsListValues = SelectedAppsListValues.getAllData()
        val selectedKeywordListValues = SelectedKeywordListValues.getAllData()
        val stopMeDurationListValues = StopMeDurationListValues.getAllData()
        val stopMeSessionCountValues = StopMeSessionCountValues.getAllData()
        val streakDatesValues = StreakDatesValues.getAllData()
        val switchStatusValues = SwitchStatusValues.getAllData()
        val vpnCustomDnsValues = VpnCustomDnsValues.getAllData()

        // The user profile document is written before any of the table rows.
        storeUserInfoOnFireStore()

        blockScreenCountValues.forEach {
            FirebaseFireStoreUtil.storeBlockScreenCountFireStore(it)
        }
        pendingRequestValues.forEach {
            FirebaseFireStoreUtil.storePendingRequestFireStore(it)
        }
        selectedAppsListValues.forEach {
            FirebaseFireStoreUtil.storeSelectedAppFireStore(it)
        }
        selectedKeywordListValues.forEach {
            FirebaseFireStoreUtil.storeSelectedKeywordFireStore(it)
        }
        stopMeDurationListValues.forEach {
            // Rows from the duration table go through the session store, while the session-count
            // rows below use the count store.
            FirebaseFireStoreUtil.storeStopMeSessionFireStore(it)
        }
        stopMeSessionCountValues.forEach {
            FirebaseFireStoreUtil.storeSessionCountFireStore(it)
        }
        streakDatesValues.forEach {
            FirebaseFireStoreUtil.storeStreakDatesFireStore(it)
        }
        switchStatusValues.forEach {
            FirebaseFireStoreUtil.storeSwitchStatusFireStore(it)
        }
        vpnCustomDnsValues.forEach {
            FirebaseFireStoreUtil.storeVpnCustomDnsFireStore(it)
        }
        // The backup time is recorded only after every write has returned; an exception thrown
        // earlier skips this line, so the previous time stays.
        SwitchStatusValues.setLastBackupCreatedTime(DateTime.now().millis)
    }

        /**
         * Returns at once; the result reaches the user later, through the started mail app or
         * through showMessage on the main thread.
         */
        fun composeProtectiveModeSuggestionEmail(context: Context, showMessage: (String) -> Unit) {

        try {
            // The outer try covers only launching the coroutine. Failures inside the coroutine are
            // handled by the inner try.
            GlobalScope.launch(Dispatchers.IO) {
              try {
                val composeEmailIntent = composeProtectiveModeSuggestionIntent()
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK,
                // so both flags are set only for an Application context.
                if (context is Application){
                    composeEmailIntent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                }

                // resolveActivity returns null when no installed app handles mailto:. The user is
                // then shown the subject and the address so they can write the mail by hand.
                withContext(Dispatchers.Main) {
                    val activityThatCanHandleEmailIntent = composeEmailIntent.resolveActivity(
                        context.packageManager
                    )
                    if (activityThatCanHandleEmailIntent != null) {
                        context.startActivity(composeEmailIntent)
                    } else {
                        showMessage(
                            context.getString(R.string.protective_mode_suggest_email_subject) + "\n" +
                                    ProfilePageUrls.SUPPORT_EMAIL.value
                        )
                    }
                }
              } catch (ex: Exception) {
                // Exceptions are logged at debug level only, and the user gets the same
                // subject-and-address text as in the no-mail-app case.
                Timber.d(ex)
                withContext(Dispatchers.Main) {
                    showMessage(
                        context.getString(R.string.protective_mode_suggest_email_subject) + "\n" +
                                ProfilePageUrls.SUPPORT_EMAIL.value
                    )
                }
              }
            }
        } catch (ex: Exception) {
            // Reached only if launching the coroutine itself throws; this branch runs on the
            // caller's thread, not the main dispatcher.
            Timber.d(ex)
            showMessage(
                context.getString(R.string.protective_mode_suggest_email_subject) + "\n" +
                        ProfilePageUrls.SUPPORT_EMAIL.value
            )
        }
    }

        /**
         * Follows the same flow as composeProtectiveModeSuggestionEmail, but uses the support
         * intent with its device-info body, and the contact subject in every fallback message.
         */
        fun composeSupportEmail(context: Context, showMessage: (String) -> Unit) {

        try {
            GlobalScope.launch(Dispatchers.IO) {
              try {
                val composeEmailIntent = composeSupportIntent()
                if (context is Application){
                    composeEmailIntent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                }

                withContext(Dispatchers.Main) {
                    val activityThatCanHandleEmailIntent = composeEmailIntent.resolveActivity(
                        context.packageManager
                    )
                    if (activityThatCanHandleEmailIntent != null) {
                        context.startActivity(composeEmailIntent)
                    } else {
                        showMessage(
                            context.getString(R.string.contact_email_subject) + "\n" +
                                    ProfilePageUrls.SUPPORT_EMAIL.value
                        )
                    }
                }
              } catch (ex: Exception) {
                Timber.d(ex)
                withContext(Dispatchers.Main) {
                    showMessage(
                        context.getString(R.string.contact_email_subject) + "\n" +
                                ProfilePageUrls.SUPPORT_EMAIL.value
                    )
                }
              }
            }
        } catch (ex: Exception) {
            Timber.d(ex)
            showMessage(
                context.getString(R.string.contact_email_subject) + "\n" +
                        ProfilePageUrls.SUPPORT_EMAIL.value
            )
        }
    }

        /**
         * Tries the main store URI first and the optional one only when nothing resolves the
         * first. When neither resolves, nothing happens and the caller is not told.
         */
        fun openAnyAppOnPlayStore(packageName: String, context: Context) {

        val port = anyPlayStoreIntent(packageName)
        val activityThatCanHandlPlayStoreIntent = port.resolveActivity(
            context.packageManager
        )
        if (activityThatCanHandlPlayStoreIntent != null) {
            // The flags are added only after a handler is found, and only for an Application
            // context, for the same reason as in the mail helpers.
            if (context is Application){
                port.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // runCatching drops any exception from startActivity, so this method never throws from
            // the launch step.
            kotlin.runCatching {
                context.startActivity(port)
            }
        } else {
            // Reached only when resolveActivity returned null for the main template.
            val optionalPortIntent = anyPlayStoreOptionalIntent(packageName)
            val activityThatCanHandleOptionalPortIntent = optionalPortIntent.resolveActivity(
                context.packageManager
            )
            if (activityThatCanHandleOptionalPortIntent != null) {
                if (context is Application){
                    optionalPortIntent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                }
                kotlin.runCatching {
                    context.startActivity(optionalPortIntent)
                }
            }
        }
    }

        /**
         * This wrapper and the ones below only fix the package name passed to
         * openAnyAppOnPlayStore.
         */
        fun openAppBlockXOnPlayStore(context: Context) {

        openAnyAppOnPlayStore("com.selritro.appblockx", context)
    }

        fun openFocusXOnPlayStore(context: Context) {

        openAnyAppOnPlayStore("com.selritro.focusx", context)
    }

        fun openGameBoosterXOnPlayStore(context: Context) {

        openAnyAppOnPlayStore("com.selritro.gameboosterx", context)
    }

        fun openNopoXOnPlayStore(context: Context) {

        // Takes the running app's own package name from appCtx rather than a fixed string, so it
        // always points at the installed build's store page.
        openAnyAppOnPlayStore(appCtx.packageName, context)
    }

        fun openNotinXOnPlayStore(context: Context) {

        openAnyAppOnPlayStore("com.selritro.notinx", context)
    }

        /**
         * Fetches the nine remote collections in the same order as the backup and writes each row
         * through the matching local store. A null fetch result skips that table and moves on to
         * the next.
         */
        suspend fun restoreDataAfterLogin() {
        val blockScreenCountFireStore = FirebaseFireStoreUtil.getAllBlockScreenCountFireStore()
        blockScreenCountFireStore?.forEach {
            // Each row is written one by one. How duplicates of existing local rows are handled
            // depends on each store's set or insert method.
            BlockScreenCountValues.setBlockScreenCountOnLocal(it)
        }
        val pendingRequestFireStore = FirebaseFireStoreUtil.getAllPendingRequestFireStore()
        pendingRequestFireStore?.forEach {
            PendingRequestValues.insertPendingRequestValuesLocal(it)
        }
        val selectedAppFireStore = FirebaseFireStoreUtil.getAllSelectedAppFireStore()
        selectedAppFireStore?.forEach {
            SelectedAppsListValues.insertSelectedAppsLocal(it)
        }
        val selectedKeywordFireStore = FirebaseFireStoreUtil.getAllSelectedKeywordFireStore()
        selectedKeywordFireStore?.forEach {
            SelectedKeywordListValues.insertSelectedKeywordLocal(it)
        }
        val stopMeSessionFireStore = FirebaseFireStoreUtil.getAllStopMeSessionFireStore()
        stopMeSessionFireStore?.forEach {
            StopMeDurationListValues.storeStopMeSessionLocal(it)
        }
        val sessionCountFireStore = FirebaseFireStoreUtil.getAllSessionCountFireStore()
        sessionCountFireStore?.forEach {
            StopMeSessionCountValues.setStopMeSessionCountLocal(it)
        }
        val streakDatesFireStore = FirebaseFireStoreUtil.getAllStreakDatesFireStore()
        streakDatesFireStore?.forEach {
            StreakDatesValues.storeStreakDatesLocal(it)
        }
        val switchStatusFireStore = FirebaseFireStoreUtil.getAllSwitchStatusFireStore()
        switchStatusFireStore?.forEach {
            SwitchStatusValues.storeSwitchStatusLocal(it)
        }
        val vpnCustomDnsFireStore = FirebaseFireStoreUtil.getAllVpnCustomDnsFireStore()
        vpnCustomDnsFireStore?.forEach {
            VpnCustomDnsValues.storeCustomDnsLocal(it)
        }
    }

        /**
         * Puts together a snapshot of the signed-in user and the device, and writes it to
         * Firestore. With nobody signed in, uid, email and name are null.
         */
        suspend fun storeUserInfoOnFireStore() {

        val uid = FirebaseInstanceUtil.firebaseUser()?.uid
        val email = FirebaseInstanceUtil.firebaseUser()?.email
        val name = FirebaseInstanceUtil.firebaseUser()?.displayName
        val firebaseToken = SwitchStatusValues.getFirebaseToken()
        val appVersion = 1053
        // Country and language both come from the default locale; for a locale such as en_US they
        // are "US" and "en".
        val country = Locale.getDefault().country
        val currency = SwitchStatusValues.getUserDeviceCurrencyCode()
        val language = Locale.getDefault().language
        val deviceName = Build.MODEL
        val osVersion = Build.VERSION.SDK_INT
        val timeZone = TimeZone.getDefault().id
        // Epoch milliseconds for the current moment; the device's own zone is kept separately in
        // timeZone.
        val timeMilli = DateTime.now(DateTimeZone.UTC).millis
        // From API 30 (R) the installer name comes from getInstallSourceInfo, and older versions
        // use getInstallerPackageName. A null result or any thrown exception becomes the text
        // "null", so installerApp is never null.
        val installerApp = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                appCtx.packageManager.getInstallSourceInfo(appCtx.packageName).installingPackageName
            } else {
                appCtx.packageManager.getInstallerPackageName(appCtx.packageName)
            } ?: "null"
        } catch (e: Exception) {
            "null"
        }

        val data = UserInfoData(
            uid = uid,
            email = email,
            name = name,
            firebaseToken = firebaseToken,
            appVersion = appVersion,
            country = country,
            currency = currency,
            language = language,
            deviceName = deviceName,
            osVersion = osVersion,
            timeZone = timeZone,
            timeMilli = timeMilli,
            installerApp = installerApp
        )

        // Nothing is returned, so callers cannot tell from here whether the write succeeded.
        FirebaseFireStoreUtil.storeUserInfoFireStore(data)
    }
}
