/*
 * Confirms cleaning of one cache entry. It closes the dialog, removes the entry from the group's
 * flat list and from its package's children, and subtracts its size (kept in timestamp) from the
 * package and group totals. It then refreshes the adapter and finally deletes the entry's files on
 * disk.
 */
package com.app.core;

import android.view.View;

public class JunkListAdapter$CacheClickListener$DeleteClickListener implements View.OnClickListener {
    public final MarketDialog dialog;
    public final JunkListAdapter$CacheClickListener owner;

    public JunkListAdapter$CacheClickListener$DeleteClickListener(JunkListAdapter$CacheClickListener owner, MarketDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        JunkListAdapter.getGroups(owner.adapter).get(owner.groupPos).getItems().remove(owner.cache);
        JunkAppItem pkg = JunkListAdapter.findPackage(owner.adapter, owner.groupPos, owner.cache.packageName);
        // The catch absorbs the case where findPackage finds no package with the entry's package
        // name and returns null, so the group total is still lowered.
        try {
            pkg.children.remove(owner.cache);
            pkg.timestamp -= owner.cache.timestamp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        JunkListAdapter.getGroups(owner.adapter).get(owner.groupPos).setTimestamp(JunkListAdapter.getGroups(owner.adapter).get(owner.groupPos).getTimestamp() - owner.cache.timestamp);
        owner.adapter.refreshList(true);
        if (owner.cache.paths != null)
            FileDeleter.deleteFiles(owner.cache.paths);
    }
}
