/*
 * Shows installed apps under two tabs. Each tab swaps in a fresh InstallManagerFragment whose
 * "pageType" argument picks the pinned or plain list, and marks itself selected at the same time.
 */
package com.ll.lib.appclean.manager;

import android.os.Bundle;
import android.view.View;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.ImmersiveActivity;
import com.ll.lib.appclean.view.TitleBar;

/** The installed apps: a user-apps page and a system-apps page. */
public class InstallManagerActivity extends ImmersiveActivity {
    private View userTab;
    private View systemTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_manager);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.app_manager_title);
        titleBar.setOnTitleClickListener(v -> finish());
        userTab = findViewById(R.id.tab_user_apps);
        systemTab = findViewById(R.id.tab_system_apps);
        userTab.setOnClickListener(v -> showPage(InstallManagerFragment.TYPE_PINNED));
        systemTab.setOnClickListener(v -> showPage(InstallManagerFragment.TYPE_PLAIN));
        // After recreation the fragment manager restores the shown page, so the first page is only
        // added on a fresh start.
        if (savedInstanceState == null) {
            showPage(InstallManagerFragment.TYPE_PINNED);
        }
    }

    private void showPage(int pageType) {
        userTab.setSelected(pageType == InstallManagerFragment.TYPE_PINNED);
        systemTab.setSelected(pageType == InstallManagerFragment.TYPE_PLAIN);
        InstallManagerFragment page = new InstallManagerFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        page.setArguments(args);
        // Replace drops the previous page, so each tab switch builds a new list instead of keeping
        // the old one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_app_list, page).commit();
    }
}
