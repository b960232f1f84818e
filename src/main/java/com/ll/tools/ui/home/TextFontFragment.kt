/*
 * Screen that lets the user pick a system font scale: five fixed presets or a saved custom
 * percentage. Every tap goes through applyFontScale. It checks the cached permissionGranted flag.
 * Without permission it shows a settings dialog and retries itself once permission is granted.
 * With permission it sets the scale through FontViewModel, shows a success dialog and logs an
 * event. onResume refreshes the flag and the custom item. Several triggers call applyDeviceLayout:
 * closing the success dialog, the auto-size sheet callback, scrolling to the bottom, and view
 * creation after a modified scale.
 */
package com.ll.tools.ui.home

import android.annotation.SuppressLint
import android.view.View
import com.app.core.EventNames
import com.app.core.EventTracker
import com.app.core.FontViewModel
import com.app.core.MainThreadRunner
import com.app.core.PermissionHelper
import com.app.core.PrefKeys
import com.app.core.PrefsStore
import com.ll.tools.databinding.FragmentTextFontLayoutBinding
import com.ll.tools.ui.dialog.BottomAutoFontSizeDialog
import com.ll.tools.ui.dialog.FontSetSucceedDialog
import com.ll.tools.ui.dialog.PermissionSettingDialog
import com.ll.tools.ui.view.TextFontItemView
import com.zt.base.util.StatusBarUtil

/**
 * 字体缩放 Fragment
 */
class TextFontFragment : HomeBaseFragment() {

    /**
     * Assigned in onCreateView; bindFontItemClicks and onResume read it, so they must run after
     * inflation.
     */
    private lateinit var binding: FragmentTextFontLayoutBinding
    /**
     * Cached PermissionHelper result, refreshed in onResume and in the permission dialog callback;
     * it decides whether applyFontScale writes the scale or asks first.
     */
    private var permissionGranted = false
    /**
     * 应用字体缩放
     */
    private fun applyFontScale(scale: Float) {
        // Any throwable from the dialogs, settings or tracking is printed and swallowed, so a
        // failed tap leaves the screen as it was.
        try {
            if (!permissionGranted) {
                // The callback rechecks permission and, if it is now granted, calls applyFontScale
                // again with the same scale, which then takes the else branch; if it is still
                // denied nothing further happens.
                PermissionSettingDialog(requireActivity()) { _ ->
                    permissionGranted = PermissionHelper
                        .hasPermission(requireActivity())
                    if (permissionGranted) {
                        applyFontScale(scale)
                    } 
                }.show()
            } else {
                // The scale is written before the success dialog is shown, so its callback reads
                // the updated "font_scale" setting.
                FontViewModel.setFontScale(requireActivity(), scale)
                FontSetSucceedDialog(requireContext()) {
                    // 只有系统字体真的发生了变化才显示“恢复默认”
                    val current = android.provider.Settings.System.getFloat(
                        requireActivity().contentResolver, "font_scale"
                    )
                    // The comparison is exact, so the default item is hidden only when the setting
                    // is exactly 1.0f.
                    binding?.itemDefault?.visibility = if (current == 1.0f) View.GONE else View.VISIBLE
                    applyDeviceLayout()
                }.show()

                // The event suffix is the scale as a truncated percentage, e.g. 1.6f gives 160.
                val fontSizeText = (scale * 100).toInt()
                EventTracker.onEvent(
                    "fragment_${EventNames.fontSizeEventPrefix()}$fontSizeText",
                    context
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun applyDeviceLayout() {
        // Only when isAllowedWithPrivacy returns false does this hand over to
        // onDeviceLayoutFallback.
        if (!MainThreadRunner.isAllowedWithPrivacy(requireContext())) {
            onDeviceLayoutFallback()
        }
    }

    /**
     * 处理所有字体项的点击事件
     */
    private fun bindFontItemClicks() {
        binding?.itemCustom?.setClickCallback(object : TextFontItemView.ClickCallback {
            override fun onClick(v: View) {
                try {
                    // A stored value of 0 means no custom size, and the tap does nothing; 115
                    // becomes 1.15f.
                    val savedFontScale = PrefsStore
                        .getInt(PrefKeys.customFontScaleKey(), 0)
                    if (savedFontScale != 0) {
                        applyFontScale(savedFontScale / 100f)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        binding?.itemDefault?.setClickCallback(object : TextFontItemView.ClickCallback {
            override fun onClick(v: View) {
                applyFontScale(1.0f)
            }
        })
        binding?.itemScale120?.setClickCallback(object : TextFontItemView.ClickCallback {
            override fun onClick(v: View) {
                applyFontScale(1.2f)
            }
        })
        binding?.itemScale130?.setClickCallback(object : TextFontItemView.ClickCallback {
            override fun onClick(v: View) {
                applyFontScale(1.3f)
            }
        })
        binding?.itemScale140?.setClickCallback(object : TextFontItemView.ClickCallback {
            override fun onClick(v: View) {
                applyFontScale(1.4f)
            }
        })
        binding?.itemScale160?.setClickCallback(object : TextFontItemView.ClickCallback {
            override fun onClick(v: View) {
                applyFontScale(1.6f)
            }
        })
        binding?.ivAutoFontSize?.setOnClickListener { _ ->
            try {
                // The sheet's callback runs applyDeviceLayout; the event is logged right after
                // show, whatever the user then picks.
                BottomAutoFontSizeDialog {
                    applyDeviceLayout()
                }.show(parentFragmentManager, "bottom")

                EventTracker.onEvent(
                    EventNames.autoFontSizeEvent(),
                    context
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // Reaching the bottom of the list also triggers the layout check.
        binding.scrollView.setOnBottomScrolledListener { _ ->
            applyDeviceLayout()
        }
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View? {
        binding = FragmentTextFontLayoutBinding
            .inflate(inflater, container, false)
        // Top padding equals the status bar height, so the content starts below it.
        binding.root.setPadding(
            0,
            StatusBarUtil.getStatusBarHeight(context),
            0,
            0
        )
        bindFontItemClicks()
        return binding?.root
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so returning from system settings updates the flag before the
        // next tap.
        permissionGranted = PermissionHelper
            .hasPermission(activity!!)
        try {
            val fontScale = PrefsStore.getInt(PrefKeys.customFontScaleKey(), 0)
            if (fontScale != 0) {
                binding?.itemCustom?.visibility = View.VISIBLE
                binding?.itemCustom?.setFontDescContent(fontScale.toString() + "% - 自定义字号")
                // The title size scales a 22 base by the percentage: 130 gives 28.6.
                binding?.itemCustom?.setFontTitleSize(fontScale / 100f * 22f)
            } else {
                binding?.itemCustom?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout check runs at view creation only when FontViewModel reports a modified scale.
        if (FontViewModel.isFontScaleModified()) {
            applyDeviceLayout()
        }
    }

    private fun onDeviceLayoutFallback() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
