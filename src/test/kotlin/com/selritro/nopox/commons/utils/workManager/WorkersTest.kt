/*
 * Runs the app's WorkManager workers under Robolectric against an empty Room store. WorkManager is
 * in test mode on a synchronous executor. The time-delay test enqueues real work and releases its
 * delay through the test driver. The other tests build a single worker with
 * TestListenableWorkerBuilder and call doWork directly. Results are read back from the
 * pending-request and switch-status stores and from the shadow notification shade.
 */
package com.selritro.nopox.commons.utils.workManager

import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.selritro.nopox.commons.utils.notificationUtils.NotificationDisplayUtils
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestItemModel
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.database.switchStatus.SwitchIdentifier
import com.selritro.nopox.database.switchStatus.SwitchStatusItemModel
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class WorkersTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)!!
    private val shade get() = shadowOf(notificationManager)

    @Before
    fun emptyStore() = runBlocking {
        app.injectAsAppCtx()
        FirebaseApp.initializeApp(app)
        // Signs out so that each test starts with no Firebase user. The Firestore test signs in
        // anonymously itself.
        FirebaseAuth.getInstance().signOut()
        withContext(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
        // A synchronous executor runs enqueued work on the calling thread, so work released by the
        // test driver needs no background pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
    }

    /**
     * Gives null when no stored request has the key.
     */
    private suspend fun approvalTypeOf(key: String) = PendingRequestValues.getPendingRequestByKey(key)?.approvalType

    @Test
    fun timeDelayApprovesThePendingRequestOnlyOnceTheDelayHasPassed() = runBlocking {
        // A request inserted with default values; the assertion below shows it starts as pending.
        PendingRequestValues.insertPendingRequestValuesLocal(PendingRequestItemModel(key = "1000"))
        // Schedules the check two hours ahead. The work is found next by the request key used as
        // its tag.
        WorkerUtils.initTimeDelayCheckWorker(app, "1000", DateTime.now().plusHours(2).millis)
        val workManager = WorkManager.getInstance(app)
        // single() also fails the test unless exactly one work item carries the tag.
        val work = workManager.getWorkInfosByTag("1000").get().single()
        assertEquals(PartnerApprovalTypeIdentifier.PENDING.value, approvalTypeOf("1000"))

        // Marks the initial delay as met, so the worker runs now instead of in two hours.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work.id)
        val end = System.currentTimeMillis() + 5_000
        // Waits up to 5 s for SUCCEEDED. The loop itself never fails; the approval assertion after
        // it checks the outcome.
        while (workManager.getWorkInfoById(work.id).get()?.state != WorkInfo.State.SUCCEEDED && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        assertEquals(PartnerApprovalTypeIdentifier.APPROVE.value, approvalTypeOf("1000"))

        // A request cancelled meanwhile stays cancelled.
        PendingRequestValues.insertPendingRequestValuesLocal(
            PendingRequestItemModel(key = "2000", approvalType = PartnerApprovalTypeIdentifier.CANCEL.value)
        )
        // Runs the worker for key 2000 directly, with no scheduling, to show that a cancelled
        // request is left as it is.
        TestListenableWorkerBuilder<TimeDelayTriggerCheckWorker>(app, workDataOf("requestId" to "2000")).build().doWork()
        assertEquals(PartnerApprovalTypeIdentifier.CANCEL.value, approvalTypeOf("2000"))
    }

    @Test
    fun scheduleEndClearsEveryNotification() = runBlocking {
        // Posts two notifications, so the clearing worker has something to remove.
        NotificationDisplayUtils.showPremiumSaleNotification("1h", 10)
        NotificationDisplayUtils.ratingNotification(3)
        assertEquals(2, shade.allNotifications.size)

        // The worker gets scheduleId s1 as input. It must return success and leave the shade
        // empty.
        val result = TestListenableWorkerBuilder<ScheduleCleatAllNotificationWorker>(app, workDataOf("scheduleId" to "s1"))
            .build().doWork()

        assertEquals(ListenableWorker.Result.success(), result)
        assertTrue(shade.allNotifications.isEmpty())
    }

    @Test
    fun appDataCheckShowsTheDailyPremiumNotificationsToAUserWithoutPremium() = runBlocking {
        // The store is empty, so premium is not active. The worker posts the feature and sale
        // notifications, whose ids are the ones asserted below.
        TestListenableWorkerBuilder<AppDataCheckWorker>(app).build().doWork()

        assertEquals(
            listOf(-1165678969, 664309574).sorted(),
            notificationManager.activeNotifications.map { it.id }.sorted()
        )
        // The display date saved on this run is what holds back the notifications on the next run
        // of the same day.
        assertTrue(SwitchStatusValues.getPremiumFeatureNotificationDisplayDate() > 0)
        // Once a day: the next run shows nothing new.
        NotificationDisplayUtils.clearAllNotifications()
        // The shade was cleared first, so any notification seen after this second run would be a
        // new one.
        TestListenableWorkerBuilder<AppDataCheckWorker>(app).build().doWork()
        assertTrue(notificationManager.activeNotifications.isEmpty())
    }

    @Test
    fun appDataCheckCopiesTheSwitchesSupportForcesFromFirestore() = runBlocking {
        val uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
        // Marks premium as active in the local store.
        SwitchStatusValues.setSwitchStatusItemAny(1, "", SwitchIdentifier.IS_PREMIUM_ACTIVE.value)
        // Writes the force switch with value 1 under the signed-in user's switch-status
        // collection, merged into any document already there.
        FirebaseFirestore.getInstance().document("NopoXUser/$uid/SwitchStatus/${SwitchIdentifier.IS_FORCE_PU_OFF.value}")
            .set(SwitchStatusItemModel(SwitchIdentifier.IS_FORCE_PU_OFF.value, 1), SetOptions.merge())

        // The worker copies that remote switch into the local store, where getForcePuOffStatus
        // reads it.
        TestListenableWorkerBuilder<AppDataCheckWorker>(app).build().doWork()

        assertTrue(SwitchStatusValues.getForcePuOffStatus())
    }
}
