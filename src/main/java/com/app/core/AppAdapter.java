/*
 * Turns a list of AppInfo2 into ListView rows. buildRows wraps each app in an AppListItem, sorts
 * them in AppListItem's reversed order and, on the pinned page, puts a count row first. The rows
 * are a separate list, so changes to the apps show only after refresh rebuilds them. getView picks
 * the section or app layout by each row's viewType.
 */
package com.app.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.manager.InstallManagerFragment;
import com.ll.lib.appclean.manager.InstallManagerFragment.AppListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Installed-app rows (icon, name, version and size), newest install or update first. The user
 * page (pinned) starts with a section row that counts them.
 */
public class AppAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Held by reference, not copied, so the caller's later edits are what refresh picks up.
     */
    private final List<AppInfo2> apps;
    private final int pageType;
    private final Map<String, Long> sizes;
    private final List<AppListItem> rows = new ArrayList<>();

    public AppAdapter(Activity activity, ArrayList<AppInfo2> apps, int pageType, Map<String, Long> sizes) {
        this.activity = activity;
        this.apps = apps;
        this.pageType = pageType;
        this.sizes = sizes;
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        List<AppListItem> appRows = new ArrayList<>();
        for (AppInfo2 app : apps) {
            appRows.add(new AppListItem(1, app));
        }
        // The order comes from AppListItem's own comparison, and reverseOrder flips it.
        Collections.sort(appRows, Collections.reverseOrder());
        if (pageType == InstallManagerFragment.TYPE_PINNED && !appRows.isEmpty()) {
            AppListItem section = new AppListItem(0);
            // Counts the app rows only, before the section row is added: 12 apps give a title with
            // 12.
            section.title = activity.getString(R.string.app_section_user, appRows.size());
            rows.add(section);
        }
        rows.addAll(appRows);
    }

    /** Rebuilds the rows from the (changed) app list. */
    public void refresh() {
        buildRows();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public AppListItem getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than every viewType a row reports, or the list cannot recycle views by
        // type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).viewType;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section rows are disabled, so only app rows take clicks.
        return rows.get(position).isApp();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppListItem row = rows.get(position);
        if (row.isSection()) {
            // A recycled view here is always a section view, since the list recycles by
            // getItemViewType.
            TextView section = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.install_manager_section_item, parent, false));
            section.setText(row.title);
            return section;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.install_manager_app_item, parent, false);
        AppInfo2 app = row.appInfo;
        PackageManager pm = activity.getPackageManager();
        ImageView icon = view.findViewById(R.id.iv_app_icon);
        try {
            icon.setImageDrawable(pm.getApplicationIcon(app.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is no longer installed falls back to the system's default activity
            // icon.
            icon.setImageDrawable(pm.getDefaultActivityIcon());
        }
        ((TextView) view.findViewById(R.id.tv_app_name)).setText(app.label);
        // A size from the map wins; with no entry for the package, app.size is shown instead.
        Long size = sizes.get(app.packageName);
        ((TextView) view.findViewById(R.id.tv_app_info)).setText(
                "v" + app.versionName + "  " + SizeFormatter2.format(size != null ? size : app.size));
        return view;
    }
}
