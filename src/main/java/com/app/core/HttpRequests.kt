package com.app.core

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** HTTP calls of the app; the callback runs on OkHttp's worker thread. */
object HttpRequests {
    private val client by lazy { OkHttpClient.Builder().callTimeout(15, TimeUnit.SECONDS).build() }

    /** Posts the device id as form field "id" to [url] and hands the response body to [callback]. */
    @JvmStatic
    fun post(dataId: String, url: String, callback: ConfigCallback) {
        val request = try {
            Request.Builder().url(url).post(FormBody.Builder().add("id", dataId).build()).build()
        } catch (e: IllegalArgumentException) {
            callback.onFailed()
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onFailed()

            override fun onResponse(call: Call, response: Response) = response.use {
                if (it.isSuccessful) callback.onSuccess(it.body?.string()) else callback.onFailed()
            }
        })
    }
}
