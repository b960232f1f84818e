/*
 * Shows an alert that lists the leftover paths from the "path" extra, titled with the app name.
 * Choosing "clean" hands that same list to FileDeleter. The activity finishes whenever the dialog
 * closes, whether by either button or otherwise.
 */
package com.ll.lib.appclean.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.core.FileDeleter;
import com.ll.lib.appclean.R;

import java.util.ArrayList;

/**
 * After an app is removed: lists the files it left behind (extras "appname", "path") and deletes
 * them on "clean".
 */
public class ClearUnInstallDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("path");
        // With nothing to list, the activity closes at once without showing a dialog.
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.residue_title, getIntent().getStringExtra("appname")))
                .setMessage(TextUtils.join("\n", paths))
                .setPositiveButton(R.string.residue_clean, (d, w) -> FileDeleter.deleteFiles(paths))
                .setNegativeButton(R.string.residue_keep, null)
                .setOnDismissListener(d -> finish())
                .show();
    }
}
