/*
 * Expandable list adapter over groups of cleanable items (DataHolder), each holding one flat list
 * that mixes package rows, their inline cache children, residual folders, APK files, running apps
 * and video caches. Each child row picks one of two layouts by item type and binds a check mark
 * driven by the item's mode (0 unchecked, 1 checked, 2 partial). It also attaches tap and
 * long-press listeners that open MarketDialog windows to clean an item, show details or add it to
 * the ignore database. Every action edits the shared groups list in place and then calls
 * refreshList, and check changes also post a message to the handler.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.dumpclean.FileDetailsActivityPaths;
import com.app.core.MarketDialog.ContentCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JunkListAdapter extends BaseExpandableListAdapter {

    private static final String PACKAGE_SCHEME = "package";
    /**
     * These check states share their values with item modes and with the cases in the view
     * holders' setCheckState, so the three must stay aligned.
     */
    private final int STATE_PARTIAL = 2;
    private final int STATE_UNCHECKED = 0;
    private final int STATE_CHECKED = 1;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Receives the message from sendUpdateMessage whenever a check box, a group check or a cache
     * check changes.
     */
    private Handler handler;
    /**
     * Stored by reference from the constructor, so every removal and expand or collapse here edits
     * the caller's list directly.
     */
    private List<DataHolder> groups;
    /**
     * Ignore-list store; insert returns whether the row was written, and the package, residual and
     * APK ignore actions only drop the item when it was.
     */
    private JunkDatabase database;

    public JunkListAdapter(Activity activity, List<DataHolder> groups, Handler handler) {
        this.activity = activity;
        this.groups = groups;
        this.inflater = LayoutInflater.from(activity.getApplicationContext());
        this.handler = handler;
        this.database = new JunkDatabase(activity.getApplicationContext());
    }

    // Accessors used by the listener classes declared in their own files.
    public static void removeItemsUnderPath(JunkListAdapter adapter, String path, int groupPos) {
        adapter.removeFilesUnderParent(path, groupPos);
    }

    public static Activity getActivity(JunkListAdapter adapter) {
        return adapter.activity;
    }

    public static void notifyUpdate(JunkListAdapter adapter) {
        adapter.sendUpdateMessage();
    }

    public static JunkDatabase getDatabase(JunkListAdapter adapter) {
        return adapter.database;
    }

    /**
     * Lets listener classes in other files get a package's 0, 1 or 2 state without reaching the
     * private method.
     */
    public static int packageStateOf(JunkListAdapter adapter, JunkAppItem item) {
        return adapter.computePackageState(item);
    }

    public static List<DataHolder> getGroups(JunkListAdapter adapter) {
        return adapter.groups;
    }

    public static void openFileDetail(JunkListAdapter adapter, SettingsHolder item, int groupPos) {
        adapter.showFileDetail(item, groupPos);
    }

    public static void openResidualDialog(JunkListAdapter adapter, ConfigBundle item, int groupPos) {
        adapter.showResidualDialog(item, groupPos);
    }

    public static void applyGroupChecked(JunkListAdapter adapter, int mode, DataHolder group) {
        adapter.setGroupChecked(mode, group);
    }

    public static JunkAppItem findPackage(JunkListAdapter adapter, int groupPos, String packageName) {
        return adapter.findPackage(groupPos, packageName);
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Without a group list there is nothing to return; a position outside the list still
        // throws from List.get.
        if (groups == null)
            return null;
        return groups.get(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The list itself never selects children; all row actions come from the listeners set in
        // getChildView.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions (see getGroupId and getChildId) that shift whenever items are
        // removed or expanded, so they are declared unstable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Any exception while binding is printed, and whatever convertView holds at that point is
        // returned.
        try {
            final DataHolder group = groups.get(groupPosition);
            GroupViewHolder viewHolder;
            // Recycled header views carry their GroupViewHolder as the tag, so findViewById runs
            // only for newly inflated rows.
            if (convertView == null) {
                viewHolder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.junk_item_group, null);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.header_name);
                viewHolder.countText = (TextView) convertView.findViewById(R.id.header_count);
                viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.header_icon);
                viewHolder.checkView = (ImageView) convertView.findViewById(R.id.header_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }
            // A new check listener is set on every bind because a recycled header may have shown a
            // different group.
            viewHolder.checkView.setOnClickListener(createGroupCheckListener(group));
            viewHolder.nameText.setText(group.getDescription());
            viewHolder.countText.setText(SizeFormatter2.format(group.getTimestamp()));
            if (isExpanded)
                viewHolder.arrowView.setImageResource(R.drawable.junk_group_arrow_up);
            else
                viewHolder.arrowView.setImageResource(R.drawable.junk_group_arrow_down);
            // The state is recomputed from the items on each bind and saved as the group's level,
            // which the group check listener reads to pick the next state.
            int state = computeGroupState(group);
            group.setLevel(state);
            viewHolder.setCheckState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private OnLongClickListener createPackageLongClickListener(JunkAppItem pkg, int groupPos) {
        return new JunkListAdapter$PackageLongClickListener(this, pkg, groupPos);
    }

    private OnLongClickListener createCacheLongClickListener(CacheItem cache, int groupPos) {
        return new JunkListAdapter$CacheLongClickListener(this, cache, groupPos);
    }

    /**
     * A null entry gets no listener, so tapping its row does nothing.
     */
    private OnClickListener createAppCacheClickListener(final AppCacheItem cache) {
        if (cache == null)
            return null;
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This dialog only informs: its single button closes it, and nothing is removed or
                // deleted.
                final MarketDialog dialog = new MarketDialog(activity);
                dialog.setContentLayout(R.layout.dialog_clean_tip)
                        .setTitleText(cache.label)
                        .setContentCallback(new ContentCallback() {

                            @Override
                            public void onContentCreated(View content) {
                                if (content == null)
                                    return;
                                TextView descTxtView = (TextView) content.findViewById(R.id.tv_clean_dialog_tip_des);
                                TextView sizeTxtView = (TextView) content.findViewById(R.id.tv_clean_dialog_tip_size);
                                if (descTxtView != null && sizeTxtView != null) {
                                    // account and label fill the tip string's placeholders in that
                                    // order.
                                    descTxtView.setText(AppContext.getContext().getString(R.string.clean_dialog_tencent_tip, cache.account, cache.label));
                                    sizeTxtView.setText(AppContext.getContext().getString(R.string.clean_dialog_tip_size) + SizeFormatter2.format(cache.timestamp));
                                }
                            }
                        }).setSingleButton(R.string.clean_dialog_tip_txt, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                if (ActivityStates.isAlive(activity)) dialog.show();
            }
        };
        return listener;
    }

    private OnClickListener createCheckClickListener(
            final SwitchConfig config, final int groupPos) {
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (config == null)
                    return;
                // The tap toggles between checked (1) and unchecked (0); any other mode, including
                // partial 2, counts as not checked and becomes 1. A package passes the new mode to
                // all its children, so tapping a partial package checks it and every cache under
                // it.
                if (config.getMode() == 1) {
                    // Unchecking anything means the group can no longer be fully checked; level 0
                    // is written now, and getGroupView stores the real state on the next bind.
                    groups.get(groupPos).setLevel(0);
                    if (config instanceof JunkAppItem) {
                        config.setMode(0);
                        JunkAppItem pp = (JunkAppItem) config;
                        List<SwitchConfig> children = pp.children;
                        for (SwitchConfig child : children) {
                            child.setMode(0);
                        }
                    } else
                        config.setMode(0);
                } else {
                    if (config instanceof JunkAppItem) {
                        config.setMode(1);
                        JunkAppItem pp = (JunkAppItem) config;
                        List<SwitchConfig> children = pp.children;
                        for (SwitchConfig child : children) {
                            child.setMode(1);
                        }
                    } else
                        config.setMode(1);
                }
                // refreshList(false) redraws without pruning empty groups, and the handler is then
                // notified of the new selection.
                refreshList(false);
                sendUpdateMessage();
            }
        };
        return listener;
    }

    /**
     * Derives a group state from its items' modes: the first item sets the expected mode, and any
     * differing item makes the result partial. For example, modes [1,1,0] give 2, [0,0] give 0 and
     * [1,1] give 1, while a first item in mode 2 gives 2 without scanning. Expanded cache children
     * sit in the same list and count too, and a null or empty list gives 0.
     */
    private int computeGroupState(DataHolder group) {
        int groupState = STATE_UNCHECKED;
        if (group == null)
            return groupState;

        List<SwitchConfig> items = group.getItems();
        if (items == null || items.size() == 0)
            return groupState;

        SwitchConfig item = items.get(0);
        if (1 == item.getMode()) {
            groupState = STATE_CHECKED;
            for (SwitchConfig child : items) {
                if (1 != child.getMode()) {
                    groupState = STATE_PARTIAL;
                    break;
                }
            }
        } else if (item.getMode() == 0) {
            groupState = STATE_UNCHECKED;
            for (SwitchConfig child : items) {
                if (child.getMode() != 0) {
                    groupState = STATE_PARTIAL;
                    break;
                }
            }
        } else if (2 == item.getMode()) {
            groupState = STATE_PARTIAL;
        }
        return groupState;
    }

    /**
     * Applies the same rule as computeGroupState to a package's children, e.g. children [1,0] give
     * 2. A package without children reports 0 whatever its own mode is.
     */
    private int computePackageState(JunkAppItem parent) {
        int groupState = STATE_UNCHECKED;
        if (parent == null)
            return groupState;

        List<SwitchConfig> items = parent.children;
        if (items == null || items.size() == 0)
            return groupState;

        SwitchConfig item = items.get(0);
        if (1 == item.getMode()) {
            groupState = STATE_CHECKED;
            for (SwitchConfig child : items) {
                if (1 != child.getMode()) {
                    groupState = STATE_PARTIAL;
                    break;
                }
            }
        } else if (item.getMode() == 0) {
            groupState = STATE_UNCHECKED;
            for (SwitchConfig child : items) {
                if (child.getMode() != 0) {
                    groupState = STATE_PARTIAL;
                    break;
                }
            }
        } else if (2 == item.getMode()) {
            groupState = STATE_PARTIAL;
        }
        return groupState;
    }

    /**
     * Writes one mode to every item of the group. A package takes the mode only when it has
     * children and then passes it to each child, so a childless package keeps its old mode.
     */
    private void setGroupChecked(int mode, DataHolder group) {
        if (group == null)
            return;
        List<SwitchConfig> children = group.getItems();
        if (children != null && children.size() > 0) {
            for (SwitchConfig config : children) {
                if (config instanceof JunkAppItem) {
                    JunkAppItem pItem = (JunkAppItem) config;
                    List<SwitchConfig> _children = pItem.children;
                    if (_children != null && _children.size() > 0) {
                        for (SwitchConfig _config : _children) {
                            _config.setMode(mode);
                        }
                        config.setMode(mode);
                    }
                } else
                    config.setMode(mode);
            }
        }
    }

    private OnClickListener createGroupCheckListener(final DataHolder group) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (group == null)
                    return;
                try {
                    int groupState = group.getLevel();
                    // Partial and unchecked both move to checked, and checked moves to unchecked;
                    // for example, level 2 becomes 1 and level 1 becomes 0. The new level is
                    // stored before the items are updated.
                    int newMode = (groupState == STATE_PARTIAL || groupState == STATE_UNCHECKED) ? STATE_CHECKED : STATE_UNCHECKED;
                    group.setLevel(newMode);
                    setGroupChecked(newMode, group);
                    sendUpdateMessage();
                    refreshList(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public int getGroupCount() {
        // Without a list there are zero groups and the view draws nothing.
        if (groups == null)
            return 0;
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Caches the header row's views so recycled headers skip findViewById.
     */
    @SuppressLint("NewApi")
    public static final class GroupViewHolder {
        public TextView nameText;
        public TextView countText;
        public ImageView arrowView;
        public ImageView checkView;

        /**
         * State 1 shows selected, state 0 clears both flags, and state 2 only sets activated,
         * leaving selected as it was.
         */
        public void setCheckState(int state) {
            if (state == 1) {
                checkView.setActivated(false);
                checkView.setSelected(true);
            } else if (state == 0) {
                checkView.setActivated(false);
                checkView.setSelected(false);
            } else if (state == 2) {
                checkView.setActivated(true);
            }
        }
    }

    /**
     * One holder type serves both child layouts. Type 0 rows fill the name, label, size, check,
     * icon and item layout fields, type 1 rows fill the three-level and cache fields, and the
     * other set stays null.
     */
    @SuppressLint("NewApi")
    public static final class ChildViewHolder {
        public TextView nameText;
        public TextView labelText;
        public TextView sizeText;
        public ImageView checkView;
        public ImageView iconView;
        public LinearLayout itemLayout;
        public LinearLayout threeLevelLayout;
        public TextView typeNameText;
        public TextView typeSizeText;
        public ImageView typeIconView;
        public ImageView cacheCheckView;

        public void setCheckState(int state) {
            if (state == 1) {
                checkView.setActivated(false);
                checkView.setSelected(true);
            } else if (state == 0) {
                checkView.setActivated(false);
                checkView.setSelected(false);
            } else if (state == 2) {
                checkView.setActivated(true);
            }
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions in the group's current flat list, which changes on every expand,
        // collapse or removal.
        return childPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // An out-of-range group or child position, or a missing group or item list, yields null
        // instead of an item.
        if (groupPosition < groups.size()) {
            DataHolder group = groups.get(groupPosition);
            if (group == null)
                return null;
            List<SwitchConfig> items = group.getItems();
            if (items != null && childPosition < items.size()) {
                return items.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final SwitchConfig config = (SwitchConfig) getChild(groupPosition, childPosition);
        if (config == null)
            return null;
        ChildViewHolder holder;
        // The type picks the layout: 1 means a cache-style item (AppCacheItem or CacheItem) in the
        // three-level layout, and 0 means any other item in the standard child layout. Since
        // getChildTypeCount reports two types, the list only hands back a convertView of the same
        // type, so the tag is the matching holder.
        final int type = getChildType(groupPosition, childPosition);
        if (convertView == null) {
            holder = new ChildViewHolder();
            if (type == 0) {
                convertView = inflater.inflate(R.layout.junk_item_child, parent, false);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.junk_name);
                holder.labelText = (TextView) convertView
                        .findViewById(R.id.junk_label);
                holder.sizeText = (TextView) convertView
                        .findViewById(R.id.file_size);
                holder.checkView = (ImageView) convertView
                        .findViewById(R.id.junk_child_check);
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.junk_icon);
                holder.itemLayout = (LinearLayout) convertView
                        .findViewById(R.id.junk_layout);
            } else if (type == 1) {
                // This branch builds its own inflater from the application context instead of
                // using the inflater field; both are based on the same context.
                convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.junk_item_three_level, parent, false);
                holder.threeLevelLayout = (LinearLayout) convertView.findViewById(R.id.ll_three);
                holder.typeNameText = (TextView) convertView.findViewById(R.id.cache_type_name);
                holder.typeSizeText = (TextView) convertView.findViewById(R.id.cache_type_size);
                holder.typeIconView = (ImageView) convertView.findViewById(R.id.cache_type_icon);
                holder.cacheCheckView = (ImageView) convertView.findViewById(R.id.cache_type_check);
            }
            if (convertView != null)
                convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // All five standard row kinds share the name, size and check binding before their
        // kind-specific label, icon and listeners are set.
        if (config instanceof JunkAppItem || config instanceof ConfigBundle
                || config instanceof SettingsHolder || config instanceof RamAppItem
                || config instanceof VideoItem) {
            holder.nameText.setText(config.label);
            holder.sizeText.setText(SizeFormatter2.format(config.timestamp));
            holder.setCheckState(config.getMode());
            holder.checkView
                    .setOnClickListener(createCheckClickListener(config, groupPosition));
            if (config instanceof JunkAppItem) {
                JunkAppItem pkg = (JunkAppItem) config;
                // The system cache package gets a fixed label and no long-press listener, so it
                // cannot be added to the ignore list from its row.
                if ("com.android.system.cache".equals(pkg.packageName)) {
                    holder.labelText.setText(R.string.junk_suggest_title);
                    holder.itemLayout.setOnLongClickListener(null);
                } else {
                    holder.sizeText.setText(SizeFormatter2
                            .format(config.timestamp));
                    holder.labelText.setText(pkg.appName);
                    holder.itemLayout
                            .setOnLongClickListener(createPackageLongClickListener(
                                    pkg, groupPosition));
                }
                // Icons are fixed drawables for the system cache and adsdk entries; any other
                // package gets an app icon URI built from the digest of its package name.
                if ("com.android.system.cache".equals(pkg.packageName)) {
                    holder.iconView.setImageResource(R.drawable.system_cache_icon);
                } else if ("adsdk".equals(pkg.packageName)) {
                    holder.iconView.setImageResource(R.drawable.big_file_folder);
                } else {
                    holder.iconView.setImageURI(HexEncoder.toUri(DigestHelper
                            .digest(pkg.packageName)));
                }
                // Tapping a package row expands or collapses its cache children inline; the child
                // position is captured so the listener can locate the package again later.
                holder.itemLayout
                        .setOnClickListener(createPackageExpandListener(pkg,
                                groupPosition, childPosition));
            } else if (config instanceof ConfigBundle) {
                ConfigBundle residual = (ConfigBundle) config;
                holder.iconView
                        .setImageResource(R.drawable.big_file_folder);
                holder.labelText.setText(R.string.junk_suggest_title);
                // Residual folders open the detail dialog on tap and the ignore dialog on long
                // press.
                holder.itemLayout.setOnClickListener(createResidualClickListener(residual, groupPosition));
                holder.itemLayout.setOnLongClickListener(createResidualLongClickListener(residual, groupPosition));
            } else if (config instanceof SettingsHolder) {
                SettingsHolder fp = (SettingsHolder) config;
                SettingsValue apkFile = fp.settings;
                if (apkFile == null)
                    return convertView;
                holder.iconView.setImageURI(HexEncoder.parseUri(apkFile.hash));
                // The label is the bracketed APK name followed by its version; for example, name
                // App and version 1.2 give [App]1.2.
                String sb = "[" + fp.settings.name + "]" + fp.settings.versionName;
                holder.labelText.setText(sb);
                holder.itemLayout.setOnClickListener(createFileClickListener(fp, groupPosition));
                holder.itemLayout.setOnLongClickListener(createFileLongClickListener(fp, groupPosition));
            } else if (config instanceof RamAppItem) {
                RamAppItem rp = (RamAppItem) config;
                // Type 0 and type 1 running apps get different suggestion labels; other types set
                // no label.
                if (rp.getInfo().type == 0)
                    holder.labelText.setText(R.string.system_app_enable_clean);
                else if (rp.getInfo().type == 1) {
                    holder.labelText.setText(R.string.use_app_suggest_clean);
                }
                holder.itemLayout.setOnClickListener(createRamClickListener(rp, groupPosition));
                holder.iconView.setImageURI(HexEncoder.toUri(DigestHelper.digest(rp.getInfo().packageName)));
                holder.itemLayout.setOnLongClickListener(createRamLongClickListener(rp));
            } else if (config instanceof VideoItem) {
                VideoItem vp = (VideoItem) config;
                // Video rows use the item's own thumbnail URI when present, and a fixed
                // short-video icon otherwise.
                if (vp.uri != null) {
                    holder.iconView.setImageURI(vp.uri);
                } else {
                    holder.iconView.setImageResource(R.drawable.clear_ic_shortvideo_file);
                }
                holder.labelText.setText(R.string.junk_suggest_title);
                holder.itemLayout.setOnLongClickListener(null);
                holder.itemLayout.setOnClickListener(createVideoClickListener(vp));
            }
        } else if (config instanceof AppCacheItem) {
            AppCacheItem cp = (AppCacheItem) config;
            holder.typeNameText.setText(cp.label);
            holder.typeSizeText.setText(SizeFormatter2.format(cp.timestamp));
            holder.typeIconView.setImageResource(R.drawable.junk_app_logo_cache);
            holder.cacheCheckView.setVisibility(View.VISIBLE);
            // The cache check shows selected only for mode 1; partial has no separate look in this
            // layout.
            holder.cacheCheckView.setSelected(cp.getMode() == 1);
            holder.threeLevelLayout.setOnClickListener(createAppCacheClickListener(cp));
            holder.threeLevelLayout.setOnLongClickListener(null);
            holder.cacheCheckView.setOnClickListener(createCacheCheckListener((CacheItem) cp, groupPosition, childPosition));
        } else if (config instanceof CacheItem) {
            CacheItem cp = (CacheItem) config;
            holder.typeNameText.setText(cp.label);
            holder.typeSizeText.setText(SizeFormatter2.format(cp.timestamp));
            // Kind 0 cache entries are display-only: no check box, no tap or long press, and the
            // app icon instead of the cache logo. Other kinds can be checked, cleaned by a tap and
            // put on the ignore list by a long press.
            if (cp.kind == 0) {
                holder.cacheCheckView.setVisibility(View.INVISIBLE);
                holder.threeLevelLayout.setOnClickListener(null);
                holder.threeLevelLayout.setOnLongClickListener(null);
                holder.typeIconView.setImageURI(HexEncoder.toUri(DigestHelper.digest(cp.packageName)));
            } else {
                holder.cacheCheckView.setVisibility(View.VISIBLE);
                holder.typeIconView.setImageResource(R.drawable.junk_app_logo_cache);
                holder.cacheCheckView.setSelected(cp.getMode() == 1);
                holder.threeLevelLayout.setOnClickListener(createCacheClickListener(cp, groupPosition));
                holder.threeLevelLayout.setOnLongClickListener(createCacheLongClickListener(cp, groupPosition));
                holder.cacheCheckView.setOnClickListener(createCacheCheckListener(cp, groupPosition, childPosition));
            }
        }

        return convertView;
    }

    private OnClickListener createPackageExpandListener(
            final JunkAppItem item, final int groupPos, final int position) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item == null)
                    return;
                // The positions were captured at bind time, so they are checked against the
                // current lists, which may have shrunk since.
                if (groupPos >= groups.size())
                    return;
                List<SwitchConfig> list = groups.get(groupPos).getItems();
                SwitchConfig config = null;
                if (position < list.size()) {
                    config = list.get(position);
                }
                // The package is fetched again by position, and the children inserted or removed
                // come from that current entry.
                if (config == null || !(config instanceof JunkAppItem))
                    return;
                List<SwitchConfig> children = ((JunkAppItem) config).children;
                // Expanding inserts the children right after the package; for example, a package
                // at position 2 with three caches puts them at 3, 4 and 5. Collapsing removes them
                // by equality. The flag lives on the captured item.
                if (item.expanded) {
                    item.expanded = false;
                    list.removeAll(children);
                } else {
                    item.expanded = true;
                    list.addAll(position + 1, children);
                }
                refreshList(false);
            }
        };
    }

    private OnClickListener createCacheClickListener(final CacheItem cache, final int groupPos) {
        return new JunkListAdapter$CacheClickListener(this, cache, groupPos);
    }

    private OnClickListener createCacheCheckListener(final CacheItem cache, final int groupPos, final int position) {
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cache == null)
                    return;
                List<SwitchConfig> list = groups.get(groupPos).getItems();
                // Unchecking finds the owning package by a linear scan, while checking uses
                // findPackage. Either way, the package's mode becomes computePackageState of its
                // children, so children [1,0] make it 2 and [1,1] make it 1.
                if (cache.getMode() == 1) {
                    cache.setMode(0);
                    for (SwitchConfig item : list) {
                        if (item instanceof JunkAppItem && ((JunkAppItem) item).packageName.equals(cache.packageName)) {
                            item.setMode(computePackageState((JunkAppItem) item));
                            break;
                        }
                    }
                } else {
                    cache.setMode(1);
                    JunkAppItem pkg = findPackage(groupPos, cache.packageName);
                    pkg.setMode(computePackageState(pkg));
                }
                // The handler is notified before the redraw; refreshList(false) keeps empty
                // groups.
                sendUpdateMessage();
                refreshList(false);
            }
        };
        return listener;
    }

    private OnClickListener createRamClickListener(final RamAppItem rp, final int groupPos) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rp == null)
                    return;
                // Type 0 apps toggle their check from this dialog, so the confirm label names the
                // toggle for the current mode. Other types get a clear button that removes and
                // cleans the app.
                int ok = R.string.clear;
                if (rp.getInfo().type == 0) {
                    if (1 == rp.getMode())
                        ok = R.string.not_checked;
                    else ok = R.string.check;
                }
                final MarketDialog dialog = new MarketDialog(activity);
                dialog.setContentLayout(R.layout.dialog_clean_ram2)
                        .setTitleText(rp.label)
                        .setContentCallback(new ContentCallback() {

                            @Override
                            public void onContentCreated(View content) {
                                if (content == null)
                                    return;
                                TextView sizeTxt = (TextView) content.findViewById(R.id.tv_ram_size);
                                TextView forcedStop = (TextView) content.findViewById(R.id.tv_forced_stop);
                                // Only types other than 0 keep the forced-stop link to the system
                                // details page.
                                if (rp.getInfo().type == 0)
                                    forcedStop.setVisibility(View.GONE);
                                sizeTxt.setText(SizeFormatter2.format(rp.timestamp));
                                forcedStop.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                        try {
                                            // Opens the app's system details screen through a
                                            // package: URI. If that throws, the general settings
                                            // screen is tried, and a second failure is ignored.
                                            Intent intent = new Intent(
                                                    "android.settings.APPLICATION_DETAILS_SETTINGS");
                                            Uri uri = Uri.fromParts(
                                                    PACKAGE_SCHEME,
                                                    rp.appInfo.packageName,
                                                    null);
                                            intent.setData(uri);
                                            activity.startActivityForResult(intent, 17);
                                        } catch (Exception e) {
                                            Intent intent = new Intent(
                                                    "android.settings.SETTINGS");
                                            try {
                                                activity.startActivity(intent);
                                            } catch (Exception ex) {
                                            }
                                        }
                                    }
                                });
                            }
                        }).setDoubleButtonRes(R.string.no_zh, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                }, ok, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        if (rp.getInfo().type == 0) {
                            // XOR with 1 flips mode 0 to 1 and mode 1 to 0.
                            rp.setMode(rp.getMode() ^ 1);
                        } else {
                            // Other types leave the list, lower the group total by their size and
                            // are handed to RamCleaner with the application context.
                            groups.get(groupPos).getItems().remove(rp);
                            groups.get(groupPos).setTimestamp(groups.get(groupPos).getTimestamp() - rp.timestamp);
                            RamCleaner.clean(activity.getApplicationContext(), rp);
                        }
                        // refreshList(true) then drops the group if this was its last item.
                        refreshList(true);
                    }
                });
                if (!activity.isFinishing())
                    dialog.show();
            }
        };
    }

    private OnLongClickListener createRamLongClickListener(final RamAppItem rp) {
        return new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (rp == null)
                    return true;
                final MarketDialog dialog = new MarketDialog(activity);
                MarketDialog withContent = dialog.setContentLayout(R.layout.dia_add_trust2)
                        .setContentCallback(new ContentCallback() {

                            @Override
                            public void onContentCreated(View content) {
                                if (content == null)
                                    return;
                                ImageView icons = (ImageView) content.findViewById(R.id.iv_icon);
                                TextView names = (TextView) content.findViewById(R.id.tv_name);
                                icons.setImageURI(HexEncoder.toUri(DigestHelper.digest(rp.getInfo().packageName)));
                                names.setText(rp.label);
                            }
                        });
                int buttonText;
                // The button names the action a tap will take: uncheck when the app is checked,
                // check otherwise.
                if (rp.getMode() == 1)
                    buttonText = R.string.not_checked;
                else
                    buttonText = R.string.check;
                withContent.setSingleButton(activity.getString(buttonText), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        rp.setMode(rp.getMode() ^ 1);
                        refreshList(false);
                    }
                });
                if (!activity.isFinishing())
                    dialog.show();
                // Returning true keeps the long press from also counting as a tap.
                return true;
            }
        };
    }


    private OnClickListener createFileClickListener(final SettingsHolder item, final int groupPos) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                showFileDetail(item, groupPos);
            }
        };
    }

    private OnClickListener createVideoClickListener(final VideoItem videoItem) {
        if (videoItem == null)
            return null;
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                final MarketDialog dialog = new MarketDialog(activity);
                dialog.setContentLayout(R.layout.dialog_clean_tip)
                        .setTitleText(videoItem.label + "缓存")
                        .setContentCallback(new ContentCallback() {

                            @Override
                            public void onContentCreated(View content) {
                                if (content == null)
                                    return;
                                TextView descTxtView = (TextView) content.findViewById(R.id.tv_clean_dialog_tip_des);
                                TextView sizeTxtView = (TextView) content.findViewById(R.id.tv_clean_dialog_tip_size);
                                if (descTxtView != null && sizeTxtView != null) {
                                    descTxtView.setText(AppContext.getContext().getString(R.string.clean_dialog_video_tip, videoItem.label));
                                    sizeTxtView.setText(AppContext.getContext().getString(R.string.clean_dialog_tip_size) + SizeFormatter2.format(videoItem.timestamp));
                                }
                            }
                        }).setSingleButton(R.string.clean_dialog_tip_txt, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                if (ActivityStates.isAlive(activity)) dialog.show();
            }
        };
        return listener;
    }

    /**
     * Opens the APK detail dialog; its body comes from JunkListAdapter$FileDetailCallback with
     * groupPos passed as the position. The clear button removes the entry, lowers the group total,
     * refreshes the list and only then deletes the file at settings.path.
     */
    private void showFileDetail(final SettingsHolder item, final int groupPos) {
        // An entry without settings has no path to show or delete, so no dialog opens.
        if (item == null || item.settings == null)
            return;
        final String path = item.settings.path;
        final MarketDialog dialog = new MarketDialog(activity);
        dialog.setContentLayout(R.layout.dialog_clean2)
                .setTitleRes(R.string.apk_file)
                .setContentCallback(new JunkListAdapter$FileDetailCallback(this, dialog, path, groupPos, item))
                .setDoubleButtonRes(R.string.no_zh, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                }, R.string.clear, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        groups.get(groupPos).getItems().remove(item);
                        groups.get(groupPos).setTimestamp(groups.get(groupPos).getTimestamp() - item.timestamp);
                        refreshList(true);
                        FileDeleter.deleteFile(new File(path));
                    }
                });
        if (!activity.isFinishing())
            dialog.show();
    }

    // Drops every APK entry of the group that lies in the same folder as the given file.
    private void removeFilesUnderParent(String path, int groupPos) {
        if (TextUtils.isEmpty(path))
            return;
        File file = new File(path);
        // A path that no longer exists on disk removes nothing, because its parent cannot be
        // matched.
        if (!file.exists())
            return;
        String parent = file.getParent();
        List<SwitchConfig> items = groups.get(groupPos).getItems();
        List<SwitchConfig> matched = new ArrayList<>();
        for (SwitchConfig item : items) {
            if (item instanceof SettingsHolder) {
                SettingsHolder fp = (SettingsHolder) item;
                SettingsValue apkFile = fp.settings;
                // The match is a plain string prefix test, so for parent /a/b it takes /a/b/x.apk
                // and also files in deeper folders such as /a/b/c/y.apk.
                if (apkFile != null && apkFile.path.startsWith(parent))
                    matched.add(fp);
            }
        }
        // Matches are collected first and removed after the loop, so the list is never changed
        // while it is being iterated.
        items.removeAll(matched);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        List<SwitchConfig> list = null;
        if (groups != null && groupPosition < groups.size() && groupPosition > -1) {
            list = groups.get(groupPosition).getItems();
        }
        // Type 1 marks cache-style items that use the three-level layout; a missing or empty list
        // falls back to type 0.
        if (list != null && list.size() > 0 && (list.get(childPosition) instanceof AppCacheItem || list.get(childPosition) instanceof CacheItem)) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getChildTypeCount() {
        // Two types, matching the values getChildType returns, let the list recycle each child
        // layout separately.
        return 2;
    }

    private OnLongClickListener createResidualLongClickListener(final ConfigBundle residual, final int groupPos) {
        return new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (residual == null)
                    return false;
                final MarketDialog dialog = new MarketDialog(activity);
                dialog.setContentLayout(R.layout.dia_add_trust2)
                        .setContentCallback(new ContentCallback() {

                            @Override
                            public void onContentCreated(View content) {
                                if (content == null)
                                    return;
                                ImageView icons = (ImageView) content.findViewById(R.id.iv_icon);
                                TextView names = (TextView) content.findViewById(R.id.tv_name);
                                icons.setImageResource(R.drawable.big_file_folder);
                                names.setText(residual.label);
                            }
                        }).setSingleButton(R.string.join_ignore_list, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        ContentValues content = new ContentValues();
                        content.put("file_name", residual.label);
                        // The ignore row takes label2 as its path and type 2.
                        content.put("file_path", residual.label2);
                        content.put("file_size", residual.timestamp);
                        // JunkType.REMAIN
                        content.put("file_type", 2);
                        // The residual leaves the list only when the database insert reports
                        // success.
                        if (database.insert(content)) {
                            groups.get(groupPos).getItems().remove(residual);
                            refreshList(true);
                        }
                    }
                });
                if (!activity.isFinishing())
                    dialog.show();
                // Returning false leaves the long press unconsumed, so the tap listener that opens
                // the residual dialog may fire too.
                return false;
            }
        };
    }

    private OnLongClickListener createFileLongClickListener(final SettingsHolder item, final int groupPos) {
        return new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (item == null && item.settings == null)
                    return true;
                final MarketDialog dialog = new MarketDialog(activity);
                dialog.setContentLayout(R.layout.dia_add_trust2)
                        .setContentCallback(new ContentCallback() {

                            @Override
                            public void onContentCreated(View content) {
                                if (content == null)
                                    return;
                                ImageView icons = (ImageView) content.findViewById(R.id.iv_icon);
                                TextView names = (TextView) content.findViewById(R.id.tv_name);
                                icons.setImageURI(HexEncoder.parseUri(item.settings.hash));
                                names.setText(item.label);
                            }
                        }).setSingleButton(R.string.join_ignore_list, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        ContentValues content = new ContentValues();
                        // The APK path serves as both the name and the path of the ignore row,
                        // typed 3.
                        content.put("file_name", item.settings.path);
                        content.put("file_path", item.settings.path);
                        content.put("file_size", item.timestamp);
                        // JunkType.APKFILE
                        content.put("file_type", 3);
                        if (database.insert(content)) {
                            groups.get(groupPos).getItems().remove(item);
                            refreshList(true);
                        }
                    }
                });
                if (!activity.isFinishing())
                    dialog.show();
                return true;
            }
        };
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Position -1 means no group, so there are no children.
        if (groupPosition == -1)
            return 0;
        // Lookup failures, such as a position past the end of groups, are logged and reported as
        // zero children.
        try {
            if (groups == null || groups.size() == 0 || groups.get(groupPosition).getItems() == null || groups.get(groupPosition).getItems().size() == 0)
                return 0;
        } catch (Exception e) {
            Log.i("wdh", e.toString());
            return 0;
        }
        return groups.get(groupPosition).getItems().size();
    }

    private OnClickListener createResidualClickListener(final ConfigBundle residual, final int groupPos) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                showResidualDialog(residual, groupPos);
            }
        };
    }

    private void showResidualDialog(final ConfigBundle residual, final int groupPos) {
        if (residual == null)
            return;
        final MarketDialog dialog = new MarketDialog(activity);
        dialog.setContentLayout(R.layout.dialog_clean2)
                .setTitleRes(R.string.header_residual)
                .setContentCallback(new ContentCallback() {

                    @Override
                    public void onContentCreated(View content) {
                        if (content == null)
                            return;
                        content.findViewById(R.id.rl).setVisibility(View.VISIBLE);
                        content.findViewById(R.id.ll).setVisibility(View.GONE);
                        TextView description = (TextView) content.findViewById(R.id.dialog_message);
                        TextView size = (TextView) content.findViewById(R.id.dialog_size);
                        TextView checkbox = (TextView) content.findViewById(R.id.dialogcheckbox);
                        // The file-count line opens a screen listing the residual's folders,
                        // passing the label as the title and tags as the directory list; tags must
                        // be an ArrayList at runtime for the cast to pass.
                        checkbox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, FileDetailsActivityPaths.class);
                                intent.putExtra("title_name", residual.label);
                                intent.putStringArrayListExtra("dirs", (ArrayList<String>) residual.tags);
                                activity.startActivity(intent);
                            }
                        });
                        String txt = residual.label;
                        if (!TextUtils.isEmpty(txt))
                            description.setText(txt);
                        else
                            description.setText(activity.getString(R.string.clean_suggest_default));
                        size.setText(activity.getString(R.string.size_format, SizeFormatter2.format(residual.timestamp)));
                        // contain_number_file receives the number of tags, and the result is
                        // rendered as HTML.
                        checkbox.setText(Html.fromHtml(activity.getString(R.string.contain_number_file, residual.tags.size())));
                    }
                }).setDoubleButtonRes(R.string.no_zh, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        }, R.string.clear, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Clearing removes the residual and refreshes the list before every path in tags
                // is deleted.
                groups.get(groupPos).getItems().remove(residual);
                refreshList(true);
                FileDeleter.deleteFiles(residual.tags);
            }
        });
        if (!activity.isFinishing())
            dialog.show();
    }

    /**
     * Scans the group's flat list and returns the first package row whose packageName equals the
     * argument, or null when none does.
     */
    private JunkAppItem findPackage(int groupPos, String packageName) {
        List<SwitchConfig> list = groups.get(groupPos).getItems();
        for (SwitchConfig item : list) {
            if (item instanceof JunkAppItem) {
                if (((JunkAppItem) item).packageName.equals(packageName))
                    return (JunkAppItem) item;
            }
        }
        return null;
    }

    private void sendUpdateMessage() {
        // Message.obtain takes a message from the shared pool instead of allocating a new one each
        // time.
        Message msg = Message.obtain();
        msg.what = 257;
        handler.sendMessage(msg);
    }

    /**
     * With removeIsNull true, groups without items are dropped, and in each remaining group at
     * most one package with no children is removed before the redraw. For example, a group whose
     * only package just lost its last cache loses that package now, and the now-empty group on the
     * next pruning call.
     */
    public void refreshList(boolean removeIsNull) {
        if (removeIsNull) {
            Iterator<DataHolder> iterator = groups.iterator();
            while (iterator.hasNext()) {
                DataHolder group = iterator.next();
                if (group.getItems() == null || group.getItems().size() == 0) {
                    iterator.remove();
                } else {
                    List<SwitchConfig> items = group.getItems();
                    for (SwitchConfig first : items) {
                        if (first instanceof JunkAppItem) {
                            List<SwitchConfig> children = ((JunkAppItem) first).children;
                            if (children == null || children.size() == 0) {
                                // Breaking right after remove stops the for-each over the changed
                                // list, which would otherwise throw
                                // ConcurrentModificationException; this is also why only one
                                // package per group is pruned per call.
                                items.remove(first);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // notifyDataSetChanged makes the list rebind the visible rows, which recomputes the group
        // states in getGroupView.
        notifyDataSetChanged();
    }

}
