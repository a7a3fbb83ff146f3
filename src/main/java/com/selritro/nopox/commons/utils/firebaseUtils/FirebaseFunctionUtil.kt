/*
 * Wraps calls to named Firebase callable HTTPS functions: each method builds a map of payload
 * fields, invokes the function through FirebaseInstanceUtil.firebaseFunction(), and reports the
 * outcome to a callback. The returned task.data is turned into a string and then parsed as a
 * strict boolean, an exact "success" match, an integer, or passed on as raw text. Failures print
 * the stack trace and pass a fallback value: false, a localized error string, or null. If
 * firebaseFunction() returns null, the safe-call chain stops and the callback never runs, so
 * callers should not wait on it unconditionally.
 */
package com.selritro.nopox.commons.utils.firebaseUtils

import com.selritro.nopox.R
import com.selritro.nopox.database.switchStatus.SwitchStatusValues

import java.util.TimeZone

import splitties.init.appCtx

import timber.log.Timber

object FirebaseFunctionUtil {

    /**
     * toBooleanStrictOrNull accepts only the exact text "true" or "false", so data true gives
     * true, while null (printed as "null") or 1 gives null and therefore false.
     */
    fun callCheckUSerEmailIsVerified(email: String, isSuccess: (Boolean) -> Unit) {
        val data = hashMapOf("userEmail" to email)
        FirebaseInstanceUtil.firebaseFunction()
            ?.getHttpsCallable("checkUSerEmailIsVerified")
            ?.call(data)
            ?.addOnSuccessListener { task ->
                val isVerified = "${task.data}".toBooleanStrictOrNull() == true
                Timber.d("isVerified==>>$isVerified")
                isSuccess("${task.data}".toBooleanStrictOrNull() == true)
            }
            ?.addOnFailureListener {
                it.printStackTrace()
                Timber.d("fail==>>${Unit}")
                isSuccess(false)
            }
    }

    /**
     * Parses the result the same way as the verification check, so only a returned boolean true,
     * or the string "true", reports success.
     */
    fun callDeleteUserAccount(email: String, isSuccess: (Boolean) -> Unit) {
        val data = hashMapOf("userEmail" to email)
        FirebaseInstanceUtil.firebaseFunction()
            ?.getHttpsCallable("deleteUserAccount")
            ?.call(data)
            ?.addOnSuccessListener { task ->
                val isDelete = "${task.data}".toBooleanStrictOrNull() == true
                Timber.d("isDelete==>>$isDelete")
                isSuccess("${task.data}".toBooleanStrictOrNull() == true)
            }
            ?.addOnFailureListener {
                it.printStackTrace()
                Timber.d("fail==>>${Unit}")
                isSuccess(false)
            }
    }

    /**
     * With no signed-in user, userEmail and userUid are sent as empty strings; timezone is the
     * device's default zone id, such as "UTC".
     */
    fun callGetReportButtonEmailActionEmail(friendEmail : String, isSuccess: (Boolean) -> Unit) {
        val data = hashMapOf(
            "friendEmail" to friendEmail,
            "userEmail" to (FirebaseInstanceUtil.firebaseUser()?.email ?: ""),
            "userUid" to (FirebaseInstanceUtil.firebaseUser()?.uid ?: ""),
            "timezone" to TimeZone.getDefault().id
        )
        FirebaseInstanceUtil.firebaseFunction()
            ?.getHttpsCallable("getReportButtonEmailAction")
            ?.call(data)
            ?.addOnSuccessListener {
                Timber.d("success==>>${it.data}")
                // Only the exact text "success" counts; any other value, including null, reports
                // false.
                isSuccess("${it.data}" == "success")
            }
            ?.addOnFailureListener {
                it.printStackTrace()
                Timber.d("fail==>>${Unit}")
                isSuccess(false)
            }
    }

    /**
     * On success the server's value is passed through as text, so callers get the same String type
     * as the failure message; a null result arrives as "null".
     */
    fun callSendCreateAccountVerificationEmail(email: String, isSuccess: (String) -> Unit) {
        val data = hashMapOf("userEmail" to email)
        FirebaseInstanceUtil.firebaseFunction()
            ?.getHttpsCallable("verifyUserEmailForCreateAccount")
            ?.call(data)
            ?.addOnSuccessListener { task ->
                isSuccess("${task.data}")
            }
            ?.addOnFailureListener {
                it.printStackTrace()
                Timber.d("fail==>>${Unit}")
                isSuccess(appCtx.getString(R.string.something_wrong_try_again))
            }
    }

    /**
     * Uses the same text-passing contract as the create-account call, with the same localized
     * fallback on failure.
     */
    fun callSendForgotAccountPasswordEmail(email: String, isSuccess: (String) -> Unit) {
        val data = hashMapOf("userEmail" to email)
        FirebaseInstanceUtil.firebaseFunction()
            ?.getHttpsCallable("sendForgotPasswordEmail")
            ?.call(data)
            ?.addOnSuccessListener { task ->
                isSuccess("${task.data}")
            }
            ?.addOnFailureListener {
                it.printStackTrace()
                Timber.d("fail==>>${Unit}")
                isSuccess(appCtx.getString(R.string.something_wrong_try_again))
            }
    }

    /**
     * Returned data 3 or "3" gives 3; non-numeric or null data gives null, which callers cannot
     * tell apart from a failed call.
     */
    fun callSendForgotPINEmail(isSuccess: (Int?) -> Unit) {
        val data = hashMapOf(
            "userEmail" to (FirebaseInstanceUtil.firebaseUser()?.email ?: "")
        )
        FirebaseInstanceUtil.firebaseFunction()
            ?.getHttpsCallable("sendForgotPINEmail")
            ?.call(data)
            ?.addOnSuccessListener { task ->
                isSuccess("${task.data}".toIntOrNull())
            }
            ?.addOnFailureListener {
                it.printStackTrace()
                Timber.d("fail==>>${Unit}")
                isSuccess(null)
            }
    }

    /**
     * The result of the callable is only logged; nothing is reported back to the caller.
     */
    suspend fun callSendPartnerRequestEmail(requestKey: String, requestName: String, friendEmail: String) {
        val data = hashMapOf(
            "friendEmail" to friendEmail,
            "userEmail" to (FirebaseInstanceUtil.firebaseUser()?.email ?: ""),
            "userUid" to (FirebaseInstanceUtil.firebaseUser()?.uid ?: ""),
            "deviceToken" to SwitchStatusValues.getFirebaseToken(),
            "requestKey" to requestKey,
            "requestName" to requestName,
        )
        FirebaseInstanceUtil.firebaseFunction()
            ?.getHttpsCallable("sendPartnerRequestEmail")
            ?.call(data)
            ?.addOnSuccessListener {
                Timber.d("success==>>${it.data}")
            }
            ?.addOnFailureListener {
                it.printStackTrace()
                Timber.d("fail==>>${Unit}")
            }
    }
}
