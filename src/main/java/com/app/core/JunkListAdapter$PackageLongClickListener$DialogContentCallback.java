/*
 * Fills the ignore-list dialog for a package row with the package label and an icon URI made by
 * HexEncoder.toUri over DigestHelper.digest of the package name; a null content view leaves the
 * body untouched.
 */
package com.app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.lib.appclean.R;

public class JunkListAdapter$PackageLongClickListener$DialogContentCallback implements MarketDialog.ContentCallback {
    public final JunkListAdapter$PackageLongClickListener owner;

    public JunkListAdapter$PackageLongClickListener$DialogContentCallback(JunkListAdapter$PackageLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onContentCreated(View content) {
        if (content == null)
            return;
        ImageView iconView = (ImageView) content.findViewById(R.id.iv_icon);
        TextView nameView = (TextView) content.findViewById(R.id.tv_name);
        nameView.setText(owner.pkg.label);
        iconView.setImageURI(HexEncoder.toUri(DigestHelper.digest(owner.pkg.packageName)));
    }
}
