// In the default package, beside the loopback config server (stubs/server/ConfigServer.java) it starts.
import com.app.core.AppViewModelHolder
import com.app.core.ExitAdState
import com.app.core.PrefKeys
import com.app.core.PrefsStore
import com.app.core.ProgressSettings
import com.app.core.TabRepository
import com.app.core.isAllowedWithPrivacy
import com.sun.net.httpserver.HttpServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own temp file; the server
     * answers with whatever the test last wrote into it.
     */
    private val file: File = File.createTempFile("app-config", ".json")
    private var server: HttpServer? = null

    @Before
    fun startServer() {
        server = serveConfig(file)
    }

    @After
    fun stopServer() {
        server?.stop(0)
        // serveConfig set this property to point the app at the server; clearing it keeps the URL
        // from reaching later tests.
        System.clearProperty("app.config.url")
        file.delete()
    }

    private fun tabKeys() = TabRepository.config.tabs.map { it.key() }

    @Test
    fun configFromServerSetsTabsAndExitDialog() {
        // The tabs value has a space after the first comma; the expected list shows the keys come
        // back trimmed.
        file.writeText("""{"app":{"tabs":"tab_wifi, tab_weather,tab_setting","id":"x1","exit_warning":1}}""")
        syncConfig()
        assertEquals(listOf("tab_wifi", "tab_weather", "tab_setting"), tabKeys())
        assertEquals(1, ExitAdState.config.count)
        assertEquals("x1", PrefsStore.getString(PrefKeys.idKey(), ""))
    }

    @Test
    fun serverDownKeepsDefaultsThenCachedConfig() {
        // Stopping the server before the sync makes the request fail, so the defaults checked
        // below must still be in place.
        server!!.stop(0)
        syncConfig()
        assertEquals(TabRepository.DEFAULT_TABS.split(","), tabKeys())
        assertEquals(0, ExitAdState.config.count)
        // the failed request is backdated one interval, so the next start asks again
        assertTrue(PrefsStore.getLong(PrefKeys.lastUpdateKey(), 0) <= System.currentTimeMillis() - PrefKeys.durationDefault())

        // the cached answer is applied without a sync signal
        PrefsStore.put(PrefKeys.configKey(), """{"code":0,"data":"{\"app\":{\"tabs\":\"tab_news,tab_video\"}}"}""")
        AppViewModelHolder.getInstance().bind(false)
        // await idles the main looper every 20 ms for up to ten seconds until the tab list
        // changes.
        await { tabKeys() == listOf("tab_news", "tab_video") }
    }

    @Test
    fun configValuesAreClampedAndForcePassKeepsTabs() {
        // Each value here is out of range: a single tab, progress 40, pm_times 1 and req_duration
        // 60000. The assertions expect them replaced or clamped to progress 17, pm_times 5 and a
        // duration of 1,800,000 ms (30 minutes).
        file.writeText("""{"app":{"tabs":"tab_wifi","progress":40,"pm_times":1,"req_duration":60000,"force_pass":1}}""")
        syncConfig()
        assertEquals("a single tab is not a tab list", TabRepository.DEFAULT_TABS.split(","), tabKeys())
        assertEquals(17L, ProgressSettings.progress.getProgress())
        assertEquals(5, ProgressSettings.progress.getPmTimes())
        assertEquals(1_800_000L, PrefsStore.getLong(PrefKeys.durationKey(), 0))
        assertTrue(isAllowedWithPrivacy(RuntimeEnvironment.getApplication()))

        file.writeText("""{"app":{"tabs":"tab_wifi,tab_video","force_pass":0}}""")
        // force makes syncConfig ask at once, so the rewritten file is fetched within the same
        // test.
        syncConfig(force = true)
        assertEquals("privacy mode stores no tabs", TabRepository.DEFAULT_TABS.split(","), tabKeys())
        assertTrue("force_pass is never cleared", isAllowedWithPrivacy(RuntimeEnvironment.getApplication()))
    }
}
