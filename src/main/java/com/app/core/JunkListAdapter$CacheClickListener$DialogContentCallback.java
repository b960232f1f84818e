/*
 * Fills the cache-clean dialog body for one cache entry. It shows the rl section, hides the ll
 * section, and writes the entry summary (or a default suggestion when the summary is empty) and
 * the formatted size.
 */
package com.app.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ll.lib.appclean.R;

public class JunkListAdapter$CacheClickListener$DialogContentCallback implements MarketDialog.ContentCallback {
    public final JunkListAdapter$CacheClickListener owner;

    public JunkListAdapter$CacheClickListener$DialogContentCallback(JunkListAdapter$CacheClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onContentCreated(View content) {
        // The dialog may pass a null view, in which case nothing is filled.
        if (content == null)
            return;
        content.findViewById(R.id.rl).setVisibility(View.VISIBLE);
        content.findViewById(R.id.ll).setVisibility(View.GONE);
        TextView description = (TextView) content.findViewById(R.id.dialog_message);
        TextView size = (TextView) content.findViewById(R.id.dialog_size);
        TextView checkbox = (TextView) content.findViewById(R.id.dialogcheckbox);
        String txt = owner.cache.summary;
        if (!TextUtils.isEmpty(txt))
            description.setText(txt);
        else
            description.setText(JunkListAdapter.getActivity(owner.adapter).getString(R.string.clean_suggest_default));
        size.setText(JunkListAdapter.getActivity(owner.adapter).getString(R.string.size_format, SizeFormatter2.format(owner.cache.timestamp)));
        // The file-count line is only used by the residual dialog, which opens a folder list from
        // it, so it is hidden for a single cache entry.
        checkbox.setVisibility(View.GONE);
    }
}
