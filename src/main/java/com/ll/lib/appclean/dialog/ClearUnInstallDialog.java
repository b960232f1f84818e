package com.ll.lib.appclean.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.core.FileDeleter;
import com.app.core.ToastUtil;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.BaseActivity;

import java.util.ArrayList;

/**
 * Shown by AppIOUReceiver after an app is uninstalled: the files it left behind (extra path) under
 * its name (extra appname). Clean deletes them all, ignore leaves them; both close the dialog.
 */
public class ClearUnInstallDialog extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_uninstall);
        String appName = getIntent().getStringExtra("appname");
        final ArrayList<String> paths = getIntent().getStringArrayListExtra("path");
        if (TextUtils.isEmpty(appName) || paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_uninstall_title)).setText(getString(R.string.uninstall_residue_title, appName, paths.size()));
        ((ListView) findViewById(R.id.lv_residue_paths)).setAdapter(new ArrayAdapter<>(this, R.layout.item_residue_path, paths));
        findViewById(R.id.btn_ignore).setOnClickListener(v -> finish());
        findViewById(R.id.btn_clean_residue).setOnClickListener(v -> {
            FileDeleter.deleteFiles(paths);
            ToastUtil.showToast(getString(R.string.uninstall_residue_cleaned));
            finish();
        });
    }
}
