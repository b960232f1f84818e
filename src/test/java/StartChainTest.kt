// The start: consent dialog, agree or decline, permissions, splash with no ad, main screen with its tabs.
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.ll.tools.R
import com.ll.tools.permission.CheckProtocolDialog
import com.ll.tools.permission.ProtocolDialog
import com.ll.tools.ui.bottom.BottomTabLayout
import com.ll.tools.ui.home.MainActivity
import com.ll.tools.ui.splash.SplashActivity
import com.sun.net.httpserver.HttpServer
import java.security.Permission
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartChainTest {
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        // Three tabs, which the first test counts on the main screen.
        server = serveConfig(configFile("""{"app":{"tabs":"tab_forty,tab_setting,tab_safe"}}"""))
    }

    @After
    fun stopServer() {
        server.stop(0)
        System.clearProperty("app.config.url")
    }

    @Test
    fun firstStartShowsConsentAndAgreeingLandsOnMainScreenWithTabs() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The consent dialog is expected to show within 300 ms of app time after setup.
        settle(300)
        val consent = ShadowDialog.getLatestDialog()
        assertTrue("consent dialog shown", consent is ProtocolDialog && consent.isShowing)
        // Agreeing leads the splash on to ask for its permissions.
        consent.findViewById<View>(R.id.tv_Agree)!!.performClick()
        settle(300)

        // lastRequestedPermission records the splash's permission request. Robolectric delivers no
        // answer of its own, so the test replies below.
        val request = shadowOf(splash).lastRequestedPermission
        assertNotNull("the start asks for its permissions", request)
        // Every permission is denied, so the start must go on to the main screen without them.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        var next: Intent? = null
        // The splash gets up to thirty app-seconds, with real pauses inside settle, to finish its
        // config and ad steps and start the next screen.
        for (second in 1..30) {
            settle(1000)
            next = shadowOf(splash).nextStartedActivity ?: continue
            break
        }
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        // The splash finishes itself when it hands over to the main screen.
        assertTrue(splash.isFinishing)

        // Built from the splash's intent, so the main screen starts as it would at the end of this
        // start chain.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val tabs = main.findViewById<BottomTabLayout>(R.id.bottom_tab_layout)!!
        assertEquals("the config's three tabs", 3, tabs.childCount)
        assertTrue(tabs.getChildAt(0).isSelected)
    }

    @Test
    fun decliningTwiceEndsTheApp() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        settle(300)
        // The first decline shows a second-chance CheckProtocolDialog instead of ending the app.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_unAgree)!!.performClick()
        settle(300)
        val second = ShadowDialog.getLatestDialog()
        assertTrue("second chance shown", second is CheckProtocolDialog && second.isShowing)
        // Declining a second time is expected to call System.exit with status 0.
        assertEquals(0, exitStatusOf { second.findViewById<View>(R.id.tv_unAgree)!!.performClick() })
    }

    /**
     * Carries the exit status out of checkExit; it is a SecurityException so that it is thrown
     * from the same place as checkExit's own exception.
     */
    private class Exit(val status: Int) : SecurityException()

    /** Runs [block] with System.exit turned into an exception; its status, or null when nothing exited. */
    private fun exitStatusOf(block: () -> Unit): Int? {
        /**
         * The previous manager is put back in finally, so later tests run under the manager they
         * had before.
         */
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission check is allowed, including the setSecurityManager call in
            // finally; only exit is stopped.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw Exit(status)
        })
        /**
         * Returns null when block finishes without exiting; any exception other than Exit passes
         * through to the caller.
         */
        return try {
            block()
            null
        } catch (e: Exit) {
            e.status
        } finally {
            System.setSecurityManager(previous)
        }
    }
}
