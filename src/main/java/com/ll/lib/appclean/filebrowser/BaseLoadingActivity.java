package com.ll.lib.appclean.filebrowser;

import android.view.View;

import com.ll.lib.appclean.base.ImmersiveActivity;

/** A file list screen with a loading cover (loadingLayout) while its files are read. */
public class BaseLoadingActivity extends ImmersiveActivity {
    protected View loadingLayout;
    protected View loadingProgress;

    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
