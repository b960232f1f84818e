/*
 * Opens a clean dialog for one cache entry when its row is tapped. The dialog is titled with the
 * entry label and gets its body from DialogContentCallback. Its cancel and clear buttons run
 * CancelClickListener and DeleteClickListener, which read this listener's cache, groupPos and
 * adapter fields.
 */
package com.app.core;

import android.view.View;

import com.ll.lib.appclean.R;

public class JunkListAdapter$CacheClickListener implements View.OnClickListener {

    public final CacheItem cache;
    public final int groupPos;
    public final JunkListAdapter adapter;

    public JunkListAdapter$CacheClickListener(JunkListAdapter adapter, CacheItem cache, int groupPos) {
        this.adapter = adapter;
        this.cache = cache;
        this.groupPos = groupPos;
    }

    @Override
    public void onClick(View v) {
        if (cache == null)
            return;
        final MarketDialog dialog = new MarketDialog(JunkListAdapter.getActivity(adapter));
        dialog.setContentLayout(R.layout.dialog_clean2)
                .setTitleText(cache.label)
                .setContentCallback(new JunkListAdapter$CacheClickListener$DialogContentCallback(this)).setDoubleButtonRes(R.string.no_zh, new JunkListAdapter$CacheClickListener$CancelClickListener(this, dialog), R.string.clear, new JunkListAdapter$CacheClickListener$DeleteClickListener(this, dialog));
        // A finishing activity gets no dialog; the built dialog is then dropped unused.
        if (!JunkListAdapter.getActivity(adapter).isFinishing())
            dialog.show();
    }
}
