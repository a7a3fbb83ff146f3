/*
 * Base activity that gives each subclass a context in the saved app language. On the first launch
 * it stores the device language as that choice.
 */
package com.selritro.nopox.core

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selritro.nopox.commons.utils.localeUtils.LocaleHelper
import com.selritro.nopox.commons.utils.sharePrefUtils.AppSharePref
import java.util.Locale

open class MyBaseActivity : AppCompatActivity() {

    /**
     * This runs before onCreate, so its fallback to the device language must match the value
     * onCreate saves. It is final so that no subclass can skip the locale wrap.
     */
    final override fun attachBaseContext(context: Context) {
        val selectedLanguage =
            AppSharePref.APP_SELECT_LANGUAGE.ifEmpty { Locale.getDefault().language }
        val ctx = LocaleHelper.wrapContext(context, selectedLanguage)
        super.attachBaseContext(ctx)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saves the device language once (for example "de" on a German device), so later launches
        // keep it even if the system locale changes.
        if (AppSharePref.APP_SELECT_LANGUAGE.isEmpty()) {
            AppSharePref.APP_SELECT_LANGUAGE = Locale.getDefault().language
        }
    }
}
