/*
 * Application base that keeps itself in a static field and passes the attach and create callbacks
 * to MeltatecSdKApi, so getApp works from attachBaseContext onward.
 */
package com.meltatec.sdk.ui.base

import android.app.Application
import android.content.Context

import com.meltatec.sdk.open.MeltatecSdKApi

open class GameApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Assigned before the SDK call so that getApp already succeeds inside it.
        app = this
        MeltatecSdKApi.attachBaseContext(this)
    }

    override fun onCreate() {
        super.onCreate()
        MeltatecSdKApi.applicationOnCreate(this)
    }

    companion object {

        private var app: Application? = null

        @JvmStatic
        fun getApp(): Application {
            return app ?: throw java.lang.RuntimeException("未集成 SDK GameApplication")
        }
    }
}
