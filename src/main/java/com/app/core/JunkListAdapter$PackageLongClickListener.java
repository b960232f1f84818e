/*
 * Long-pressing a package row opens the ignore-list dialog for that package. The content comes
 * from DialogContentCallback and the single button runs IgnoreClickListener; both reach the
 * adapter, package and group position through this object.
 */
package com.app.core;

import android.view.View;

import com.ll.lib.appclean.R;

public class JunkListAdapter$PackageLongClickListener implements View.OnLongClickListener {
    public final JunkListAdapter adapter;
    public final JunkAppItem pkg;
    public final int groupPos;

    public JunkListAdapter$PackageLongClickListener(JunkListAdapter adapter, JunkAppItem pkg, int groupPos) {
        this.adapter = adapter;
        this.pkg = pkg;
        this.groupPos = groupPos;
    }

    @Override
    public boolean onLongClick(View v) {
        if (pkg == null)
            return true;
        MarketDialog dialog = new MarketDialog(JunkListAdapter.getActivity(adapter));
        dialog.setContentLayout(R.layout.dia_add_trust2)
                .setContentCallback(new JunkListAdapter$PackageLongClickListener$DialogContentCallback(this))
                .setSingleButton(R.string.join_ignore_list, new JunkListAdapter$PackageLongClickListener$IgnoreClickListener(this, dialog));
        if (!JunkListAdapter.getActivity(adapter).isFinishing())
            dialog.show();
        // Returning true consumes the long press, so no tap follows it, unlike the cache row's
        // long-press listener.
        return true;
    }
}
