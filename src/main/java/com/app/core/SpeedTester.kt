/*
 * Measures download throughput by reading test URLs one after another and turning the bytes
 * received into megabits per second. download resets the shared state, streams each URL and
 * refreshes speed after every chunk through publishProgress. runTest runs alongside it and polls
 * finished and speed for a callback. The finished flag links the callers: stop sets it, the read
 * loop checks it, and download sets it once the final average is computed.
 */
package com.app.core

import java.math.BigDecimal
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

object SpeedTester {
    private var connection: HttpURLConnection? = null
    /**
     * Starts true so that runTest reports idle until download clears it.
     */
    private var finished = true
    private var start = 0L
    private var sample = 0L
    private var timeSpent = 0.0
    private var downloadedByte = 0
    private var speed = 0.0
    val speedSamples = arrayListOf<Double>()
    val speedValue get() = speed
    // 下载最大耗时(秒) 超时关闭连接
    private val maxDownloadTime = 8

    /**
     * Rounds half up to the given number of places, so 3.14159 with 2 places gives 3.14. A NaN or
     * infinite value makes BigDecimal throw, and the method then returns 0.0.
     */
    private fun round(value: Double, places: Int): Double {
        require(places >= 0)
        var bd: BigDecimal
        try {
            bd = BigDecimal(value)
        } catch (n: Exception) {
            return 0.0
        }
        bd = bd.setScale(places, RoundingMode.HALF_UP)
        return bd.toDouble()
    }

    suspend fun runTest(callback: suspend CoroutineScope.(Boolean, Double) -> Unit) {
        // While a test runs, this reports to callback on the main dispatcher every 100 ms. Once
        // finished, it reports, waits 800 ms and starts polling again.
        while (true) {
            if (finished) {
                withContext(Dispatchers.Main) { callback(this, finished, speed); delay(800L); runTest(callback) }
                return
            } else {
                withContext(Dispatchers.Main) { callback(this, finished, speed) }
                delay(100L)
            }
        }
    }

    // 下载测速 (每次最大执行8秒)
    suspend fun download() {
        finished = false
        downloadedByte = 0
        speedSamples.clear()
        // When the system property is set, it replaces every entry, so all three passes use that
        // one address.
        val urls = listOf(get(""), get(""), get("")).map { System.getProperty("app.speedtest.url", it) }
        start = System.currentTimeMillis()
        sample = 0L
        timeSpent = 0.0
        downloadedByte = 0
        speed = 0.0
        // hands back to the caller (reset done) before the blocking reads
        yield()
        e@for (url in urls) {
            val responseCode: Int
            try {
                connection = URL(url).openConnection() as HttpURLConnection
                (connection as? HttpsURLConnection)?.sslSocketFactory = SSLSocketFactory.getDefault() as SSLSocketFactory
                connection!!.connect()
                // 获取Http响应码
                responseCode = connection!!.responseCode
            } catch (z: Exception) {
                z.printStackTrace()
                // A failed connect ends the whole test instead of trying the next URL. A response
                // other than 200 only moves on to the next one.
                break@e
            }
            if (responseCode == 200) {
                try {
                    val data = ByteArray(1024 * 10)
                    val stream = connection!!.inputStream
                    var read = 0
                    while (stream.read(data).also { n -> read = n } != -1) {
                        downloadedByte += read
                        // 当前时间(毫秒)
                        sample = System.currentTimeMillis()
                        // 毫秒=>秒
                        timeSpent = (sample - start) / 1E3
                        publishProgress(downloadedByte, timeSpent)
                        // 超时或已停止时关闭连接并结束测速
                        if (timeSpent >= maxDownloadTime || finished) {
                            stream.close()
                            connection!!.disconnect()
                            break@e
                        }
                    }
                    stream.close()
                    connection!!.disconnect()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The final speed averages all bytes over the total elapsed time: 5,000,000 bytes in 4 s
        // gives 40 megabits / 4 = 10 Mbit/s.
        sample = System.currentTimeMillis()
        timeSpent = (sample - start) / 1E3
        speed = (downloadedByte * 8 / 1E6) / timeSpent
        finished = true
    }

    fun stop() {
        finished = true
    }

    // 进度发布
    // 参数: 已下载字节 / 耗时
    suspend fun publishProgress(downloadedByte: Int, elapsedTime: Double): Double {
        // Converts to megabits per second rounded to two places: 1,250,000 bytes after 2.0 s gives
        // 10 / 2 = 5.0.
        speed = if (downloadedByte >= 0) round(downloadedByte * 8.0F / 1E6F / elapsedTime, 2) else 0.0
        return speed
    }

}

// The download addresses are kept hidden in the code; this hands back what it is given (no decoding).
private fun get(value: String): String = value
