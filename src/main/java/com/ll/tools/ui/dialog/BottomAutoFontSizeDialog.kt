/*
 * Bottom sheet for previewing and applying a text scale. The stored percentage, 100 by default,
 * seeds the seek bar and a sample text. Dragging the bar updates fontScale and the sample live,
 * and the use button applies and saves the scale. Saving needs PermissionHelper's permission.
 * Without it a PermissionSettingDialog is shown, and the scale is saved only if the permission is
 * held when that dialog's callback runs. After saving, the sheet closes and a FontSetSucceedDialog
 * receives knowCallBack.
 */
package com.ll.tools.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ll.tools.R
import com.ll.tools.ui.view.AppCompatSeekBarCompat
import com.app.core.EventNames
import com.app.core.EventTracker
import com.app.core.FontScaleUtil
import com.app.core.PermissionHelper
import com.app.core.PrefsStore
import com.app.core.PrivacyConfig
import java.util.Locale

class BottomAutoFontSizeDialog(private val knowCallBack: () -> Unit) :
    BottomSheetDialogFragment() {

    private var sampleText: TextView? = null
    private var seekBar: AppCompatSeekBarCompat? = null
    /**
     * Holds the scale as a fraction, so progress 125 gives 1.25. saveAndShowSucceed reads it, so
     * the last drag position is what gets saved.
     */
    private var fontScale: Float = 1.0f

    private fun setupViews(rootView: View) {
        sampleText = rootView.findViewById(R.id.tv_font_sample)
        seekBar = rootView.findViewById(R.id.seek_font_size)
        val currentProgress = PrefsStore.getInt(PrivacyConfig.fontSizeKey(), 100)
        // The sample size is 22dip times the stored percent: 100 gives 22 and 125 gives 27.5.
        sampleText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentProgress / 100f * 22)
        sampleText?.text = "中文 Aa $currentProgress%"
        fontScale = currentProgress / 100f
        seekBar?.setScaledProgress(currentProgress)
        rootView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                try {
                    // Rounds to two decimals through text, written with a decimal point whatever
                    // the locale, so toFloat reads it back.
                    fontScale = String.format(Locale.US, "%.2f", progress / 100f).toFloat()
                    // The label and the size are both derived from the rounded fontScale, so the
                    // sample shows exactly what would be saved.
                    sampleText?.text = "中文 Aa ${(fontScale * 100).toInt()}%"
                    sampleText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontScale * 22)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        rootView.findViewById<TextView>(R.id.tv_font_use).setOnClickListener {
            try {
                // Exceptions from requireActivity or the permission flow are printed and the tap
                // does nothing more.
                if (PermissionHelper.hasPermission(requireActivity())) {
                    saveAndShowSucceed()
                } else {
                    PermissionSettingDialog(requireActivity()) {
                        // The authorized flag passed in by the dialog is ignored here; the
                        // permission is checked again before saving.
                        if (!PermissionHelper.hasPermission(requireActivity())) {
                            return@PermissionSettingDialog
                        }
                        saveAndShowSucceed()
                    }.show()
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    private fun saveAndShowSucceed() {
        // The scale is applied to the activity first, then stored as a whole percent, so 1.25 is
        // saved as 125 and that number is appended to the event name.
        FontScaleUtil.applyFontScale(requireActivity(), fontScale)
        PrefsStore.put(PrivacyConfig.fontSizeKey(), (fontScale * 100).toInt())
        EventTracker.onEvent(
            "user_${EventNames.fontSizeSet()}${(fontScale * 100).toInt()}",
            context
        )
        dismissAllowingStateLoss()
        // The success dialog takes requireContext after the sheet has been dismissed.
        FontSetSucceedDialog(requireContext(), knowCallBack).show()
    }

    /**
     * 初始化对话框
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before onCreateDialog builds the dialog, for the bottom sheet
        // theme to take effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The layout is inflated and wired during dialog creation, so setupViews runs before the
        // sheet is shown.
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_bottom_auto_size_layout, null)
        dialog.setContentView(rootView)
        setupViews(rootView)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
