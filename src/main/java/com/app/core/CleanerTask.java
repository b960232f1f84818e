package com.app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ll.lib.appclean.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A clean run for a screen (IUpdateCallback): run() does runBoost on a worker, which reports each
 * app it goes through (notifyMessage) and ends with progress DONE. Then the screen hears
 * notifyFinished, the background processes of the apps in the result are stopped, and two seconds
 * later it gets the memory in use in percent (notifyCode) and the result texts (notifyResult).
 */
public abstract class CleanerTask {
    public static final int PROGRESS_DONE = 4;
    private static final long RESULT_DELAY_MS = 2000;
    private static final Random RANDOM = new Random();

    protected final List<SwitchConfig> items = new ArrayList<>();
    protected long totalSize;
    protected long boostedSize;
    protected volatile boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IUpdateCallback callback;

    public abstract void onCancel();

    public abstract DataHolder buildResult();

    public abstract void runBoost(boolean test);

    public abstract long getTotalBoosted();

    void setCallback(IUpdateCallback callback) {
        this.callback = callback;
    }

    public void run() {
        running = true;
        ThreadUtils.execute(() -> runBoost(false));
    }

    protected void setCurrentPath(final String path) {
        handler.post(() -> callback.notifyMessage(path));
    }

    /** Only DONE counts, once per run. */
    protected void setProgress(int progress) {
        if (progress != PROGRESS_DONE || !running) {
            return;
        }
        running = false;
        handler.post(callback::notifyFinished);
        Context context = AppContext.getContext();
        DataHolder result = buildResult();
        if (result != null) {
            for (SwitchConfig item : result.getItems()) {
                if (item instanceof RamAppItem) {
                    RamCleaner.clean(context, (RamAppItem) item);
                }
            }
        }
        long boosted = getTotalBoosted();
        final String info = boosted > 0
                ? context.getString(R.string.accelerate_result, SizeFormatter2.formatSize(boosted))
                : context.getString(R.string.accelerate_best);
        final String tips = context.getString(R.string.accelerate_tips);
        final int percent = getMemoryPercent(context);
        handler.postDelayed(() -> {
            callback.notifyCode(percent);
            callback.notifyResult(info, tips);
        }, RESULT_DELAY_MS);
    }

    /** A whole number from min to max, both included. */
    protected int randomBetween(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    private static int getMemoryPercent(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem <= 0 ? 0 : (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }
}
