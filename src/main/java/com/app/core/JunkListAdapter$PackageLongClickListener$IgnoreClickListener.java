/*
 * Puts a whole package on the ignore list as one database row holding the label, package name,
 * size and type 1. Only when insert reports success is the package removed from its group,
 * together with its children when they are shown expanded, before the adapter refreshes.
 */
package com.app.core;

import android.content.ContentValues;
import android.view.View;

public class JunkListAdapter$PackageLongClickListener$IgnoreClickListener implements View.OnClickListener {
    public final MarketDialog dialog;
    public final JunkListAdapter$PackageLongClickListener owner;

    public JunkListAdapter$PackageLongClickListener$IgnoreClickListener(JunkListAdapter$PackageLongClickListener owner, MarketDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        ContentValues content = new ContentValues();
        content.put("file_name", owner.pkg.label);
        content.put("file_path", owner.pkg.packageName);
        content.put("file_size", owner.pkg.timestamp);
        // JunkType.CACHE
        content.put("file_type", 1);
        if (JunkListAdapter.getDatabase(owner.adapter).insert(content)) {
            // Expanded children sit in the same flat list right after the package, so they are
            // taken out too; otherwise they would remain visible without their parent row.
            if (owner.pkg.expanded) {
                JunkListAdapter.getGroups(owner.adapter).get(owner.groupPos).getItems().removeAll(owner.pkg.children);
            }
            JunkListAdapter.getGroups(owner.adapter).get(owner.groupPos).getItems().remove(owner.pkg);
            owner.adapter.refreshList(true);
        }
    }
}
