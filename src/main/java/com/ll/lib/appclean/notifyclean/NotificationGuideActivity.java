/*
 * Screen behind notification clean. Access is checked again in every onResume, since the user
 * comes back here from the system settings screen. That check decides whether the open button or
 * the switch and app list are shown. With access, the app list is rebuilt from the package manager
 * and ticked from the stored blacklist. The switch and each tick write straight to CleanSettings,
 * which the listener service reads.
 */
package com.ll.lib.appclean.notifyclean;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.app.core.CleanSettings;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.ImmersiveActivity;
import com.ll.lib.appclean.setting.view.AuthorityTipDialog;
import com.ll.lib.appclean.view.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Notification clean, from the home tab. Without notification access it explains the feature and
 * opens the system's access list (with the tip that shows where this app stands in it, until the
 * user has dismissed that once). With access, NotificationHandleService cleans: here the user
 * switches interception and ticks the installed apps whose notifications get cleaned (the
 * blacklist), and sees how many were cleaned.
 */
public class NotificationGuideActivity extends ImmersiveActivity {
    /**
     * Kept in the same order as the list rows, so a row position indexes straight into it.
     */
    private final List<ApplicationInfo> apps = new ArrayList<>();
    private TextView desc;
    private View openButton;
    private CompoundButton interceptSwitch;
    private ListView appList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_guide);
        TitleBar titleBar = findViewById(R.id.title_bar_layout);
        titleBar.setTitle(R.string.notify_guide_title);
        titleBar.setOnTitleClickListener(v -> finish());
        desc = findViewById(R.id.tv_guide_desc);
        openButton = findViewById(R.id.btn_open_access);
        openButton.setOnClickListener(v -> openAccessSettings());
        interceptSwitch = findViewById(R.id.sw_intercept);
        interceptSwitch.setChecked(CleanSettings.isInterceptNotification());
        // Writes immediately on each change; there is no separate save step.
        interceptSwitch.setOnCheckedChangeListener((b, on) -> CleanSettings.setInterceptNotification(on));
        appList = findViewById(R.id.lv_apps);
        // Multiple-choice mode makes the list keep each row's ticked state itself.
        appList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        appList.setOnItemClickListener((parent, view, position, id) -> {
            String pkg = apps.get(position).packageName;
            // The list flips the row's checked state before calling this listener, so
            // isItemChecked already holds the new state. A tick adds the package to the blacklist;
            // an untick removes it.
            if (appList.isItemChecked(position)) {
                CleanSettings.addNotificationCleanBlacklist(pkg);
            } else {
                CleanSettings.removeNotificationCleanBlacklist(pkg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Access counts as granted when this package appears among the enabled notification
        // listeners.
        boolean granted = NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName());
        openButton.setVisibility(granted ? View.GONE : View.VISIBLE);
        interceptSwitch.setVisibility(granted ? View.VISIBLE : View.GONE);
        appList.setVisibility(granted ? View.VISIBLE : View.GONE);
        // Without access the app list is never loaded, so no package-manager work happens until
        // the user grants it.
        if (!granted) {
            desc.setText(R.string.notify_guide_desc);
            return;
        }
        // The cleaned count is read fresh on each resume, so notifications cleaned while the user
        // was away show on return.
        desc.setText(getString(R.string.notify_guide_cleaned, CleanSettings.getNotifyCleanCount()));
        loadApps();
    }

    private void openAccessSettings() {
        // Some phones lack the access-list screen; then the launch throws and no tip is shown.
        try {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } catch (Throwable e) {
            // no access list on this phone
            return;
        }
        // The tip appears over the settings screen on each open until the user has chosen never to
        // see it.
        if (!CleanSettings.isNeverShowNotifyDialog()) {
            AuthorityTipDialog.showNotificationTip();
        }
    }

    /** The installed apps other than the system's and this one, by name; ticked when blacklisted. */
    private void loadApps() {
        final PackageManager pm = getPackageManager();
        apps.clear();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Drops system apps and this app itself, whose notifications the service also skips.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !getPackageName().equals(info.packageName)) {
                apps.add(info);
            }
        }
        // Labels are loaded inside the comparator, so each comparison reads two labels again.
        Collections.sort(apps, (a, b) -> a.loadLabel(pm).toString().compareTo(b.loadLabel(pm).toString()));
        List<String> names = new ArrayList<>();
        for (ApplicationInfo info : apps) {
            names.add(info.loadLabel(pm).toString());
        }
        // Names are built from the sorted list, which keeps rows and apps in step.
        appList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // An unset blacklist reads as empty, leaving every row unticked.
        Set<String> blacklist = CleanSettings.getNotificationCleanBlacklist(Collections.<String>emptySet());
        for (int i = 0; i < apps.size(); i++) {
            // setItemChecked does not fire the click listener, so loading the ticks does not
            // rewrite the blacklist.
            appList.setItemChecked(i, blacklist.contains(apps.get(i).packageName));
        }
    }
}
