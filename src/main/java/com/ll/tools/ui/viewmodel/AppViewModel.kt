/*
 * Fetches the app's remote configuration, caches the raw response in PrefsStore and writes
 * selected settings from its "app" object into PrefsStore and ProgressSettings. refreshConfig
 * decides whether a request is due by comparing the stored last-update time with the stored
 * interval. Both the success path and the failure path decode the response's "data" field, pass it
 * to ConfigLoader.save and then to applyConfig. When needInit is set, a ConfigSync run follows a
 * successful apply, or runs alone when a request fails and no cached config exists. When
 * forceRefresh is set, the outcome is posted to ConfigState on the main thread.
 */
package com.ll.tools.ui.viewmodel

import android.text.TextUtils
import com.bytedance.sdk.d.BaseViewModel
import com.app.core.AppContextHolder
import com.app.core.ConfigCallback
import com.app.core.ConfigLoader
import com.app.core.ConfigPaths
import com.app.core.ConfigState
import com.app.core.ConfigSync
import com.app.core.DeviceInfo
import com.app.core.HttpRequests
import com.app.core.Logger
import com.app.core.PrefKeys
import com.app.core.PrefsStore
import com.app.core.ProgressSettings
import com.app.core.isAllowedWithPrivacy
import com.app.core.runOnMainThread
import com.app.core.runSafely
import com.ll.os.App
import com.zt.base.livedata.SafeMutableLiveData
import org.json.JSONObject

class AppViewModel : BaseViewModel() {

    var initState: SafeMutableLiveData<Boolean> = SafeMutableLiveData()

    /**
     * Returns at once for a null config. The ConfigSync call sits outside the runSafely block and
     * runs after the settings have been written.
     */
    private fun applyConfig(config: JSONObject?, needInit: Boolean = false) {
        if (config == null) return
        runSafely {
            val appObj = ConfigPaths.optObject(config, "app")
            val tabs = ConfigPaths.optText(appObj, "tabs")
            if (!tabs.isNullOrEmpty()) {
                val tabsArr = tabs.split(",")
                // The raw tabs string is stored only when it splits into two or more entries and
                // isAllowedWithPrivacy returns false. For example, "a,b" can be stored but "a"
                // never is.
                if (tabsArr.size >= 2) {
                    val allowed = isAllowedWithPrivacy(AppContextHolder.instance.context)
                    if (!allowed) {
                        PrefsStore.put(PrefKeys.tabsKey(), tabs)
                    }
                }
            }
            val id = ConfigPaths.optStringOr(appObj, "id", "")
            // An empty or missing id leaves any previously stored id in place.
            if (!TextUtils.isEmpty(id)) {
                PrefsStore.put(PrefKeys.idKey(), id)
            }
            val reqDuration = ConfigPaths.optLong(appObj, "req_duration", 0)
            // request interval is at least 30 minutes
            PrefsStore.put(PrefKeys.durationKey(), if (reqDuration <= 1800000L) 1800000L else reqDuration)
            if (appObj != null) {
                val ps = ProgressSettings.progress
                ps.setExitWarning(ConfigPaths.optInt(appObj, "exit_warning", 0))
                PrefsStore.put(PrefKeys.exitWarningKey(), ps.getExitWarning())
                // progress is clamped to 5..17
                var progress = ConfigPaths.optLong(appObj, "progress", ps.getProgress())
                if (progress >= 17L) progress = 17L
                ps.setProgress(if (progress <= 5) 5 else progress)
                PrefsStore.put("progress_millis", ps.getProgress())
                // pm_times is clamped to 5..60
                var times = ConfigPaths.optInt(appObj, "pm_times", ps.getPmTimes())
                if (times <= 5) times = 5
                ps.setPmTimes(if (times >= 60) 60 else times)
                PrefsStore.put("pm_times", ps.getPmTimes())
                val forcePass = ConfigPaths.optInt(appObj, "force_pass", 0)
                // Only the value 1 writes anything, so a stored true is not reset by a later
                // config that sends 0.
                if (forcePass == 1) PrefsStore.put("force_pass", true)
            }
        }
        if (needInit) {
            ConfigSync.instance.sync(AppContextHolder.instance.context)
        }
    }

    /**
     * Syncs only when needInit is true, and applies no settings.
     */
    private fun initApp(needInit: Boolean = false) {
        runSafely {
            if (needInit) {
                ConfigSync.instance.sync(AppContextHolder.instance.context)
            }
        }
    }

    // Loads the remote config once the cached copy is older than the stored interval
    // (or when forced); otherwise reuses the cached config unless onlyRemote is set.
    fun refreshConfig(onlyRemote: Boolean = true, needInit: Boolean = false, forceRefresh: Boolean = false) {
        val currentTime = System.currentTimeMillis()
        val lastUpdate = PrefsStore.getLong(PrefKeys.lastUpdateKey(), 0L)
        val duration = PrefsStore.getLong(PrefKeys.durationKey(), PrefKeys.durationDefault())
        // With duration 1800000 and lastUpdate 1000000, a call at 2900000 gives a gap of 1900000,
        // so the request is sent.
        if (currentTime - lastUpdate > duration || forceRefresh) {
            // The timestamp is written before the request, so another call made while this one is
            // pending finds the interval not yet elapsed.
            PrefsStore.put(PrefKeys.lastUpdateKey(), System.currentTimeMillis())
            val dataId = DeviceInfo.id.toString()
            // The URL comes from the "app.config.url" system property when it is set, otherwise
            // from App.CONFIG_URL.
            HttpRequests.post(dataId, System.getProperty("app.config.url", App.CONFIG_URL), object : ConfigCallback {
                override fun onFailed() {
                    try {
                        // Sets the last-update time exactly one interval in the past, so the next
                        // refreshConfig call after any further time passes sends a request again.
                        PrefsStore.put(PrefKeys.lastUpdateKey(), System.currentTimeMillis() - PrefsStore.getLong(PrefKeys.durationKey(), PrefKeys.durationDefault()))
                        // With no cached response, only initApp runs. Otherwise the cached
                        // response is decoded and applied without needInit, so no ConfigSync runs
                        // on this path.
                        if ("" == PrefsStore.getString(PrefKeys.configKey(), "")) {
                            initApp(needInit)
                        } else {
                            val json = ConfigPaths.parseObject(PrefsStore.getString(PrefKeys.configKey(), ""))
                            val dataStr = json.optString("data")
                            ConfigLoader.save(JSONObject(ConfigPaths.decode(dataStr)), false)
                            applyConfig(JSONObject(ConfigPaths.decode(dataStr)))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onSuccess(s: String?) {
                    try {
                        if (s.isNullOrEmpty()) {
                            // onSuccess hands an empty body, a non-zero code, empty data or any
                            // exception to onFailed, which falls back to the cache. With
                            // forceRefresh, each of these cases also marks ConfigState as not
                            // synced.
                            this.onFailed()
                            if (forceRefresh) {
                                runOnMainThread {
                                    ConfigState.get().setSynced(false)
                                }
                            }
                        } else {
                            Logger.instance.log("aaaa", "config request success,result is $s")
                            val json = ConfigPaths.parseObject(s)
                            val code = json.optInt("code", -1)
                            val dataStr = json.optString("data", "")
                            // Both conditions are required, so {"code":0,"data":""} takes the
                            // failure path.
                            if (code == 0 && !dataStr.isNullOrEmpty()) {
                                // The whole raw response is cached, not the decoded data, so
                                // readers of configKey parse it and decode "data" again.
                                PrefsStore.put(PrefKeys.configKey(), s)
                                ConfigLoader.save(JSONObject(ConfigPaths.decode(dataStr)), false)
                                applyConfig(JSONObject(ConfigPaths.decode(dataStr)), needInit)
                                if (forceRefresh) {
                                    runOnMainThread {
                                        ConfigState.get().setSynced(true)
                                    }
                                }
                            } else {
                                this.onFailed()
                                if (forceRefresh) {
                                    runOnMainThread {
                                        ConfigState.get().setSynced(false)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        this.onFailed()
                        if (forceRefresh) {
                            runOnMainThread {
                                ConfigState.get().setSynced(false)
                            }
                        }
                    }
                }
            })
        } else {
            // Within the interval, the cached config is applied only when onlyRemote is false; by
            // default nothing happens.
            if (!onlyRemote) {
                try {
                    val json = ConfigPaths.parseObject(PrefsStore.getString(PrefKeys.configKey(), ""))
                    if (json != null) {
                        val dataStr = json.optString("data")
                        ConfigLoader.save(JSONObject(ConfigPaths.decode(dataStr)), false)
                        applyConfig(JSONObject(ConfigPaths.decode(dataStr)))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
