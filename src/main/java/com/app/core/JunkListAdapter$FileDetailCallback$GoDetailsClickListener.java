/*
 * Handles the details link inside the APK detail dialog. It closes the dialog and, when the file
 * still exists, records its parent folder in the ignore database with type 3. It then removes the
 * matching APK entries of the group under that folder and refreshes the list.
 */
package com.app.core;

import android.content.ContentValues;
import android.view.View;

import java.io.File;

public class JunkListAdapter$FileDetailCallback$GoDetailsClickListener implements View.OnClickListener {
    public final JunkListAdapter$FileDetailCallback owner;

    public JunkListAdapter$FileDetailCallback$GoDetailsClickListener(JunkListAdapter$FileDetailCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.cancel();
        File file = new File(owner.path);
        if (file.exists()) {
            String parent = file.getParent();
            ContentValues content = new ContentValues();
            content.put("file_name", parent);
            content.put("file_path", parent);
            // JunkType.APKFILE
            content.put("file_type", 3);
            JunkListAdapter.getDatabase(owner.adapter).insert(content);
        }
        // owner.position is the group index that showFileDetail passed in as groupPos, not a child
        // position.
        JunkListAdapter.removeItemsUnderPath(owner.adapter, owner.path, owner.position);
        owner.adapter.refreshList(true);
    }
}
