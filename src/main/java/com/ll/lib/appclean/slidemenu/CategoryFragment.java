/*
 * Result page for APK cleaning. It takes the selection from ApkManagePresenterImpl and deletes
 * those files on a worker thread. The freed size and count then go back to the views through a
 * main-thread handler. onDestroy drops any result still waiting, and the posted code also checks
 * isAdded.
 */
package com.ll.lib.appclean.slidemenu;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.core.ApkItem;
import com.app.core.ApkManagePresenterImpl;
import com.app.core.BaseFragmentListener;
import com.app.core.SizeFormatter2;
import com.app.core.ThreadUtils;
import com.app.core.ToolItem;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.fragment.DefaultCleanOverFragment;
import com.zt.base.util.StatusBarUtil;

import java.io.File;
import java.util.List;

/**
 * The APK manager's clean and its result page: the files ticked there are deleted, then what that
 * freed heads the page of the other tools.
 */
public class CategoryFragment extends DefaultCleanOverFragment {
    /**
     * Bound to the main looper so the result reaches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    public View createContentView() {
        View root = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_apk_clean_done, container, false);
        StatusBarUtil.adjustPadding(root.findViewById(R.id.ll_title));
        ((TextView) root.findViewById(R.id.tv_title)).setText(R.string.apk_manager);
        root.findViewById(R.id.ib_top_back).setOnClickListener(v -> ((BaseFragmentListener) requireActivity()).onBack());
        TextView sizeText = root.findViewById(R.id.tv_clean_size);
        TextView countText = root.findViewById(R.id.tv_clean_count);
        sizeText.setText(R.string.apk_cleaning);
        // Taken once as the view is built, so each view creation deletes whatever selection it
        // receives.
        final List<ApkItem> items = ApkManagePresenterImpl.takeSelection();
        ThreadUtils.execute(() -> {
            long freed = 0;
            int count = 0;
            for (ApkItem item : items) {
                File file = new File(item.info.path);
                // Read before deleting, since a deleted file reports length 0.
                long size = file.length();
                // Only files actually deleted count: files of 10, 5 and 2 MB with the 5 MB delete
                // failing give 12 MB freed and a count of 2.
                if (file.delete()) {
                    freed += size;
                    count++;
                }
            }
            final long freedSize = freed;
            final int deleted = count;
            handler.post(() -> {
                if (isAdded()) {
                    sizeText.setText(getString(R.string.apk_clean_done, SizeFormatter2.format(freedSize)));
                    countText.setText(getString(R.string.apk_clean_count, deleted));
                }
            });
        });
        return root;
    }

    @Override
    public void onCleanItemsLoaded(List<ToolItem> itemsToClean) {
    }

    @Override
    public String getCleanType() {
        return "appClean";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a result still queued so it does not run after the page is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
