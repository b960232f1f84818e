/*
 * Lists folder paths from the "dirs" extra as plain text rows, under a title taken from the
 * "title_name" extra; the back icon closes the screen.
 */
package com.ll.lib.appclean.dumpclean;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.BaseActivity;

import java.util.ArrayList;

/** The folders of one junk row (extras title_name and dirs), one a line. */
public class FileDetailsActivityPaths extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details_paths);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title_name"));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // A missing extra gives null here; it is replaced below by an empty list, so the list
        // shows no rows.
        ArrayList<String> dirs = getIntent().getStringArrayListExtra("dirs");
        ((ListView) findViewById(R.id.lv_paths)).setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, dirs == null ? new ArrayList<>() : dirs));
    }
}
