/*
 * Receives push payloads, either as a JSON string or as a notification's extra map, takes the
 * "method" and "extend" values and passes the pair to the one registered observer. The instance is
 * created lazily. A later addPushObserver call replaces the earlier observer, and nothing is
 * delivered until an observer is set.
 */
package com.talberel.soa.android.base

import android.content.Context
import android.text.TextUtils

import org.json.JSONException
import org.json.JSONObject

import kotlin.LazyThreadSafetyMode

/**
 *  @desc: 信息接收器，将通知栏和透传的信息交给观察者
 *
 */
open class PushTransfer private constructor() {
    companion object {
        val instance: PushTransfer by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PushTransfer()
        }
    }

    var mPushObserver: PushObserver? = null
    fun addPushObserver(observer: PushObserver) {
        this.mPushObserver = observer
    }

    fun transformMessage(context: Context?, content: String?) {
        if (TextUtils.isEmpty(content))
            return
        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject(content)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // A payload that failed to parse leaves jsonObject null and is dropped, as is one without
        // a "method" key; a missing "extend" becomes an empty string through optString.
        if (jsonObject?.opt("method") == null)
            return
        val method = jsonObject.optString("method")
        val extend =jsonObject.optString("extend")
        mPushObserver?.onMessageReceive(method,extend)
    }

    fun onNotificationClick(title: String?, summary: String?, extraMap: Map<String, String>?){
        if (extraMap.isNullOrEmpty()){
            return
        }
        // Like transformMessage: a map without "method" is dropped, and a missing "extend" is empty.
        val method = extraMap["method"] ?: return
        val extend = extraMap["extend"] ?: ""
        mPushObserver?.onMessageReceive(
            method,
            extend
        )
    }

    interface PushObserver {
        /**
         * 消息接收
         */
        fun onMessageReceive(method: String, content: String)
    }
}
