/*
 * Drives PermissionHelper's request and result entry points on a Robolectric activity, granting
 * the location permissions one at a time through the application shadow. Each callback is recorded
 * as a string, so the order and content of all callbacks are compared in one assertion.
 */
package com.app.core

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionHelperTest {
    @Test
    fun requestReportsDeniedUntilAllGrantedThenWhetherItAsked() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val app = shadowOf(activity.application)
        val perms = PermissionHelper.locationPermissions
        val events = mutableListOf<String>()
        val callback = object : PermissionHelper.PermissionsResultCallback {
            override fun onResult(isRequst: Boolean, permissions: Array<out String>) { events += "ok:$isRequst" }
            override fun onPermissionsDenied(permissions: List<String>) { events += "denied:" + permissions.size }
        }

        PermissionHelper.requestPermissions(activity, perms, callback)
        app.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // IntArray(2) holds zeros, which equal PERMISSION_GRANTED, yet the expected event is a
        // denial of one permission: the helper judges by what is actually held (coarse only at
        // this point), not by the results array.
        PermissionHelper.onRequestPermissionsResult(activity, 100, perms, IntArray(2))
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        PermissionHelper.onRequestPermissionsResult(activity, 7, perms, IntArray(2))
        PermissionHelper.onRequestPermissionsResult(activity, 100, perms, IntArray(2))
        PermissionHelper.requestPermissions(activity, perms, callback)

        // a foreign request code is ignored; a request with all held asks nothing
        assertEquals(listOf("denied:1", "ok:true", "ok:false"), events)
    }
}
