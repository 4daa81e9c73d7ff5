/*
 * Callbacks each module receives: creation with the attachHost flag, teardown, memory pressure
 * with its trim level, and push notices.
 */
package com.talberel.soa.android.base

import android.app.Application

/**
 * A module of the app, listed in META-INF/services and loaded by SoaContainer; SoaApplication
 * forwards its lifecycle and system notices to every module.
 */
interface ApplicationOwner {
    fun onCreate(app: Application, attachHost: Boolean)
    fun onTerminate()
    fun onLowMemory()
    fun onTrimMemory(level: Int)
    /**
     * The tests show a push payload's method and extend values arriving here, with an empty
     * content when extend is absent.
     */
    fun onSystemNotice(method: String, content: String)
}
