package com.selritro.nopox.commons.utils.firebaseUtils

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.selritro.nopox.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Robolectric runs no content provider, so FirebaseInitProvider does not start Firebase: the app's own start must call
 * FirebaseApp.initializeApp. From the app's resources (firebase.xml) and the registrars its manifest lists, the served
 * Firebase modules the app uses must then start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirebaseStartTest {

    @Test
    fun servedFirebaseModulesStartFromTheAppsConfiguration() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val firebaseApp = FirebaseApp.initializeApp(app)!!
        assertEquals(app.getString(R.string.project_id), firebaseApp.options.projectId)

        Firebase.analytics.logEvent("app_open", null)
        Firebase.crashlytics.setUserId("a-user-id")
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
        // No Play services here: the token request fails (the app only listens for success), but it must not throw.
        Firebase.messaging.token
        Firebase.remoteConfig.fetchAndActivate()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
