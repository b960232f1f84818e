// Helpers of the shell's tests (default package, beside stubs/server/ConfigServer.java).
import android.os.Looper
import com.app.core.AppViewModelHolder
import com.app.core.ConfigState
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Starts the loopback config server on a free port with [file] as its config and points the app at it. */
fun serveConfig(file: File): HttpServer = ConfigServer.start(file, 0).also {
    System.setProperty("app.config.url", "http://127.0.0.1:${it.address.port}${ConfigServer.PATH}")
}

fun configFile(json: String): File = File.createTempFile("app-config", ".json").apply {
    deleteOnExit()
    writeText(json)
}

/** Runs the main thread for [millis] of the app's clock, giving answers from the network real time to come in. */
fun settle(millis: Long) {
    for (step in 0 until millis step 100) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
    shadowOf(Looper.getMainLooper()).idle()
}

fun await(done: () -> Boolean) {
    val end = System.nanoTime() + 10_000_000_000L
    while (!done()) {
        check(System.nanoTime() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Asks for the config as the splash does (at once when [force]) and waits until the app says it is synced. */
fun syncConfig(force: Boolean = false) {
    ConfigState.get().setSynced(false)
    if (force) AppViewModelHolder.get().refreshState(true) else AppViewModelHolder.getInstance().bind(false)
    await { AppViewModelHolder.getInstance().liveData.value == true }
}
