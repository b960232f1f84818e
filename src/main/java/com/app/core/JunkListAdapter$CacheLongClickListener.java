/*
 * Long-pressing a cache row opens a dialog that offers to add the entry to the ignore list.
 * DialogContentCallback draws the content, and the single button runs IgnoreClickListener; both
 * reach cache, groupPos and adapter through this object.
 */
package com.app.core;

import android.view.View;

import com.ll.lib.appclean.R;

public class JunkListAdapter$CacheLongClickListener implements View.OnLongClickListener {
    public final CacheItem cache;
    public final int groupPos;
    public final JunkListAdapter adapter;

    public JunkListAdapter$CacheLongClickListener(JunkListAdapter adapter, CacheItem cache, int groupPos) {
        this.adapter = adapter;
        this.cache = cache;
        this.groupPos = groupPos;
    }

    @Override
    public boolean onLongClick(View v) {
        if (cache == null)
            return false;
        final MarketDialog dialog = new MarketDialog(JunkListAdapter.getActivity(adapter));
        dialog.setContentLayout(R.layout.dia_add_trust2)
                .setContentCallback(new JunkListAdapter$CacheLongClickListener$DialogContentCallback(this))
                .setSingleButton(R.string.join_ignore_list, new JunkListAdapter$CacheLongClickListener$IgnoreClickListener(this, dialog));
        if (!JunkListAdapter.getActivity(adapter).isFinishing())
            dialog.show();
        // Returning false leaves the long press unconsumed, so the row's tap listener may also
        // fire when the finger lifts.
        return false;
    }
}
