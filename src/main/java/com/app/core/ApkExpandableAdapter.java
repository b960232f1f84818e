/*
 * Binds ApkGroup headers and ApkItem rows for an ExpandableListView, and sends every tap out
 * through ApkAdapterCallback instead of changing the data itself. Data enters only through
 * updateData, which replaces all groups. Two fields shape each bind: cleanMode, which can only be
 * turned on, and filter, which is shared by all headers and is set by one header tap and cleared
 * by the next.
 */
package com.app.core;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.lib.appclean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The APK manager's list: a header per status with its size, then the files. Once the scan is
 * done (clean mode) each file has a tick box and each header a filter switch (this status alone,
 * or all again).
 */
public class ApkExpandableAdapter extends BaseExpandableListAdapter {
    public interface ApkAdapterCallback {
        void onFilterChanged(int selected);

        void onItemToggled(ApkItem apkItem);

        void onItemSelected(ApkItem apkItem);
    }

    private final ApkAdapterCallback callback;
    private final List<ApkGroup> groups = new ArrayList<>();
    private boolean cleanMode;
    /**
     * 0 means no filter; otherwise it holds the type of the group chosen last.
     */
    private int filter;

    public ApkExpandableAdapter(ApkAdapterCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces, never merges, so the caller must pass the full set of groups.
     */
    public void updateData(List<ApkGroup> data) {
        groups.clear();
        groups.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Turns on the check boxes and filter switches for all rows; nothing here turns them off
     * again.
     */
    public void setCleanMode() {
        cleanMode = true;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).items.size();
    }

    @Override
    public ApkGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ApkItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    /**
     * Ids are positions and hasStableIds is false, so rows are not tracked across updateData.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Views are recycled, so visibility, text and listeners are all set again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_group_item, parent, false);
        }
        final ApkGroup group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_group_title)).setText(titleOf(group.type));
        ((TextView) convertView.findViewById(R.id.tv_group_size)).setText(SizeFormatter2.format(group.getSize()));
        TextView filterView = convertView.findViewById(R.id.tv_group_filter);
        filterView.setVisibility(cleanMode ? View.VISIBLE : View.GONE);
        // The label follows the shared filter, not this group: with filter 0 every header shows
        // the "only" text, and with any filter set every header shows the "all" text.
        filterView.setText(filter == 0 ? R.string.apk_filter_only : R.string.apk_filter_all);
        filterView.setOnClickListener(v -> {
            // Example: with filter 0, a tap on the LEVEL_SAME header sets it to LEVEL_SAME, and
            // the next tap on any header sets it back to 0. No redraw happens here.
            filter = filter == 0 ? group.type : 0;
            callback.onFilterChanged(filter);
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_child_item, parent, false);
        }
        final ApkItem item = getChild(groupPosition, childPosition);
        SettingsValue info = item.info;
        ImageView icon = convertView.findViewById(R.id.iv_apk_icon);
        try {
            // A file whose package is not installed makes this throw, so it gets the default icon.
            icon.setImageDrawable(parent.getContext().getPackageManager().getApplicationIcon(info.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        ((TextView) convertView.findViewById(R.id.tv_apk_name)).setText(info.name);
        String size = SizeFormatter2.format(info.size);
        ((TextView) convertView.findViewById(R.id.tv_apk_info))
                .setText(TextUtils.isEmpty(info.versionName) ? size : info.versionName + " · " + size);
        CheckBox check = convertView.findViewById(R.id.cb_apk_select);
        check.setVisibility(cleanMode ? View.VISIBLE : View.GONE);
        // The adapter never sets item.selected; it only shows it, and the box's own click flips
        // its look until the next bind.
        check.setChecked(item.selected);
        check.setOnClickListener(v -> callback.onItemToggled(item));
        // Row taps reach onItemSelected even when cleanMode is off and the box is hidden.
        convertView.setOnClickListener(v -> callback.onItemSelected(item));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Any type other than the three named ones, such as LEVEL_UNKNOWN, gets the broken-file title.
     */
    private static int titleOf(int type) {
        switch (type) {
            case EventCode.LEVEL_NEWER:
                return R.string.apk_group_old;
            case EventCode.LEVEL_SAME:
                return R.string.apk_group_installed;
            case EventCode.LEVEL_STALE:
                return R.string.apk_group_not_installed;
            default:
                return R.string.apk_group_broken;
        }
    }
}
