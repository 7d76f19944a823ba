package com.ixtafen.tj.findsister

import com.zenratra.sdk.dataacqu.manager.EventDataManager
import local.server.DataAcquRoutes

/**
 * The app as tests start it: the servers reached at start point at the local server on 127.0.0.1.
 */
class TestApp : App() {
    override fun onCreate() {
        val base = DataAcquRoutes.install()
        EventDataManager.loginUrl = "$base/sapi/v1/user/login"
        EventDataManager.geoUrl = "$base/getgeo"
        EventDataManager.resultCodeUrl = "$base/log"
        EventDataManager.eventUrl = "$base/sapi/v1/events"
        EventDataManager.userUrl = "$base/sapi/v1/users"
        super.onCreate()
    }
}
