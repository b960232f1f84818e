package com.app.core

/** Answer of a config request made by [HttpRequests]: the response body, or a failure (no network, HTTP error). */
interface ConfigCallback {
    fun onSuccess(s: String?)

    fun onFailed()
}
