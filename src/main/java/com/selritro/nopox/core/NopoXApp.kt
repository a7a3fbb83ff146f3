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
import com.chibatching.kotpref.Kotpref
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.broadcastReceivers.AppSystemActionReceiverAllTimeWithData
import com.selritro.nopox.commons.utils.downloadUtils.MyFileDownloadManager
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseRemoteConfigUtils
import com.selritro.nopox.commons.utils.syncUtils.AppDataSync
import com.selritro.nopox.commons.utils.workManager.WorkerUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import piemods.Protect
import splitties.init.appCtx
import splitties.init.injectAsAppCtx
import timber.log.Timber

class NopoXApp : Application(), LifecycleObserver, KoinComponent, androidx.work.Configuration.Provider {

    /**
     * WorkManager's default set-up, for where the manifest's startup provider has not run (Robolectric): it is then
     * made on first use (WorkerUtils).
     */
    override val workManagerConfiguration: androidx.work.Configuration
        get() = androidx.work.Configuration.Builder().build()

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
            .initialize(appCtx, "YOUR_AMPLITUDE_API_KEY")
            .enableForegroundTracking(this)

        // The auth instance is cached on first use. The uid is null when nobody is signed in, and
        // then no user id is set.
        val userIdBeForEntity = FirebaseInstanceUtil.firebaseAuth()?.currentUser?.uid
        userIdBeForEntity?.let {
            Amplitude.getInstance().setUserId(userIdBeForEntity)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Screen width in dp
        DisplayUnitConverterCompose.widthDp =
            Resources.getSystem().displayMetrics.run { widthPixels / this.density }
    }

    override fun onCreate() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        super.onCreate()
        // appCtx and Kotpref are set up by content providers where those run; not under Robolectric.
        injectAsAppCtx()
        Kotpref.init(this)
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        Mavericks.initialize(this)

        val appModule = module {
            single { FirebaseRemoteConfigUtils() }
            single { MyFileDownloadManager(this@NopoXApp) }
        }
        // Must come before the inject() below and before any view model factory resolves these
        // singletons. A second Application in the same process (one per Robolectric test) starts
        // its own container.
        stopKoin()
        startKoin {
            androidContext(this@NopoXApp)
            modules(appModule)
        }

        // FirebaseInitProvider has made the default app where providers run; elsewhere (Robolectric)
        // it is made here from the app's resources.
        FirebaseApp.initializeApp(this)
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
        WorkerUtils.initAppDataCheckWorker(this)
        AppSystemActionReceiverAllTimeWithData.registerReceiver(this)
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
            FirebaseInstanceUtil.firebaseUser()?.uid?.let { userId ->
                FirebaseInstanceUtil.firebaseCrashlyticsInstance()?.setUserId(userId)
            }
            FirebaseInstanceUtil.firebaseCrashlyticsInstance()?.setCrashlyticsCollectionEnabled(true)
        }
    }
}
