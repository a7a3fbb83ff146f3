package com.selritro.nopox.features.blockerPage

import android.os.Handler
import android.os.Looper
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Shadows.shadowOf

/**
 * Compose's main dispatcher is static, and Robolectric empties the main looper between tests: a
 * dispatch that an earlier test class left queued (a Compose state written outside composition
 * just before its end) is lost, and the dispatcher then waits for it for good, so Compose's
 * snapshot changes are never applied and the next screen never gets idle. Posts the dispatcher's
 * own callback again, which runs what it holds and clears its waiting flags (a no-op otherwise).
 */
internal fun resumeComposeMainDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback")
        .apply { isAccessible = true }.get(dispatcher) as Runnable
    Handler(Looper.getMainLooper()).post(callback)
    shadowOf(Looper.getMainLooper()).idle()
}
