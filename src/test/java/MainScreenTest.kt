// The main screen: tabs from the config, switching, exit dialog, recommendation prompts, hot start.
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.app.core.PrefKeys
import com.app.core.SdkInitializer
import com.app.core.SettingsStore
import com.bytedance.sdk.d.SafeTextActivity
import com.ll.lib.appclean.dumpclean.main.SilverActivity
import com.ll.tools.R
import com.ll.tools.ui.bottom.BottomTabLayout
import com.ll.tools.ui.dialog.ExitAppDialog
import com.ll.tools.ui.home.MainActivity
import com.ll.tools.ui.recomended.RecommendedCTActivity
import com.ll.tools.ui.recomended.RecommendedPTActivity
import com.ll.tools.ui.splash.SplashActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
// instrumented, so the app's System.currentTimeMillis() follows the test's clock (prompt interval, background time)
@Config(instrumentedPackages = ["com.app.core", "com.ll.tools"])
class MainScreenTest {
    /**
     * This config has three tabs, an id and exit_warning 1, which the exit dialog test relies on.
     * Tests that want another config rewrite the file before mainScreen syncs. The server is
     * started in a field initializer, so each test instance has its own server.
     */
    private val file = configFile("""{"app":{"tabs":"tab_forty,tab_setting,tab_safe","id":"slot-1","exit_warning":1}}""")
    private val server = serveConfig(file)
    /**
     * Every activity built through open is kept here so tearDown can pause, stop and destroy it.
     * runCatching keeps one controller that is already destroyed from stopping the rest.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()

    init {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())     // today, not the test clock's 1970
    }

    @After
    fun tearDown() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        server.stop(0)
        System.clearProperty("app.config.url")
    }

    /**
     * setup runs create, start, postCreate, resume and visible, so the returned activity is
     * already on screen.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().get()

    private fun mainScreen(): MainActivity {
        // The config is synced before the activity is built, so MainActivity starts with the
        // file's tab list.
        syncConfig()
        return open(MainActivity::class.java)
    }

    /**
     * Index i is a position in the bottom bar; the tests expect the positions to follow the
     * config's tab order.
     */
    private fun MainActivity.tab(i: Int): View = findViewById<BottomTabLayout>(R.id.bottom_tab_layout)!!.getChildAt(i)

    /**
     * single throws unless exactly one fragment is visible, so every call also checks that
     * switching hid the previous page.
     */
    private fun MainActivity.shownTab() = supportFragmentManager.fragments.single { it.isVisible }.tag

    /** The next screen the app opened, skipping none. */
    private fun nextScreen(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * idleFor advances the paused main looper's clock by the given time and runs the tasks due
     * within it, so minutes pass at once.
     */
    private fun passTime(time: Duration) = shadowOf(Looper.getMainLooper()).idleFor(time)

    @Test
    fun tabsSwitchTheirPageOrOpenTheirScreen() {
        val main = mainScreen()
        // The config's first tab is shown and selected when the screen opens.
        assertEquals("tab_forty", main.shownTab())
        assertTrue(main.tab(0).isSelected)
        main.tab(1).performClick()
        assertEquals("tab_setting", main.shownTab())
        assertTrue(main.tab(1).isSelected)
        assertFalse(main.tab(0).isSelected)
        // tab_safe opens a screen of its own instead of a page, so the shown page stays
        // tab_setting.
        main.tab(2).performClick()
        assertEquals(SafeTextActivity::class.java.name, nextScreen()?.component?.className)
        assertEquals("tab_setting", main.shownTab())
    }

    @Test
    fun aTabShownForTheFirstTimeAsksForItsPermission() {
        // tab_space is expected to ask for its permission through PermissionReqDialog the first
        // time its tab is shown.
        file.writeText("""{"app":{"tabs":"tab_forty,tab_space"}}""")
        val main = mainScreen()
        main.tab(1).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is com.zt.base.ui.PermissionReqDialog)
    }

    @Test
    fun aNewTabListRebuildsTheBarOnTheSameTab() {
        val main = mainScreen()
        // The file changes while the screen is open. After the forced sync the bar must have two
        // tabs, and tab_forty stays shown even though it has moved from index 0 to index 1.
        file.writeText("""{"app":{"tabs":"tab_setting,tab_forty"}}""")
        syncConfig(force = true)
        assertEquals(2, main.findViewById<BottomTabLayout>(R.id.bottom_tab_layout)!!.childCount)
        assertEquals("tab_forty", main.shownTab())
        assertTrue(main.tab(1).isSelected)
    }

    @Test
    fun backOffersTheExitDialogAndExitEndsTheScreen() {
        val main = mainScreen()
        // exit_warning 1 in this config makes back show ExitAppDialog instead of the toast path
        // covered by the next test.
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is ExitAppDialog && dialog.isShowing)
        // no_exit closes the dialog and leaves the screen running, so the second back must offer
        // the dialog again.
        dialog.findViewById<View>(R.id.no_exit)!!.performClick()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.exit)!!.performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun withoutExitWarningBackTwiceEnds() {
        // With no exit_warning, back falls back to a two-press exit with a toast between the
        // presses.
        file.writeText("""{"app":{"tabs":"tab_forty,tab_setting"}}""")
        val main = mainScreen()
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun timerPromptsToolsNotRunYet() {
        SdkInitializer.initialize(RuntimeEnvironment.getApplication())   // as the splash does after consent
        val main = mainScreen()
        // With no prompt after five minutes and one after six, the first prompt is due between
        // minute five and minute six.
        passTime(Duration.ofMinutes(5))
        assertNull("none in the first minutes", nextScreen())
        passTime(Duration.ofMinutes(1))
        assertEquals(RecommendedCTActivity::class.java.name, nextScreen()?.component?.className)
        // With SilverActivity.finished set, the next prompt, six minutes later, is expected to be
        // RecommendedPTActivity. The finally block resets the static flag so other tests see its
        // default.
        SilverActivity.finished = true
        try {
            passTime(Duration.ofMinutes(6))
            assertEquals(RecommendedPTActivity::class.java.name, nextScreen()?.component?.className)
        } finally {
            SilverActivity.finished = false
        }
        // Prompts open other screens without finishing the main screen.
        assertFalse(main.isFinishing)
    }

    @Test
    fun aClosedMainScreenPromptsNoMore() {
        SdkInitializer.initialize(RuntimeEnvironment.getApplication())
        syncConfig()
        // This is built without open, so tearDown does not touch it again after it is destroyed
        // below.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        open(com.zt.base.ui.base.BaseActivity::class.java)      // another screen stays open
        main.pause().stop().destroy()
        // Twelve minutes covers two prompt intervals as timed in the previous test, so a timer
        // still running would have opened a screen.
        passTime(Duration.ofMinutes(12))
        assertNull(nextScreen())
    }

    @Test
    fun noPromptsInPrivacyMode() {
        // force_pass 1 turns on the privacy mode that ConfigTest checks through
        // isAllowedWithPrivacy.
        file.writeText("""{"app":{"tabs":"tab_forty,tab_setting","id":"slot-1","force_pass":1}}""")
        SdkInitializer.initialize(RuntimeEnvironment.getApplication())
        mainScreen()
        passTime(Duration.ofMinutes(12))
        assertNull(nextScreen())
    }

    @Test
    fun afterALongBackgroundTheSplashComesBackThenTheMainScreen() {
        SettingsStore.putBoolean(PrefKeys.agreementKey, true)        // agreed and asked on an earlier start
        SettingsStore.putBoolean(PrefKeys.permissionKey, true)
        val cold = Robolectric.buildActivity(SplashActivity::class.java).setup()
        var toMain: Intent? = null
        // This loops one app-second at a time, with real pauses inside settle, until the splash
        // starts its next screen.
        while (toMain == null) {
            settle(1000)
            toMain = nextScreen()
        }
        // Built from the splash's intent, so MainActivity gets the extras of a cold start; it is
        // added to controllers for tearDown.
        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).also { controllers.add(it) }.setup()
        // The splash is closed first, so only the main screen remains when the app goes to the
        // background.
        cold.pause().stop().destroy()
        main.pause().stop()                                           // home: the app goes to the background
        // Sixteen seconds in the background is expected to be long enough for a hot splash on
        // return.
        passTime(Duration.ofSeconds(16))
        // restart and resume bring the screen back the way it comes back when the user returns to
        // the app.
        main.restart().resume()
        settle(100)
        val hotIntent = nextScreen()!!
        assertEquals(SplashActivity::class.java.name, hotIntent.component?.className)
        // The HotSplash extra marks this start as a return from the background rather than a cold
        // start.
        assertTrue(hotIntent.getBooleanExtra("HotSplash", false))

        val hot = open(SplashActivity::class.java, hotIntent)
        var back: Intent? = null
        // The hot splash gets up to twenty app-seconds to go back; the loop stops at the first
        // screen started.
        for (second in 1..20) {
            settle(1000)
            back = nextScreen() ?: continue
            break
        }
        assertEquals(MainActivity::class.java.name, back?.component?.className)
        // from set to hot tells the main screen it was reached from a hot splash, and the splash
        // finishes itself.
        assertEquals("hot", back?.getStringExtra("from"))
        assertTrue(hot.isFinishing)
    }
}
