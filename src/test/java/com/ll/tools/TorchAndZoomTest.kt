/*
 * Robolectric tests run the flashlight, SOS and magnifier screens against the shadow
 * CameraManager. They read the torch mode the app last set on camera "0" rather than any real
 * light. A test that needs a camera registers it with addBackCamera() before building the
 * activity, so the other tests see a phone with no camera. The SOS loops let real time pass with
 * Thread.sleep, then use idle(0) to run only what has reached the main looper by then.
 */
package com.ll.tools

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.ColorDrawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.util.Size
import android.view.View
import com.ll.tools.ui.activity.FlashlightActivity
import com.ll.tools.ui.activity.SosActivity
import com.ll.tools.ui.activity.ZoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.time.Duration

/** The camera is a device: Robolectric's camera shadows stand in for it (one back camera "0", 1x-4x zoom). */
@RunWith(RobolectricTestRunner::class)
class TorchAndZoomTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cameras = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    /**
     * Registers a legacy-level back camera with a flash and a 4x digital-zoom limit. The stream
     * map offers 320x240 for the default, PRIVATE and YUV_420_888 formats, so each of those
     * outputs has a size to pick.
     */
    private fun addBackCamera() {
        val c = ShadowCameraCharacteristics.newCameraCharacteristics()
        val s = Shadow.extract<ShadowCameraCharacteristics>(c)
        s.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        s.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        s.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        s.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f)
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(Size(320, 240)).addOutputSize(ImageFormat.PRIVATE, Size(320, 240))
            .addOutputSize(ImageFormat.YUV_420_888, Size(320, 240)).build())
        shadowOf(cameras).addCamera("0", c)
    }

    /**
     * True while the torch mode last set on camera "0" through the shadow CameraManager is on.
     */
    private fun torch() = shadowOf(cameras).getTorchMode("0")

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun flashlightSwitchTogglesTheTorchAndKeepsTheViewsWhenThereIsNoTorch() {
        val noTorch = Robolectric.buildActivity(FlashlightActivity::class.java).setup().get()
        noTorch.findViewById<View>(R.id.torch_switch).performClick()
        assertFalse(noTorch.findViewById<View>(R.id.torch_switch).isSelected)

        addBackCamera()
        val a = Robolectric.buildActivity(FlashlightActivity::class.java).setup()
        val switch = a.get().findViewById<View>(R.id.torch_switch)
        switch.performClick()
        assertTrue(torch())
        assertTrue(switch.isSelected)
        assertEquals(View.VISIBLE, a.get().findViewById<View>(R.id.torch_icon).visibility)
        idle(300)
        switch.performClick()
        assertFalse(torch())
        assertEquals(View.INVISIBLE, a.get().findViewById<View>(R.id.torch_icon).visibility)
        // Whatever state this third click leaves, destroying the screen must end with the torch
        // off.
        switch.performClick()
        a.destroy()
        assertFalse(torch())
    }

    @Test
    fun sosFlashesTorchAndScreenRedAndWhite() {
        addBackCamera()
        val a = Robolectric.buildActivity(SosActivity::class.java).setup()
        val container = a.get().findViewById<View>(R.id.container)
        val states = mutableListOf<Pair<Int, Boolean>>()
        // Samples about every 50 ms of real time for up to 60 tries (some 3 s), keeping a state
        // only when it differs from the last kept one, and stops at three. For example, red/on,
        // white/off, red/on gives three entries, which collapse into the two-pair set asserted
        // below.
        for (i in 0 until 60) {
            Thread.sleep(50)
            idle(0)
            // The cast throws unless the container's background is a ColorDrawable.
            val state = (container.background as ColorDrawable).color to torch()
            if (states.lastOrNull() != state) states += state
            if (states.size == 3) break
        }
        // red with the torch on and white with it off, alternating on the 500 ms timer
        assertEquals(3, states.size)
        assertEquals(setOf(Color.RED to true, Color.WHITE to false), states.toSet())
        a.destroy()
        assertFalse(torch())
    }

    @Test
    fun flashlightClosesOnAPhoneWithoutATorch() {
        Robolectric.buildActivity(FlashlightActivity::class.java).setup().destroy()
    }

    @Test
    fun sosLeavesTheTorchOffOnceClosed() {
        addBackCamera()
        val a = Robolectric.buildActivity(SosActivity::class.java).setup()
        // Waits on the real clock until a handled tick has turned the torch off; the body runs at
        // least once even if the torch starts off.
        do { Thread.sleep(20); idle(0) } while (torch())
        // the next tick (torch on) is queued, not yet handled, when the screen closes
        while (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(20)
        a.destroy()
        // Runs the tick queued before destroy, so the assertion shows it cannot relight the torch
        // after the screen closes.
        idle(0)
        assertFalse(torch())
    }

    @Test
    fun magnifierClosesWithoutCameraPermission() {
        val a = Robolectric.buildActivity(ZoomActivity::class.java).setup().get()
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        // The denial is delivered by hand with request code 100, so the test passes only if the
        // activity acts on that code.
        a.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("请打开相机权限，再重试", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun magnifierBindsThePreviewAndZoomsWithinTheCameraRange() {
        addBackCamera()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val a = Robolectric.buildActivity(ZoomActivity::class.java).setup().get()
        val zoomOut = a.findViewById<View>(R.id.zoom_out_view)
        // Clicks zoom-out up to 100 times, each after 50 ms of fake and 20 ms of real time, until
        // any toast appears. The first toast must be the minimum-zoom one, so clicks before it
        // show none.
        for (i in 0 until 100) {
            idle(50)
            Thread.sleep(20)
            zoomOut.performClick()
            if (ShadowToast.getTextOfLatestToast() != null) break
        }
        assertEquals("已经缩放到最小", ShadowToast.getTextOfLatestToast())
        // Eight zoom-in clicks must be enough to reach the 4x limit and raise the maximum-zoom
        // toast.
        repeat(8) {
            a.findViewById<View>(R.id.zoom_in_view).performClick()
            idle(50)
        }
        assertEquals("已经缩放到最大", ShadowToast.getTextOfLatestToast())
    }
}
