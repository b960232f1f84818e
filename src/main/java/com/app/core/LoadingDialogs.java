/*
 * Builds a dialog whose only content is a platform ProgressBar spinner, styled with DialogAnim;
 * the caller shows and dismisses it.
 */
package com.app.core;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.ll.tools.R;

/** A spinning wait dialog. */
public final class LoadingDialogs {
    private LoadingDialogs() {
    }

    public static Dialog create(Context context) {
        Dialog dialog = new Dialog(context, R.style.DialogAnim);
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }
}
