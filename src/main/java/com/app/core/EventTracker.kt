/*
 * Sends analytics events to Umeng, and in one path to AppLog as well; each method quietly drops
 * the event when its inputs are missing.
 */
package com.app.core

import android.content.Context
import android.text.TextUtils
import com.bytedance.applog.AppLog
import com.umeng.analytics.MobclickAgent

class EventTracker {

    companion object {
        /**
         * 页面事件统计方法
         *
         * @param eventId 事件id
         */
        fun onEvent(eventId: String, context: Context?) {
            if (context == null) return
            MobclickAgent.onEvent(context, eventId)
        }

        /**
         * 带参数的事件统计方法
         *
         * @param event    事件名称
         * @param subEvent 事件参数
         */
        fun onParamEvent(event: String, subEvent: String) {
            // Both strings must be non-empty, and the app-wide AppContext context is used rather
            // than a caller's context.
            if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(subEvent)) {
                MobclickAgent.onEvent(AppContext.context, event, subEvent)
            }
        }

        /**
         * 同时上报到友盟和 AppLog
         */
        fun trackEventWithAppLog(eventId: String, context: Context?) {
            if (context == null) return
            MobclickAgent.onEvent(context, eventId)
            // Sent only after the Umeng call, with no parameters.
            AppLog.onEventV3(eventId)
        }
    }

}
