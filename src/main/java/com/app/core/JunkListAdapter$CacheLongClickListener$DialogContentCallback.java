/*
 * Fills the ignore-list dialog for a cache entry with the entry label and an app icon. The icon
 * URI is built by HexEncoder.toUri over DigestHelper.digest of the package name, the same scheme
 * the list rows use for app icons.
 */
package com.app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.lib.appclean.R;

public class JunkListAdapter$CacheLongClickListener$DialogContentCallback implements MarketDialog.ContentCallback {
    public final JunkListAdapter$CacheLongClickListener owner;

    public JunkListAdapter$CacheLongClickListener$DialogContentCallback(JunkListAdapter$CacheLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onContentCreated(View content) {
        if (content == null)
            return;
        ImageView icons = (ImageView) content.findViewById(R.id.iv_icon);
        TextView names = (TextView) content.findViewById(R.id.tv_name);
        icons.setImageURI(HexEncoder.toUri(DigestHelper.digest(owner.cache.packageName)));
        names.setText(owner.cache.label);
    }
}
