package com.selritro.nopox.commons.utils.adDisplayUtils

import android.app.Activity

import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

import timber.log.Timber

object GoogleAdMobConsentFormUtil {

    /**
     * Set only in checkConsentAlreadyGiven; loadForm reads it, so loadForm must never run before
     * that call.
     */
    private lateinit var consentInformation: ConsentInformation
    private lateinit var consentForm: ConsentForm

    //Check If user selected ads Consent
    fun checkConsentAlreadyGiven(activity: Activity) {
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        // If the update fails, the empty error callback runs and AdMob is not initialized by this
        // call.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                // Any status other than REQUIRED initializes AdMob. REQUIRED with no form
                // available initializes nothing.
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    //consent needs to be collected with form
                    if (consentInformation.isConsentFormAvailable) {
                        loadForm(activity)
                    }
                } else {
                    //consent is already given
                    GoogleAdMobUtil.initGoogleAdMob(activity)
                }
            }, {
            })
    }

    //Show Consent Form
    private fun loadForm(activity: Activity) {
        UserMessagingPlatform.loadConsentForm(
            activity,
            { consentForm ->
                this.consentForm = consentForm
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    consentForm.show(activity)
                    { formError ->
                        Timber.d("consentStatus2==>>${consentInformation.consentStatus}")
                        // Status is read again after the form is dismissed. While it is still
                        // REQUIRED, the form is loaded and shown again, repeating until the status
                        // changes; a form that failed to show is not loaded again.
                        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                            //consent not given again. now load again
                            if (formError == null) loadForm(activity)
                            else Timber.d("consent form error==>>${formError.message}")
                        } else {
                            //consent given now.init google ad mob
                            GoogleAdMobUtil.initGoogleAdMob(activity)
                        }
                    }
                } else {
                    //consent is already given
                    GoogleAdMobUtil.initGoogleAdMob(activity)
                }
            },
            { formError ->
            })
    }


}
