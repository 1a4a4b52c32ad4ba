package com.zenrovio.mojitokcore

import com.zenrovio.mojitokcore.service.MJTAnalyticsApi
import com.zenrovio.mojitokcore.service.MJTAnalyticsEvent
import com.zenrovio.mojitokcore.service.MJTAnalyticsEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Queues sticker VIEW and CHOOSE events and sends them to the server in one request.
 */
class MJTAnalyticsService(
    private val analyticsApi: MJTAnalyticsApi,
    private val userTokenProvider: MJTUserTokenProvider,
    private val connectivityStatus: MJTConnectivityStatus
) {

    companion object {
        private const val TAG = "MJTAnalyticsService"
    }

    /**
     * The list an event happened in.
     */
    enum class ViewType {
        RECENT,
        DOWNLOADED_PACK,
        TRENDING,
        EMOTION_TAG,
        SEARCH,
        RTS
    }

    /**
     * VIEW: stickers were shown; CHOOSE: a sticker was chosen.
     */
    enum class EventType {
        VIEW,
        CHOOSE
    }

    private val lock = Any()
    private val queue = mutableListOf<MJTAnalyticsEvent>()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Queues one event for the given sticker ids, stamped with the current time. An empty id list
     * queues nothing. Safe to call from any thread.
     */
    fun addEvent(viewType: ViewType, eventType: EventType, data: List<String>) {
        if (data.isEmpty()) {
            DLog.v("$TAG: addEvent ignored, no sticker ids")
            return
        }
        val event = MJTAnalyticsEvent(
            eventType.name,
            viewType.name,
            data.toList(),
            System.currentTimeMillis()
        )
        synchronized(lock) {
            queue.add(event)
        }
        DLog.v("$TAG: addEvent [${eventType.name}] [${viewType.name}] size=[${data.size}]")
    }

    /**
     * Sends the queued events in one request and clears the queue, so each event is sent once.
     * While offline, or with nothing queued, nothing is sent and the queue is kept. Returns at
     * once; the request runs on the IO dispatcher and its failure is only logged (the events
     * taken for it are not queued again). The returned job, null when nothing was sent, completes
     * with the request.
     */
    fun sendAnalyticsData(): Job? {
        if (!connectivityStatus.isOnline()) {
            DLog.d("$TAG: sendAnalyticsData skipped, offline")
            return null
        }
        val events: List<MJTAnalyticsEvent> = synchronized(lock) {
            val taken = queue.toList()
            queue.clear()
            taken
        }
        if (events.isEmpty()) {
            DLog.v("$TAG: sendAnalyticsData skipped, no events")
            return null
        }
        DLog.d("$TAG: sendAnalyticsData size=[${events.size}]")
        return scope.launch {
            try {
                send(events)
                DLog.d("$TAG: sendAnalyticsData success")
            } catch (e: MJTException) {
                DLog.e("$TAG: sendAnalyticsData failed [${e.code}] ${e.message}")
            }
        }
    }

    /**
     * Same token, status and exception mapping as the content service.
     */
    private suspend fun send(events: List<MJTAnalyticsEvent>) {
        try {
            val userToken = userTokenProvider.getValidUserToken()
            analyticsApi.sendEvents(
                userToken.zenrovioUserAccessToken,
                MJTAnalyticsEvents(events)
            ).bodyOrThrow()
        } catch (e: Exception) {
            throw e.toMJTException()
        }
    }
}
