package com.selritro.nopox.core

import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.airbnb.mvrx.Mavericks
import com.amplitude.api.Amplitude
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import display.ScreenInfo
import download.MyFileDownloadManager
import firebase.FirebaseRemoteConfigUtils
import firebase.FirebaseUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.startKoin
import org.koin.dsl.module
import piemods.Protect
import sync.AppDataSync

class NopoXApp : Application(), LifecycleObserver, KoinComponent {

    /**
     * Lookups go to the global container started in onCreate, so inject() only works after
     * startKoin.
     */
    override fun getKoin() = org.koin.core.context.GlobalContext.get()

    /**
     * The observer sits on the process lifecycle, so this fires once the whole app goes to the
     * background, not per activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        AppDataSync.launchSync(GlobalScope)
    }

    fun initTrackingAndUser() {
        Amplitude.getInstance()
            .initialize(va.a_2.b(), "YOUR_AMPLITUDE_API_KEY")
            .enableForegroundTracking(this)

        // The auth instance is cached on first use. The uid is null when nobody is signed in, and
        // then no user id is set.
        if (FirebaseUtils.firebaseAuth == null) {
            FirebaseUtils.firebaseAuth = FirebaseAuth.getInstance()
        }
        val userIdBeForEntity = FirebaseUtils.firebaseAuth?.currentUser?.uid
        userIdBeForEntity?.let {
            Amplitude.getInstance().setUserId(userIdBeForEntity)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Aa.a_2.i()
        // Screen width in dp
        ScreenInfo.screenWidthDp =
            Resources.getSystem().displayMetrics.run { widthPixels / this.density }
    }

    override fun onCreate() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        super.onCreate()
        r5.b_2.J()
        Mavericks.initialize(this)

        val appModule = module {
            single { FirebaseRemoteConfigUtils() }
            single { MyFileDownloadManager(this@NopoXApp) }
        }
        // Must come before the inject() below and before any view model factory resolves these
        // singletons.
        startKoin {
            androidContext(this@NopoXApp)
            modules(appModule)
        }

        FirebaseApp.getInstance()
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(
            PlayIntegrityAppCheckProviderFactory.getInstance()
        )

        // Resolved lazily from the module above on first access.
        val firebaseRemoteConfigUtils: FirebaseRemoteConfigUtils by inject()
        firebaseRemoteConfigUtils.coroutineScope.launch {
            firebaseRemoteConfigUtils.fetchAndActivate()
        }

        enableCrashReporting()
        initTrackingAndUser()

        // Sync also runs at each process start, not only on backgrounding.
        AppDataSync.launchSync(GlobalScope)
    }

    companion object {
        /**
         * Runs once when the class loads, before any instance's onCreate.
         */
        init {
            Protect.initDcc()
        }

        /**
         * The user id is attached only when a user is signed in. Collection is enabled either way.
         */
        fun enableCrashReporting() {
            FirebaseUtils.getCurrentUser()?.uid?.let { userId ->
                if (FirebaseUtils.crashlytics == null) {
                    FirebaseUtils.crashlytics = FirebaseCrashlytics.getInstance()
                }
                FirebaseUtils.crashlytics?.setUserId(userId)
            }
            if (FirebaseUtils.crashlytics == null) {
                FirebaseUtils.crashlytics = FirebaseCrashlytics.getInstance()
            }
            FirebaseUtils.crashlytics?.setCrashlyticsCollectionEnabled(true)
        }
    }
}
