package com.selritro.nopox.commons.utils.firebaseUtils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.google.firebase.remoteconfig.ktx.remoteConfig
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirebaseStartTest {
    @Test
    fun firebaseStartsFromTheAppsResources() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        println("apps before: " + FirebaseApp.getApps(app))
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        assertNotNull(Firebase.analytics)
        assertNotNull(Firebase.crashlytics)
        assertNotNull(Firebase.messaging)
        assertNotNull(Firebase.remoteConfig)
        Firebase.crashlytics.setUserId("x")
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
        Firebase.messaging.token.addOnCompleteListener { println("token: " + it.isSuccessful + " " + it.exception) }
        Firebase.remoteConfig.fetchAndActivate().addOnCompleteListener { println("rc: " + it.isSuccessful + " " + it.exception) }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        Thread.sleep(3000)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
