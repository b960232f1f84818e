/*
 * Dismisses the cache-clean confirmation dialog when its negative button is tapped, leaving the
 * group lists, totals and files on disk untouched.
 */
package com.app.core;

import android.view.View;

public class JunkListAdapter$CacheClickListener$CancelClickListener implements View.OnClickListener {
    public final MarketDialog dialog;
    public final JunkListAdapter$CacheClickListener owner;

    public JunkListAdapter$CacheClickListener$CancelClickListener(JunkListAdapter$CacheClickListener owner, MarketDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
