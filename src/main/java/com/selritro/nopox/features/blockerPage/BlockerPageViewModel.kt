package com.selritro.nopox.features.blockerPage

import androidx.work.WorkManager
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.ViewModelContext
import com.selritro.nopox.commons.utils.DeviceAppDataUtil
import com.selritro.nopox.commons.utils.broadcastReceivers.AppSystemActionReceiverAllTimeWithData
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFireStoreUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFunctionUtil
import com.selritro.nopox.commons.utils.workManager.WorkerUtils
import com.selritro.nopox.database.blockScreensCount.BlockScreenCountDao
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestDao
import com.selritro.nopox.database.pendingRequests.PendingRequestItemModel
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.database.selectedApps.SelectedAppListAppsDao
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.database.selectedApps.SelectedAppsListValues
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordDao
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordIdentifier
import com.selritro.nopox.database.stopMeDuration.StopMeDurationDao
import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel
import com.selritro.nopox.database.stopMeDuration.StopMeDurationListValues
import com.selritro.nopox.database.stopMeSessionCount.StopMeSessionCountDao
import com.selritro.nopox.database.stopMeSessionCount.StopMeSessionCountValues
import com.selritro.nopox.database.switchStatus.SwitchStatusDao
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsDao
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsValues
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.VpnConnectionTypeIdentifiers
import com.selritro.nopox.features.blockerPage.repository.BlockerPageRepository
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.features.blockerPage.utils.updateAccessibilityBlockingValuesSuspend
import com.selritro.nopox.features.blockerPage.widget.StopMeWidget
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import splitties.init.appCtx

/**
 * Screen state for the blocker pages. Every DAO parameter is nullable, and each use goes through a
 * safe call, so a missing DAO skips that listener instead of throwing. Writes go through the
 * database facades; the listeners below then rebuild the lists the pages show, so a write never
 * sets the lists itself.
 */
class BlockerPageViewModel(
    initialState: BlockerPageState,
    private val blockerPageRepository: BlockerPageRepository,
    private val switchStatusDb: SwitchStatusDao?,
    private val selectedAppListDb: SelectedAppListAppsDao?,
    private val selectedKeywordDb: SelectedKeywordDao?,
    private val stopMeDurationDb: StopMeDurationDao?,
    private val stopMeSessionCountDb: StopMeSessionCountDao?,
    private val pendingRequestDb: PendingRequestDao?,
    private val vpnCustomDnsDb: VpnCustomDnsDao?,
    private val blockScreenCountDb: BlockScreenCountDao?,
) : MavericksViewModel<BlockerPageState>(initialState) {

    /**
     * (0..10) includes both ends, so this is one of 11 values from 0 to 10. It is picked once per
     * instance and chooses the default long sentence.
     */
    var randomIndex = (0..10).random()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            setDefaultListsOnFirstRun()
            getSettingPageItemList()
        }
        suspend { blockerPageRepository.keepNopoXAlivePageItemList() }.execute(Dispatchers.IO) {
            copy(keepAlivePageItems = it)
        }
        viewModelScope.launch(Dispatchers.IO) {
            val detectAppActionPageItemList = blockerPageRepository.detectAppActionPageItemList()
            setState { copy(detectAppActionPageItemList = detectAppActionPageItemList) }
        }
        initSettingsListener()
        initKeywordListeners()
        initPendingRequestListener()
        initStopMeListener()
        initVpnCustomDnsListener()
    }

    /**
     * Any change to the switches, app lists, keywords, partner requests or the block count reloads
     * the settings list. collectLatest drops a reload that a newer change overtakes.
     */
    private fun initSettingsListener() {
        viewModelScope.launch(Dispatchers.IO) {
            val changes: List<Flow<Any?>> = listOfNotNull(
                switchStatusDb?.getAllSwitchStatus(),
                pendingRequestDb?.getAllRequests(),
                blockScreenCountDb?.getCount()
            ) + SelectedAppListIdentifier.values().mapNotNull { selectedAppListDb?.getApps(it.value) } +
                SelectedKeywordIdentifier.values().mapNotNull { selectedKeywordDb?.getKeywordAll(it.value) }
            merge(*changes.toTypedArray()).collectLatest {
                getSettingPageItemList()
            }
        }
    }

    private fun initKeywordListeners() {
        viewModelScope.launch(Dispatchers.IO) {
            selectedKeywordDb?.getKeywordAll(SelectedKeywordIdentifier.PORN_BLOCKER_BLOCK_LIST.value)?.collect {
                setState { copy(blockListKeywords = it) }
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            selectedKeywordDb?.getKeywordAll(SelectedKeywordIdentifier.PORN_BLOCKER_WHITE_LIST.value)?.collect {
                setState { copy(whiteListKeywords = it) }
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            selectedKeywordDb?.getKeywordAll(SelectedKeywordIdentifier.SETTING_PAGE_BLOCK_LIST.value)?.collect {
                setState { copy(settingsKeywords = it) }
            }
        }
    }

    private fun initPendingRequestListener() {
        viewModelScope.launch(Dispatchers.IO) {
            pendingRequestDb?.getAllRequests()?.collect { requests ->
                val list = requests.orEmpty()
                val historyItemList = blockerPageRepository.partnerRequestHistoryItemList(list)
                val counts = blockerPageRepository.pendingRequestCounts(list)
                setState {
                    copy(pendingRequestItemList = Success(historyItemList), pendingRequestCounts = counts)
                }
            }
        }
    }

    /** The stop-me page: its durations, whitelist, whitelist requests and session count. */
    private fun initStopMeListener() {
        viewModelScope.launch(Dispatchers.IO) {
            val changes: List<Flow<Any?>> = listOfNotNull(
                stopMeDurationDb?.getAllDuration(),
                stopMeSessionCountDb?.getCount(),
                pendingRequestDb?.getAllRequests(),
                selectedAppListDb?.getApps(SelectedAppListIdentifier.WHITELIST_STOP_ME_APPS.value)
            )
            merge(*changes.toTypedArray()).collectLatest {
                val stopMePageItemList = blockerPageRepository.stopMePageItemList()
                setState { copy(stopMePageItemList = stopMePageItemList) }
            }
        }
    }

    private fun initVpnCustomDnsListener() {
        viewModelScope.launch(Dispatchers.IO) {
            vpnCustomDnsDb?.getDnsAll()?.collect {
                setState { copy(vpnCustomDnsList = it.orEmpty()) }
            }
        }
    }

    /**
     * Built-in contents that only this page sets: the supported browsers and social apps, the
     * stop-me whitelist and the preset DNS pairs, each once, with its flag stored after.
     */
    private suspend fun setDefaultListsOnFirstRun() {
        if (!SwitchStatusValues.getSupportedBrowserDefaultAppSetStatus()) {
            BlockerPageUtils.supportedBrowserAndApps().forEach {
                SelectedAppsListValues.insertSelectedApps(SelectedAppListIdentifier.SUPPORTED_BROWSER_APPS.value, it.packageName, it.appName)
            }
            SwitchStatusValues.setSupportedBrowserDefaultAppSetStatus(1)
        }
        if (!SwitchStatusValues.getSupportedSocialMediaDefaultAppSetStatus()) {
            BlockerPageUtils.supportedSocialMediaApps().forEach {
                SelectedAppsListValues.insertSelectedApps(SelectedAppListIdentifier.SUPPORTED_SOCIAL_MEDIA_APPS.value, it.packageName, it.appName)
            }
            SwitchStatusValues.setSupportedSocialMediaDefaultAppSetStatus(1)
        }
        if (!SwitchStatusValues.getStopMeWhitelistAppsSetStatus()) {
            BlockerPageUtils.defaultWhiteListApps().forEach {
                SelectedAppsListValues.insertSelectedApps(
                    SelectedAppListIdentifier.WHITELIST_STOP_ME_APPS.value, it, DeviceAppDataUtil.getAppNameByPackageName(it)
                )
            }
            SwitchStatusValues.setStopMeWhitelistDefaultAppSetStatus(1)
        }
        if (!SwitchStatusValues.getVpnDnsCustomListSetStatus()) {
            blockerPageRepository.vpnCustomDnsDefaultItemList().forEach {
                VpnCustomDnsValues.storeCustomDnsLocal(it.copy(isPreset = true))
            }
            SwitchStatusValues.setVpnDnsDefaultListSetStatus(1)
        }
    }

    /**
     * Failures are swallowed, so the state keeps its previous list when loading throws.
     */
    suspend fun getSettingPageItemList() {
        kotlin.runCatching {
            val settingPageItemList = blockerPageRepository.settingPageItemList()
            val detectAppActionPageItemList = blockerPageRepository.detectAppActionPageItemList()
            setState {
                copy(
                    settingsPageItemList = settingPageItemList,
                    detectAppActionPageItemList = detectAppActionPageItemList
                )
            }
        }
    }

    /**
     * Applies one setting change at once (no partner): see BlockerPageRepository.addAction for
     * what ENABLE and DISABLE mean per key. The write runs in a coroutine that is started and not
     * returned; the listeners then show it. The accessibility service rereads its settings after
     * every write, and a VPN change starts or stops the VPN.
     */
    fun blockingEnableDisableAction(
        valueStoreKeyFirst: String,
        numberValue: Long = 0L,
        customMessage: String = "",
        appName: String = "",
        keyword: String = "",
        packageName: String = "",
        requestActionTypeIdentifier: RequestActionTypeIdentifier,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            blockerPageRepository.addAction(
                valueStoreKeyFirst,
                numberValue,
                customMessage,
                appName,
                keyword,
                packageName,
                requestActionTypeIdentifier,
            )
            updateAccessibilityBlockingValuesSuspend()
        }
    }

    /**
     * Files a request to the accountability partner instead of applying the change. itemKey is
     * what the request changes (a switch or list key, or "list|package" for one app), numberValue
     * the number it sets and customMessage its text (keywords as a JSON array). The partner then
     * decides: a real friend is e-mailed, a time delay applies it when the delay is over, and a
     * long sentence applies it once the sentence is typed. A null request type stores nothing.
     */
    fun storeNewPendingRequest(
        requestIdentifier: PartnerPendingRequestIdentifier?,
        itemKey: String,
        valueStoreKey: String,
        approvalType: Long,
        numberValue: Long = 0L,
        customMessage: String = "",
        packageName: String = "",
        appName: String = "",
    ) {
        if (requestIdentifier == null) return
        viewModelScope.launch(Dispatchers.IO) {
            // Setting (or removing) a real friend is asked of that friend, whose e-mail the request carries.
            val isSetRealFriend = requestIdentifier == PartnerPendingRequestIdentifier.SET_REAL_FRIEND
            val partnerType = if (isSetRealFriend) AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value else SwitchStatusValues.getAccountabilityPartnerTypeStatus()
            val createdAt = DateTime.now().millis
            val item = PendingRequestItemModel(
                key = createdAt.toString(),
                requestIdentifier = requestIdentifier.value,
                itemKey = itemKey,
                approvalType = approvalType,
                apType = partnerType,
                appName = appName,
                keyWord = customMessage,
                switchNumber = numberValue
            )
            PendingRequestValues.insertPendingRequestValuesLocal(item)
            FirebaseFireStoreUtil.storePendingRequestFireStore(item)
            when (partnerType) {
                AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value -> FirebaseFunctionUtil.callSendPartnerRequestEmail(
                    item.key,
                    item.requestDisplayMessage,
                    if (isSetRealFriend) customMessage else SwitchStatusValues.getRealFriendEmail()
                )

                AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value -> WorkerUtils.initTimeDelayCheckWorker(
                    appCtx,
                    item.key,
                    // Unset, the duration is the 24 hours the time-delay card shows.
                    createdAt + (SwitchStatusValues.getTimeDelayDurationSetStatus().takeIf { it != 0L } ?: 24L) * 60 * 60 * 1000
                )
            }
        }
    }

    /** Sets a request's approval state; a cancelled or rejected one also stops its time delay. */
    fun updatePendingRequestStatus(key: String, partnerApprovalTypeIdentifier: PartnerApprovalTypeIdentifier) {
        viewModelScope.launch(Dispatchers.IO) {
            val item = PendingRequestValues.getPendingRequestByKey(key) ?: return@launch
            val updated = item.copy(approvalType = partnerApprovalTypeIdentifier.value)
            PendingRequestValues.insertPendingRequestValuesLocal(updated)
            FirebaseFireStoreUtil.storePendingRequestFireStore(updated)
            if (partnerApprovalTypeIdentifier != PartnerApprovalTypeIdentifier.APPROVE) {
                WorkManager.getInstance(appCtx).cancelAllWorkByTag(key)
            }
        }
    }

    fun removePendingRequestItem(pendingRequestItemModel: PendingRequestItemModel) {
        updatePendingRequestStatus(pendingRequestItemModel.key, PartnerApprovalTypeIdentifier.CANCEL)
    }

    fun setStateHasAccessibilityPermission() {
        setState { copy(hasAccessibilityPermission = BlockerPageUtils.isAccessibilityPermissionGiven()) }
    }

    fun setStateHasDisplayPopupPermission() {
        setState { copy(hasDisplayPopupPermission = BlockerPageUtils.isDrawOverOtherAppPermissionGiven()) }
    }

    fun setStateIsAccessibilityPermissionSkip(isSkip: Boolean) {
        setState { copy(isAccessibilityPermissionSkip = isSkip) }
    }

    fun setStateIsDisplayPopupPermissionSkip(isSkip: Boolean) {
        setState { copy(isDisplayPopupPermissionSkip = isSkip) }
    }

    fun setStateTypeLongSentence() {
        viewModelScope.launch(Dispatchers.IO) {
            val message = blockerPageRepository.typeLongSentenceMessage(randomIndex)
            setState { copy(typeLongSentenceMessage = message) }
        }
    }

    fun initStopMeSchedulePageItemList(scheduleItem: StopMeDurationItemModel?) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = blockerPageRepository.addStopMeSchedulePageItemList(scheduleItem)
            setState { copy(stopMeSchedulePageItemList = list) }
        }
    }

    /**
     * Stores a stop-me duration row (a preset, a schedule or a started session); an edited
     * schedule first loses its old row.
     */
    fun addStopMeCustomDurationItem(
        duration: Long,
        endTime: Long = 0L,
        days: Long = 0L,
        startTime: Long = 0L,
        startTimeDayMills: Long = 0L,
        oldScheduleKey: String = "",
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            if (oldScheduleKey.isNotEmpty()) {
                StopMeDurationListValues.deleteStopMeSession(oldScheduleKey)
            }
            StopMeDurationListValues.storeStopMeSession(duration, endTime, days, startTime, startTimeDayMills)
            updateAccessibilityBlockingValuesSuspend()
            StopMeWidget.updateAllWidgets()
        }
    }

    fun removeStopMeCustomDurationItem(scheduleKey: String) {
        viewModelScope.launch(Dispatchers.IO) {
            StopMeDurationListValues.deleteStopMeSession(scheduleKey)
            updateAccessibilityBlockingValuesSuspend()
        }
    }

    /**
     * Toggles one week day (1 = Monday ... 7 = Sunday) in the packed digits of the selection, kept
     * in order: 135 and 2 give 1235, 135 and 3 give 15. 0 and 8 stand for no day.
     */
    fun getTotalStopMeScheduleSelectedDay(selectedDayNum: Int, totalSelectedDayNum: Int): Int {
        val days = totalSelectedDayNum.toString().filter { it in '1'..'7' }.toSortedSet()
        val day = selectedDayNum.toString().first()
        if (!days.remove(day)) days.add(day)
        return days.sorted().joinToString("").toIntOrNull() ?: 0
    }

    /**
     * Starts an instant stop-me session of item.duration minutes now. Throws when a session is
     * already running, so the caller shows its error.
     */
    suspend fun startInstantSession(item: StopMeDurationItemModel) {
        withContext(Dispatchers.IO) {
            if (BlockerPageUtils.getActiveStopMeSession().first != 0L) {
                throw IllegalStateException("stop-me session already running")
            }
            StopMeSessionCountValues.setStopMeSessionCount(duration = item.duration)
            StopMeDurationListValues.storeStopMeSession(
                item.duration,
                DateTime.now().plusMinutes(item.duration.toInt()).secondOfDay.toLong(),
                item.days,
                item.startTime,
                DateTime.now().withTimeAtStartOfDay().millis
            )
            updateAccessibilityBlockingValuesSuspend()
        }
    }

    fun getVpnDnsMessageValue(type: VpnConnectionTypeIdentifiers): String {
        return blockerPageRepository.vpnServers(type)
    }

    /** Saves a custom DNS pair; an edited entry under a new name loses its old row. */
    fun insertCustomDns(name: String, dns1: String, dns2: String, isSelected: Boolean, previousKey: String) {
        viewModelScope.launch(Dispatchers.IO) {
            if (previousKey.isNotEmpty() && previousKey != name) {
                VpnCustomDnsValues.deleteDns(previousKey)
            }
            VpnCustomDnsValues.insertDns(name, dns1, dns2, isSelected)
        }
    }

    fun deleteCustomDns(key: String) {
        viewModelScope.launch(Dispatchers.IO) {
            VpnCustomDnsValues.deleteDns(key)
        }
    }

    /** Writes the keywords, one per line, to fileName.txt in the export folder. */
    fun exportKeywords(keywords: List<String>, fileName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            kotlin.runCatching {
                val directory = BlockerPageUtils.exportDirectory()
                directory.mkdirs()
                File(directory, "$fileName.txt").writeText(keywords.joinToString("\n"))
            }
        }
    }

    /** Asks the server to send the daily report to the real friend now. */
    fun callSendReportEmailFunction() {
        viewModelScope.launch(Dispatchers.IO) {
            FirebaseFunctionUtil.callGetReportButtonEmailActionEmail(SwitchStatusValues.getRealFriendEmail()) {}
        }
    }

    private var systemActionHook: Any? = null

    /**
     * An app installed or removed (AppSystemActionReceiverAllTimeWithData) reloads the settings
     * and detected-app lists. Both hooks are taken over by the latest view model, and let go when
     * it is cleared.
     */
    init {
        AppSystemActionReceiverAllTimeWithData.onSystemActionWithData = {
            viewModelScope.launch(Dispatchers.IO) { getSettingPageItemList() }
        }
        AppSystemActionReceiverAllTimeWithData.onSystemAction =
            AppSystemActionReceiverAllTimeWithData.onSystemActionWithData
        systemActionHook = AppSystemActionReceiverAllTimeWithData.onSystemActionWithData
    }

    override fun onCleared() {
        super.onCleared()
        if (AppSystemActionReceiverAllTimeWithData.onSystemActionWithData === systemActionHook) {
            AppSystemActionReceiverAllTimeWithData.onSystemActionWithData = null
            AppSystemActionReceiverAllTimeWithData.onSystemAction = null
        }
    }

    companion object : MavericksViewModelFactory<BlockerPageViewModel, BlockerPageState> {

        override fun create(
            viewModelContext: ViewModelContext,
            state: BlockerPageState
        ): BlockerPageViewModel {
            val blockerPageRepository = BlockerPageRepository()
            val database = AppDatabase.getInstance()
            return BlockerPageViewModel(
                state,
                blockerPageRepository,
                database.switchStatusDao(),
                database.selectedAppsListDao(),
                database.selectedKeywordDao(),
                database.stopMeDurationDao(),
                database.stopMeSessionCountDao(),
                database.pendingRequestDao(),
                database.vpnCustomDnsDao(),
                database.blockScreenCountDao(),
            )
        }
    }
}
