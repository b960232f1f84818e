/*
 * A settings screen with one switch for the junk-clean notification. It starts from the stored
 * value and writes each toggle straight back through CleanSettings, with no separate save step;
 * the back icon closes it.
 */
package com.ll.lib.appclean.dumpclean.main;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.app.core.CleanSettings;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.BaseActivity;

/** Settings of the junk clean: whether the app reminds of junk in the notification bar. */
public class CleanSetActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_set);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        CompoundButton notify = findViewById(R.id.sw_clean_notify);
        notify.setChecked(CleanSettings.isEnableCleanNotification());
        notify.setOnCheckedChangeListener((b, checked) -> CleanSettings.setEnableCleanNotification(checked));
    }
}
