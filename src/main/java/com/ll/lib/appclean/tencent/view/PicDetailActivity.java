/*
 * Shows one image file: onCreate reads the path extra, finishes when it is absent, titles the
 * screen with the file name, hides the right-hand title area, makes the back button finish, and
 * has Glide load the file into the image view.
 */
package com.ll.lib.appclean.tencent.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.BaseActivity;

import java.io.File;

/** One picture of the WeChat/QQ detail grid, full screen (extra "extra_path": its file). */
public class PicDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_detail);
        String path = getIntent().getStringExtra("extra_path");
        // Returning right after finish() keeps the rest of onCreate from building a File out of
        // null.
        if (path == null) {
            finish();
            return;
        }
        File file = new File(path);
        ((TextView) findViewById(R.id.tv_title)).setText(file.getName());
        findViewById(R.id.right_container).setVisibility(View.GONE);
        findViewById(R.id.ib_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Glide.with(this).load(file).into((ImageView) findViewById(R.id.iv_pic));
    }
}
