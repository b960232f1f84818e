/*
 * Puts a cache entry on the ignore list. After closing the dialog it writes one database row per
 * file path, named prefix plus label and typed 1. It then removes the entry from the group list
 * and from its package, lowers the package and group size totals, and refreshes the adapter.
 */
package com.app.core;

import android.content.ContentValues;
import android.view.View;

public class JunkListAdapter$CacheLongClickListener$IgnoreClickListener implements View.OnClickListener {
    public final MarketDialog dialog;
    public final JunkListAdapter$CacheLongClickListener owner;

    public JunkListAdapter$CacheLongClickListener$IgnoreClickListener(JunkListAdapter$CacheLongClickListener owner, MarketDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        // Without paths nothing is written and the entry stays in the list; only the dialog
        // closes.
        if (owner.cache.paths == null)
            return;
        ContentValues content;
        String name = owner.cache.prefix + owner.cache.label;
        for (String path : owner.cache.paths) {
            content = new ContentValues();
            content.put("file_name", name);
            content.put("file_path", path);
            // Every row carries the full entry size, so an entry with three paths writes the same
            // size value three times.
            content.put("file_size", owner.cache.timestamp);
            // JunkType.CACHE
            content.put("file_type", 1);
            JunkListAdapter.getDatabase(owner.adapter).insert(content);
        }
        JunkListAdapter.getGroups(owner.adapter).get(owner.groupPos).getItems().remove(owner.cache);
        JunkAppItem pkg = JunkListAdapter.findPackage(owner.adapter, owner.groupPos, owner.cache.packageName);
        if (pkg != null) {
            pkg.children.remove(owner.cache);
            pkg.timestamp -= owner.cache.timestamp;
        }
        JunkListAdapter.getGroups(owner.adapter).get(owner.groupPos).setTimestamp(JunkListAdapter.getGroups(owner.adapter).get(owner.groupPos).getTimestamp() - owner.cache.timestamp);
        owner.adapter.refreshList(true);
    }
}
