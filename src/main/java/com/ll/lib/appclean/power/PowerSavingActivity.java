/*
 * Hosts a result page that stops the background processes of the installed user apps off the main
 * thread, then reports how many it stopped above the shared tool list. The static finished flag is
 * set when the screen is left.
 */
package com.ll.lib.appclean.power;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.core.AppInfo2;
import com.app.core.DownloadManager;
import com.app.core.ThreadUtils;
import com.app.core.ToolItem;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.ImmersiveActivity;
import com.ll.lib.appclean.fragment.DefaultCleanOverFragment;
import com.ll.lib.appclean.view.TitleBar;

import java.util.List;

/** Super power saving: stops the apps that run in the background, then shows the result page. */
public class PowerSavingActivity extends ImmersiveActivity {

    /** Set once the screen is left (as CpuCoolActivity does); the main screen reads it. */
    public static boolean finished = false;

    /**
     * Both the title and the back key lead here, so either way out sets the flag before the screen
     * closes.
     */
    @Override
    public void finish() {
        finished = true;
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_page);
        TitleBar titleBar = findViewById(R.id.title_bar_layout);
        titleBar.setTitle(R.string.power_saving_title);
        titleBar.setOnTitleClickListener(v -> onBackPressed());
        // On recreation the fragment manager restores the result page, so it is added only on a
        // fresh start; commitAllowingStateLoss tolerates a commit after state was saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new OverFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    public int getStatusBarColorRes() {
        return R.color.main_blue;
    }

    /** Stops the background processes of the installed user apps but this one; returns how many. */
    public static int stopBackgroundApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int count = 0;
        for (AppInfo2 app : DownloadManager.getInstance().getUserApps().values()) {
            // Skips this app so it never stops its own process.
            if (!context.getPackageName().equals(app.packageName)) {
                am.killBackgroundProcesses(app.packageName);
                // Counts every app it asked the system to stop, whether or not one was running:
                // with 12 user apps including this one, the result is 11.
                count++;
            }
        }
        return count;
    }

    /** The result page: "optimising…", then how many apps were stopped. */
    public static class OverFragment extends DefaultCleanOverFragment {
        @Override
        public View createContentView() {
            // container is the result list, which the base sets before calling this.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.boost_over_result, container, false);
            final TextView title = view.findViewById(R.id.tv_over_title);
            final TextView desc = view.findViewById(R.id.tv_over_desc);
            title.setText(R.string.power_saving_running);
            // The worker thread gets the application context, so the work does not hold this
            // fragment's activity.
            final Context context = requireContext().getApplicationContext();
            ThreadUtils.execute(() -> {
                final int count = stopBackgroundApps(context);
                ThreadUtils.runOnMainThread(() -> {
                    // The fragment may be gone by the time the work ends; then the result is
                    // dropped.
                    if (isAdded()) {
                        title.setText(R.string.power_saving_done);
                        desc.setText(getString(R.string.power_saving_result, count));
                    }
                });
            });
            return view;
        }

        @Override
        public void onCleanItemsLoaded(List<ToolItem> itemsToClean) {
        }

        @Override
        public String getCleanType() {
            return "powerClean";
        }
    }
}
