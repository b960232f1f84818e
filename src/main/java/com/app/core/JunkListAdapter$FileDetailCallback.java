/*
 * Builds the body of the APK detail dialog. It hides the rl section, shows the ll section, and
 * fills in size, version name, last-modified date and path from the SettingsHolder. A tap on the
 * details link runs GoDetailsClickListener, which reads this object's dialog, path, position and
 * adapter.
 */
package com.app.core;

import android.view.View;
import android.widget.TextView;

import com.ll.lib.appclean.R;

public class JunkListAdapter$FileDetailCallback implements MarketDialog.ContentCallback {
    public final String path;
    public final SettingsHolder item;
    public final MarketDialog dialog;
    /**
     * Despite its name, this holds the group index that showFileDetail receives as groupPos.
     */
    public final int position;
    public final JunkListAdapter adapter;

    public JunkListAdapter$FileDetailCallback(JunkListAdapter adapter, MarketDialog dialog, String path, int position, SettingsHolder item) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.path = path;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onContentCreated(View content) {
        if (content == null)
            return;
        content.findViewById(R.id.rl).setVisibility(View.GONE);
        content.findViewById(R.id.ll).setVisibility(View.VISIBLE);
        TextView sizeTxt = (TextView) content.findViewById(R.id.tv_file_size);
        TextView versionTxt = (TextView) content.findViewById(R.id.tv_version);
        TextView dateTxt = (TextView) content.findViewById(R.id.tv_date);
        TextView pathTxt = (TextView) content.findViewById(R.id.tv_path);
        TextView goDetailsView = (TextView) content.findViewById(R.id.tv_go_details);
        // The link listener reads path, position and dialog back from this callback, so these
        // fields must be set before the content is created.
        goDetailsView.setOnClickListener(new JunkListAdapter$FileDetailCallback$GoDetailsClickListener(this));
        sizeTxt.setText(SizeFormatter2.format(item.timestamp));
        versionTxt.setText(item.settings.versionName);
        dateTxt.setText(TimeFormatter.format(item.settings.lastModified));
        pathTxt.setText(path);
    }
}
