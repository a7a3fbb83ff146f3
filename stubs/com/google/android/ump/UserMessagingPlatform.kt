// Stand-in for Google's User Messaging Platform (consent; com.google.android.ump:user-messaging-platform is not
// served here): consent is not required, so an info update always succeeds with NOT_REQUIRED and there is no form.
package com.google.android.ump

import android.app.Activity
import android.content.Context

object UserMessagingPlatform {
    private val consentInformation = NotRequiredConsentInformation()

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = consentInformation

    @JvmStatic
    fun loadConsentForm(
        context: Context,
        successListener: OnConsentFormLoadSuccessListener,
        failureListener: OnConsentFormLoadFailureListener
    ) {
        failureListener.onConsentFormLoadFailure(FormError(FormError.ErrorCode.INTERNAL_ERROR, "No consent form is needed."))
    }

    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(consentForm: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(formError: FormError)
    }
}

interface ConsentInformation {
    val consentStatus: Int
    val isConsentFormAvailable: Boolean

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onConsentInfoUpdateSuccessListener: OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener: OnConsentInfoUpdateFailureListener
    )

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
    }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }
}

private class NotRequiredConsentInformation : ConsentInformation {
    override var consentStatus = ConsentInformation.ConsentStatus.UNKNOWN
    override val isConsentFormAvailable = false

    override fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onConsentInfoUpdateSuccessListener: ConsentInformation.OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener: ConsentInformation.OnConsentInfoUpdateFailureListener
    ) {
        // Status stays UNKNOWN until the first update and then turns NOT_REQUIRED whatever the
        // parameters, whereas the real SDK asks Google's server.
        consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED
        onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess()
    }
}

/** Never handed out: consent is not required, so no form loads. */
interface ConsentForm {
    fun show(activity: Activity, onConsentFormDismissedListener: OnConsentFormDismissedListener)

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}

class ConsentRequestParameters private constructor() {
    class Builder {
        /**
         * The under-age tag is ignored in this stub; the real SDK sends it with the consent
         * request.
         */
        fun setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent: Boolean): Builder = this
        fun build(): ConsentRequestParameters = ConsentRequestParameters()
    }
}

class FormError internal constructor(val errorCode: Int, val message: String) {
    object ErrorCode {
        const val INTERNAL_ERROR = 1
    }
}
