/*
 * Starts the app with each server URL the SDKs use pointed at the in-process test routes. The
 * routes are installed and the URLs set before App.onCreate runs.
 */
package com.ixtafen.tj.findsister

import app.nativead.NativeAdManager
import com.ixtafen.policy.EwPolicySDK
import com.zenratra.sdk.dataacqu.manager.EventDataManager
import ixtafen.alert.AlertClient
import local.server.AdStatsRoute
import local.server.AlertRoutes
import local.server.DataAcquRoutes
import local.server.PolicyRoutes

/**
 * The app as tests and the start run it: the servers' settings point at the local server on 127.0.0.1.
 */
class TestApp : App() {
    override fun onCreate() {
        // Installs the data routes and returns the base URL that the other endpoints are built on.
        val base = DataAcquRoutes.install()
        EventDataManager.loginUrl = "$base/sapi/v1/user/login"
        EventDataManager.geoUrl = "$base/getgeo"
        EventDataManager.resultCodeUrl = "$base/log"
        EventDataManager.eventUrl = "$base/sapi/v1/events"
        EventDataManager.userUrl = "$base/sapi/v1/users"
        PolicyRoutes.start()
        EwPolicySDK.authUrl = "$base/realname"
        EwPolicySDK.holidayBaseUrl = "$base/holiday/"
        EwPolicySDK.chinaPingUrl = "$base/ping"
        EwPolicySDK.globalPingUrl = "$base/ping"
        AlertClient.serverUrl = AlertRoutes.install()
        NativeAdManager.statsUrl = AdStatsRoute.url()
        // Runs last, so every URL is in place before the app's startup code reads them.
        super.onCreate()
    }
}
