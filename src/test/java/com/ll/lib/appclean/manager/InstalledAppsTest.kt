/*
 * Checks the installed-app manager screen against shadow packages. User apps are listed under a
 * count header, newest update first. A later install reaches the list through a package-added
 * broadcast while CoreService runs, and the system tab lists system apps.
 */
package com.ll.lib.appclean.manager

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.app.core.AdSlot2
import com.ll.lib.appclean.R
import com.ll.lib.appclean.service.CoreService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstalledAppsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun install(pkg: String, label: String, time: Long, system: Boolean = false) {
        // The label goes in as the non-localized label, lastUpdateTime sets the order, and
        // FLAG_SYSTEM puts the app on the system tab.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            versionName = "1.0"
            lastUpdateTime = time
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                name = label
                nonLocalizedLabel = label
                flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
            }
        })
    }

    private fun names(list: ListView): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(list).populateItems()
        // Idles the looper first so list loads posted to the main thread are shown; a header row
        // has no app-name view and is read as a TextView itself.
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            (row.findViewById<TextView>(R.id.tv_app_name) ?: row as TextView).text.toString()
        }
    }

    @Test
    fun userAppsNewestFirstAndANewInstallAppears() {
        AdSlot2.slotId = "config-id" // the remote config has been read
        install("com.example.notes", "Notes", 1_000L)
        install("com.example.maps", "Maps", 2_000L)
        install("com.example.settings", "SystemSettings", 500L, system = true)

        val screen = Robolectric.buildActivity(InstallManagerActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.listview)
        // Maps at 2000 lists before Notes at 1000; the system app is not counted, so the header
        // shows 2.
        assertEquals(listOf("用户应用（2）", "Maps", "Notes"), names(list))

        // the running CoreService (the main screen starts it) takes the install: Android 8+ gives it to no manifest receiver
        Robolectric.buildService(CoreService::class.java).create()
        install("com.example.chat", "Chat", 3_000L)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")))
        // Chat at 3000 goes to the top and the count becomes 3.
        assertEquals(listOf("用户应用（3）", "Chat", "Maps", "Notes"), names(list))

        screen.findViewById<android.view.View>(R.id.tab_system_apps).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, names(screen.findViewById(R.id.listview)).contains("SystemSettings"))
    }
}
