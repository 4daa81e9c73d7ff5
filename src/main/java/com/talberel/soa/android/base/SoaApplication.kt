/*
 * Starts the app's modules and passes app events on to them. attachBaseContext fills SoaContainer,
 * and onCreate, onTerminate, onLowMemory, onTrimMemory and push messages then go to every module
 * in moduleMap. onCreate also creates the notification channel and registers this object as
 * PushTransfer's observer, so onMessageReceive forwards each push to every module's
 * onSystemNotice.
 */
package com.talberel.soa.android.base

import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log

import androidx.multidex.MultiDex

abstract class SoaApplication: Application(),PushTransfer.PushObserver{
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        // Modules are loaded here because onCreate, which runs later, iterates moduleMap; init
        // first clears any earlier entries.
        SoaContainer.init(this)
    }


    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager = getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            // Create the NotificationChannel
            val name = "新消息推送"
            val descriptionText = ""
            val importance = NotificationManager.IMPORTANCE_HIGH
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on each onCreate still leaves a single channel with id "1".
            val mChannel = NotificationChannel("1", name, importance)
            mChannel.description = descriptionText
            // Configure the notification channel.
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            mChannel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            // Register the channel with the system.
            mNotificationManager.createNotificationChannel(mChannel)
        }
    }

    override fun onCreate() {
        super.onCreate()
        val attachHost = isCurProcessName(this)
        // moduleMap is a HashMap, so modules are called in no set order.
        SoaContainer.moduleMap.forEach {
            it.value.onCreate(this,attachHost)
        }
        // If channel creation throws, the observer is never registered and pushes are not passed
        // on; the error is only logged, so onCreate still completes.
        try {
            createNotificationChannel()
            PushTransfer.instance.addPushObserver(this)
        } catch (e: Exception) {
            Log.e("SoaApplication", "push service init failed" + e.message)
        }
    }
    override fun onTerminate() {
        super.onTerminate()
        SoaContainer.moduleMap.forEach {
            it.value.onTerminate()
        }
    }
    override fun onLowMemory() {
        super.onLowMemory()
        SoaContainer.moduleMap.forEach {
            it.value.onLowMemory()
        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        SoaContainer.moduleMap.forEach {
            it.value.onTrimMemory(level)
        }
    }
    override fun onMessageReceive(method: String, content: String) {
        SoaContainer.moduleMap.forEach {
            it.value.onSystemNotice(method,content)
        }
    }
    /**
     * 是否是app宿主进程
     */
    open fun isCurProcessName(context: Context): Boolean {
        // Finds this pid in the running process list and compares that process's name with
        // packageName. The default main process is named after the package, so a process started
        // under another name gives false, as do a missing list or no match.
        val pid = Process.myPid()
        val mActivityManager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (mActivityManager != null) {
            val runningAppProcesses = mActivityManager
                .runningAppProcesses
            if (runningAppProcesses != null) {
                for (appProcess in runningAppProcesses) {
                    if (appProcess != null && appProcess.pid == pid) {
                        return TextUtils.equals(
                            packageName,
                            appProcess.processName
                        )
                    }
                }
            }
        }
        return false
    }

}
