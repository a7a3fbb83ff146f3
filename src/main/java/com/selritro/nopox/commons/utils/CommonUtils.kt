/*
 * Builds intents for email, dialer and web links, and checks strings against the platform's email,
 * phone and URL patterns.
 */
package com.selritro.nopox.commons.utils

import android.content.Intent
import android.net.Uri
import android.util.Patterns

object CommonUtils {

    fun composeEmailIntent(email: String): Intent {
        val intent = Intent()
        intent.action = Intent.ACTION_SENDTO
        intent.putExtra(Intent.EXTRA_SUBJECT, "")
        intent.putExtra(Intent.EXTRA_TEXT, "")
        // With a mailto: URI and ACTION_SENDTO, only apps that handle email addresses are offered
        // the intent.
        intent.data = Uri.parse("mailto:$email")
        Intent.createChooser(intent, "Share via")
        return intent
    }

    /**
     * An empty string returns false before the matcher runs. Otherwise the whole string must match
     * Patterns.EMAIL_ADDRESS, not just a part of it. The two checks below work the same way.
     */
    fun String.isValidEmail(): Boolean =
        this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

    fun String.isValidMobile(): Boolean =
        this.isNotEmpty() && Patterns.PHONE.matcher(this).matches()

    fun String.isValidUrl(): Boolean =
        this.isNotEmpty() && Patterns.WEB_URL.matcher(this).matches()

    fun phoneDialerIntent(phoneNumber: String): Intent {
        val i = Intent()
        i.action = Intent.ACTION_DIAL
        // fromParts takes the number as the scheme-specific part, so characters such as # are
        // encoded rather than read as URI syntax.
        i.data = Uri.fromParts("tel", phoneNumber, null)
        return i
    }

    fun webUrlIntent(url: String): Intent {
        var url = url
        val i = Intent()
        i.action = Intent.ACTION_VIEW
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://$url"
        }
        i.data = Uri.parse(url)
        return i
    }
}
