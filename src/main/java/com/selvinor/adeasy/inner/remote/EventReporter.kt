/*
 * Records ad events in a local store and sends unreported ones to the server in batches.
 * reportEvent saves a record with state 0 and triggers flushEvents. At most once every five
 * seconds, flushEvents sends all unhandled records through ConfigFetcher.sendEvent and marks them
 * 1 on success. init must be called first with a context; until then flushing returns early and
 * records only accumulate.
 */
package com.selvinor.adeasy.inner.remote

import android.content.Context
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.inner.event.AdEventDao
import com.selvinor.adeasy.inner.event.AdEventRecord
import com.selvinor.adeasy.msg.request.EventAdRequest

/**
 * 广告事件 记录 和 上报
 */
object EventReporter {

    private var lastReportTime = -1L
    private var context: Context? = null

    private val log: ADEasyLog = ADEasyLog.create(302)

    fun init(context: Context) {
        this.context = context
    }

    /**
     * Each event is stored before any send is tried, so an event skipped by throttling or by a
     * failed request is included in a later flush.
     */
    fun reportEvent(adInfo: ADInfo, event: String) {
        val record = AdEventRecord()
        record.adPlatform = adInfo.getGroup()
        record.adType = adInfo.getType()
        record.event = event
        record.state = 0
        AdEventDao.INSTANCE.insert(record)
        log.logInfo("event:[${record.adPlatform}],[${record.adType}],[${record.event}]")
        flushEvents()
    }

    fun flushEvents() {
        val context = context ?: return
        // 距上次上报不足 5 秒时不上报
        if (lastReportTime == -1L || System.currentTimeMillis() - lastReportTime >= 5000L) {
            // The time is recorded before sending, so a failed send still holds off the next flush
            // for five seconds.
            lastReportTime = System.currentTimeMillis()
            val request = EventAdRequest()
            val list = AdEventDao.INSTANCE.queryUnhandled()
            for (record in list) {
                val info = request.Info()
                info.adType = record.adType
                info.adPlatform = record.adPlatform
                info.event = record.event
                request.infoList.add(info)
            }
            ConfigFetcher.sendEvent(context, request) {
                // The callback uses the captured list, so only records sent in this batch become
                // 1; records inserted in the meantime stay 0.
                for (record in list) {
                    AdEventDao.INSTANCE.updateState(record.id, 1)
                }
                log.logInfo("Reported Event Success !")
            }
        }
    }
}
