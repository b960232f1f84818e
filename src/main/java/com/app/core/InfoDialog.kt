/*
 * Puts one padded text view into a dialog that closes on an outside touch; setInfo fills it from a
 * FileInfo through a string resource.
 */
package com.app.core

import android.app.Dialog
import android.content.Context
import android.text.format.Formatter
import android.widget.TextView
import com.ll.lib.appclean.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Shows a file's name, date, size, resolution and path. */
class InfoDialog(context: Context) : Dialog(context) {
    private val text = TextView(context).apply {
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setLineSpacing(0f, 1.4f)
    }

    init {
        setTitle(R.string.file_info_title)
        setContentView(text)
        setCanceledOnTouchOutside(true)
    }

    fun setInfo(info: FileInfo) {
        // The date uses the device's locale and time zone, a null resolution prints as empty, and
        // the platform formats the size.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(info.lastModified))
        text.text = context.getString(R.string.file_info_text, info.name, date,
            Formatter.formatFileSize(context, info.size), info.resolution ?: "", info.path)
    }
}
