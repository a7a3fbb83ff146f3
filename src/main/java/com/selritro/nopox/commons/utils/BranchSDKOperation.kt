/*
 * Wraps Branch deep-link SDK calls. Start-up calls initBranchSDK with the Application, which
 * creates the Branch instance. An activity then calls getLinkCallBack to open a session from its
 * launch intent data, or getReInitCallBack to re-initialise an existing session. The callbacks
 * only log what Branch returns. The one exception sends an Amplitude event for a single channel
 * and campaign pair.
 */
package com.selritro.nopox.commons.utils

import android.app.Activity
import android.app.Application
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import io.branch.referral.Branch
import timber.log.Timber

object BranchSDKOperation {
    fun initBranchTestMode() {
    }

    fun getLinkCallBack(activity: Activity) {
        // The session reads the link from activity.intent.data. If that intent has no data, Branch
        // resolves the session without a clicked link.
        Branch.sessionBuilder(activity).withCallback { branchUniversalObject, linkProperties, error ->
            if (error != null) {
                Timber.d("BranchSDK==>>${error.message}")
            } else {
                if (branchUniversalObject != null) {
                    Timber.d("BranchSDK==>>title==>>${branchUniversalObject.title}")
                    val canonicalIdentifier = branchUniversalObject.canonicalIdentifier
                    Timber.d("BranchSDK==>>CanonicalIdentifier==>>$canonicalIdentifier")
                    val json = branchUniversalObject.contentMetadata.convertToJson()
                    Timber.d("BranchSDK==>>metadata==>>$json")
                }
                // The check needs an exact channel "email" and an exact campaign
                // "other_app_paid_users". Only then is install_from_email_link recorded. Any other
                // pair, or null link properties, only logs.
                linkProperties?.let {
                    val controlParams = it.controlParams
                    Timber.d("BranchSDK==>>Channel==>>${it.channel}")
                    Timber.d("BranchSDK==>>campaign==>>${it.campaign}")
                    Timber.d("BranchSDK==>>control params==>>$controlParams")

                    val channel = it.channel
                    val campaign = it.campaign
                    if (channel == "email" && campaign == "other_app_paid_users"){
                        AmplitudeEventsUtil.amplitudeEventMainAppContentPage("install_from_email_link")
                    }
                }
            }
        }.withData(activity.intent.data).init()
    }

    fun getReInitCallBack(activity: Activity) {
        // reInit reuses the session builder for an activity that is already running. The callback
        // logs either the error or the referring parameters.
        Branch.sessionBuilder(activity).withCallback { referringParams, error ->
            if (error != null) {
                Timber.d("BranchSDK==>>reInit==>>${error.message}")
            } else if (referringParams != null) {
                Timber.d("BranchSDK==>>reInit==>>" + referringParams.toString())
            }
        }.reInit()
    }

    fun initBranchSDK(application: Application) {
        // getAutoInstance builds the Branch instance from the application context.
        Branch.getAutoInstance(application)
    }
}
