package com.zt.base.ui.base

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import com.zt.base.R

/** Base of the app's own dialogs: a floating dialog in the DialogAnim theme. */
open class BaseDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.DialogAnim
) : AppCompatDialog(context, themeResId)
