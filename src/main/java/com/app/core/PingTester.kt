package com.app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Round-trip time to the ping host (setting app.ping.host), measured with the system `ping` tool. */
object PingTester {
    private val samples = arrayListOf<Double>()

    /** The mean of the round-trip times of the last measure, in ms (0 before any reply). */
    fun latency(): Double = synchronized(samples) { if (samples.isEmpty()) 0.0 else samples.average() }

    /** Pings four times and hands each reply's time (ms) to the callback; lost packets are skipped. */
    suspend fun measure(callback: suspend (Double) -> Unit) = withContext(Dispatchers.IO) {
        synchronized(samples) { samples.clear() }
        val host = System.getProperty("app.ping.host", "www.baidu.com")
        repeat(4) {
            val time = try {
                val process = Runtime.getRuntime().exec(arrayOf("ping", "-c", "1", "-W", "2", host))
                process.inputStream.bufferedReader().useLines { lines -> lines.firstNotNullOfOrNull { parseTime(it) } }
            } catch (e: Exception) {
                null
            }
            if (time != null) {
                synchronized(samples) { samples.add(time) }
                callback(time)
            }
        }
    }

    /** The time of a reply line such as "64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=0.045 ms". */
    fun parseTime(line: String): Double? = Regex("time[=<]([0-9.]+) ?ms").find(line)?.groupValues?.get(1)?.toDoubleOrNull()
}
