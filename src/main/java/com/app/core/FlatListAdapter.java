/*
 * Backs an expandable list with JunkGroups: one group row per group with its name, total size and
 * a tick, and one child row per FileItem with its file name and size. Ticks are never changed here
 * directly. Each click hands the item, or the group's items, to the JunkActionHandler and then
 * redraws every row, so whatever the handler leaves in each item's selected flag is what the next
 * draw shows. setGroups swaps in a whole new list and redraws.
 */
package com.app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.tencent.view.TencentDetailActivity;

import java.io.File;
import java.util.List;

/** The WeChat/QQ detail list of plain files (received files): one row per file under its folder. */
public class FlatListAdapter extends BaseExpandableListAdapter implements TencentDetailActivity.ItemSelectionListener {
    private List<JunkGroup> groups;
    private final JunkActionHandler handler;

    public FlatListAdapter(List<JunkGroup> groups, JunkActionHandler handler) {
        this.groups = groups;
        this.handler = handler;
    }

    @Override
    public void setGroups(List<JunkGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public JunkGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public FileItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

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

    /**
     * Children are not selectable in the list's own sense, so taps are caught by each row's own
     * click listener instead.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * A group counts as ticked only when it has items and each one is selected; an empty group
     * reads as unticked, so clicking its tick asks to select.
     */
    private static boolean allSelected(List<FileItem> items) {
        for (FileItem item : items) {
            if (!item.selected) {
                return false;
            }
        }
        return !items.isEmpty();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wechat_group_view, parent, false);
        }
        final JunkGroup group = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.tv_time)).setText(group.getName());
        ((TextView) view.findViewById(R.id.tv_size)).setText(SizeFormatter2.format(group.getTotalSize()));
        // all is read at draw time and captured by the click listener, so a click asks for the
        // opposite of what was shown: a group with 3 of 3 ticked clears all 3, one with 2 of 3
        // selects all 3.
        final boolean all = allSelected(group.getItems());
        View check = view.findViewById(R.id.cb_status);
        check.setSelected(all);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.selectItems(group.getItems(), !all);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tencent_file_item, parent, false);
        }
        final FileItem item = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.tv_name)).setText(new File(item.path).getName());
        ((TextView) view.findViewById(R.id.tv_size)).setText(SizeFormatter2.format(item.size));
        ImageView check = view.findViewById(R.id.cb_status);
        check.setSelected(item.selected);
        // The whole row is the click target; the check image only mirrors item.selected.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.toggleItem(item);
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
