/*
 * Runs `ping -c 4` as a shell process, reads its output line by line and pulls four summary fields
 * out as strings. It then hands them to the callback as a PingResult on the main thread. The work
 * runs in CoroutineDispatchers.scope inside runSafely, and the reader and process are released in
 * finally whether parsing finishes or throws.
 */
package com.bytedance.sdk.d

import com.app.core.CoroutineDispatchers
import com.app.core.PingResult
import com.app.core.runSafely
import com.app.core.stripUnit
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DelayTestViewModel : BaseViewModel() {
    /**
     * Math.random() is below 1, so scaling by end - start + 1 and truncating gives start..end
     * inclusive: 0.999 * 16 + 5 = 20.98 becomes 20.
     */
    fun randomInRange(start: Int, end: Int) = (Math.random() * (end - start + 1) + start).toInt()

    fun runPingTest(hai: (PingResult) -> Unit) {
        CoroutineDispatchers.scope.launch {
            runSafely {
                val rt = Runtime.getRuntime()
                // The host comes from the app.ping.host system property when it is set.
                val process = rt.exec("ping -c 4 " + System.getProperty("app.ping.host", "www.baidu.com"))
                val buf = BufferedReader(InputStreamReader(process.inputStream))
                try {
                var line: String? = buf.readLine()
                var lossRate = ""
                var sent = ""
                var received = ""
                var delay = ""
                // Pick the statistics out of the ping summary lines.
                while (line != null) {
                    if (line.contains("packets transmitted")) {
                        // For "4 packets transmitted, 4 received, 0% packet loss" this yields "4".
                        sent = line.substring(0, line.indexOf("packets transmitted")).trim()
                    }
                    if (line.contains("received")) {
                        // Skipping the phrase plus one character passes the comma, so the same
                        // line yields "4".
                        received = line.substring(
                            line.indexOf("packets transmitted") + "packets transmitted".length + 1,
                            line.indexOf("received")
                        ).trim()
                    }
                    if (line.contains("packet loss")) {
                        // This takes the text from after "received, " up to and including "%",
                        // giving "0%".
                        lossRate = line.substring(
                            line.indexOf("received") + "received, ".length,
                            line.indexOf("%") + 1
                        )
                    }
                    if (line.contains("avg")) {
                        // Starting the slash search at index 20 skips the slashes in the label.
                        // For "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms" this cuts "12" from
                        // the average, up to its decimal point.
                        delay = line.substring(
                            line.indexOf("/", 20) + 1,
                            line.indexOf(".", line.indexOf("/", 20))
                        ).stripUnit("ms")
                    }
                    line = buf.readLine()
                }
                // the screen shows the result: hand it over on the main thread
                withContext(Dispatchers.Main) { hai(PingResult(lossRate = lossRate, sent = sent, received = received, delay = delay)) }
                } finally {
                    buf.close()
                    process.destroy()
                }
            }
        }
    }
}
