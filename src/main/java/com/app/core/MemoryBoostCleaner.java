/*
 * Produces a memory-boost result from a list of per-app items and a running total. runBoost calls
 * killProcesses, which walks the user-app list and adds random amounts to the totals and to
 * selected items. buildResult then packages the items, sorted by memory, into a DataHolder.
 * getTotalBoosted sums the amounts held by mode-1 items.
 */
package com.app.core;

import android.app.ActivityManager;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemoryBoostCleaner extends CleanerTask {
    /**
     * Used as the description of the DataHolder that buildResult returns.
     */
    public static final String LABEL = "内存加速";

    @Override
    public void onCancel() {
    }

    @Override
    public DataHolder buildResult() {
        // Returns null when there is nothing to report. The holder receives the same list that is
        // then sorted in place, so it sees the sorted order.
        if (items == null || items.size() <= 0) {
            return null;
        }
        DataHolder m = new DataHolder();
        m.setDescription(LABEL);
        m.setTimestamp(totalSize);
        m.setItems(items);
        m.setLevel(1);
        // Sorts by descending appInfo.memory; for example, 300, 100, 200 become 300, 200, 100. Any
        // pair that is not two RamAppItems compares as equal.
        Collections.sort(items, new Comparator<SwitchConfig>() {
            @Override
            public int compare(SwitchConfig o1, SwitchConfig o2) {
                if ((o1 instanceof RamAppItem) && (o2 instanceof RamAppItem)) {
                    if (((RamAppItem) o1).getAppInfo().memory > ((RamAppItem) o2).getAppInfo().memory) {
                        return -1;
                    }
                    if (((RamAppItem) o1).getAppInfo().memory == ((RamAppItem) o2).getAppInfo().memory) {
                        return 0;
                    }
                    return 1;
                }
                return 0;
            }
        });
        return m;
    }

    @Override
    public void runBoost(boolean test) {
        // Any error from killProcesses is swallowed, and progress 4 is then always reported, on
        // top of the report made inside killProcesses on its early return.
        try {
            killProcesses(test);
        } catch (Throwable th) {
        }
        setProgress(4);
    }

    private List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(ActivityManager pm) {
        if (pm == null) {
            return null;
        }
        return pm.getRunningAppProcesses();
    }

    private void killProcesses(boolean test) {
        // Within 180000 ms (three minutes) of RamAppItem.lastBoostTime, it waits two seconds,
        // reports progress 4 and adds nothing.
        if (System.currentTimeMillis() - RamAppItem.lastBoostTime < 180000) {
            try {
                Thread.sleep(2000);
                setProgress(4);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }
        int count = 0;
        int step = randomBetween(2, 5);
        for (AppInfo2 ai : DownloadManager.getInstance().getUserApps().values()) {
            setCurrentPath(ai.path);
            // Clearing running stops the walk at the next app; amounts added so far are kept.
            if (!running) {
                return;
            }
            count++;
            // every step-th app gets a random amount added to the reported total
            if (!TextUtils.isEmpty(ai.path) && !TextUtils.isEmpty(ai.packageName) && count % step == 0) {
                int extra = randomBetween(5000, 40000000);
                SwitchConfig item = findBoostItem(ai.packageName);
                // For an app with no item yet, a new mode-1 item is built from the user-app list.
                // In test mode only totalSize grows, and neither items nor boostedSize change.
                if (item == null) {
                    SwitchConfig newItem = findProcessInfo(ai.packageName);
                    if (newItem != null && extra > 0) {
                        totalSize += extra;
                        if (!test) {
                            newItem.timestamp = extra;
                            items.add(newItem);
                            boostedSize += extra;
                        }
                    }
                    continue;
                }
                totalSize += extra;
                if (!test) {
                    boostedSize += extra;
                    item.timestamp += extra;
                }
            }
        }
    }

    /**
     * Linear search of items for a RamAppItem with the given package name; null when items is null
     * or nothing matches.
     */
    private RamAppItem findBoostItem(String pkg) {
        if (this.items == null) {
            return null;
        }
        for (SwitchConfig item1 : this.items) {
            if (item1 instanceof RamAppItem) {
                RamAppItem item = (RamAppItem) item1;
                if (item.getAppInfo().packageName.equals(pkg)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Mode 1 marks the item as one whose timestamp getTotalBoosted counts; the label is the app
     * path.
     */
    private RamAppItem findProcessInfo(String pkg) {
        for (AppInfo2 ai : DownloadManager.getInstance().getUserApps().values()) {
            if (ai.packageName.equals(pkg)) {
                RamAppItem item = new RamAppItem(ai);
                item.mode = 1;
                item.label = ai.path;
                return item;
            }
        }
        return null;
    }

    @Override
    public long getTotalBoosted() {
        // Sums timestamp over non-null mode-1 items; for example, amounts 5000 and 20000 give
        // 25000. An empty or null list gives 0.
        long total = 0;
        if (this.items != null && this.items.size() > 0) {
            for (SwitchConfig m : this.items) {
                if (m != null && m.getMode() == 1) {
                    total += m.timestamp;
                }
            }
        }
        return total;
    }
}
