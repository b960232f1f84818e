/*
 * Caches installed apps as AppInfo2 records in three maps keyed by package name: all apps, apps
 * without FLAG_SYSTEM, and apps with it. Each getter loads through refreshPackages when its own
 * map is empty. A load fills new maps and swaps them in, and a background task may later rewrite
 * version codes and swap the maps again. addPackage and removePackage edit the maps and post
 * messages 9 and 10 to the handler, and queryPackage builds an uncached record on a miss.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 包信息缓存管理
 */
public class PackageInfoCache {

    private static final String TAG = "wo0";

    /**
     * Holds digests of the "android" package's signatures, loaded on demand by getSystemSignatures
     * and reloaded while null or empty.
     */
    private static volatile HashSet<String> systemSignatures;

    private static final String ANDROID_PACKAGE = "android";

    private static final HashSet<String> ignoredPackages = new HashSet<>();

    private final byte[] lock = new byte[0];
    private Handler handler;

    static {
        // The static block calls AppContext.get() when the class loads, so the app context must be
        // set before this class is first used; these names never enter the maps.
        ignoredPackages.add(AppContext.get().getPackageName());
        ignoredPackages.add("com.lenovo.gps");
    }

    private ConcurrentHashMap<String, AppInfo2> allPackages = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, AppInfo2> userPackages = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, AppInfo2> systemPackages = new ConcurrentHashMap<>();

    /**
     * handler receives the add and remove notifications and must be non-null when those methods
     * run; context is not kept.
     */
    public PackageInfoCache(Context context, Handler handler) {
        this.handler = handler;

    }

    /**
     * Recognises the failure raised when the installed-package reply exceeds the binder
     * transaction limit, marked by this exact message and a TransactionTooLargeException cause.
     */
    private boolean isPackageManagerDead(Throwable e){
        return e instanceof RuntimeException
                && "Package manager has died".equals(e.getMessage())
                && e.getCause() != null
                && e.getCause() instanceof TransactionTooLargeException;
    }

    private List<PackageInfo> loadPackagesViaShell(PackageManager pm) {
        List<PackageInfo> packages = new ArrayList<>();
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("pm list packages");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // A line such as "package:com.example.app" yields the text after the first colon;
                // a line with no colon is used whole, because indexOf returns -1.
                String pn = line.substring(line.indexOf(':') + 1);
                PackageInfo pi = pm.getPackageInfo(pn, PackageManager.GET_SIGNATURES);
                packages.add(pi);
            }
            process.waitFor();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return packages;
    }

    /**
     * All three maps must be non-empty, so a device with no non-system apps never counts as
     * loaded, and each getter call on an empty map repeats the full load.
     */
    private boolean isLoaded(){
        return !allPackages.isEmpty() && !userPackages.isEmpty() && !systemPackages.isEmpty();
    }

    /**
     * Static forwarders to the private setters, called from the background task in
     * refreshPackages.
     */
    public static void assignSystemPackages(PackageInfoCache cache, ConcurrentHashMap map) {
        cache.setSystemPackages(map);
    }

    public static void assignAllPackages(PackageInfoCache cache, ConcurrentHashMap map) {
        cache.setAllPackages(map);
    }

    public static void assignUserPackages(PackageInfoCache cache, ConcurrentHashMap map) {
        cache.setUserPackages(map);
    }

    /**
     * synchronized, so concurrent getters load only once; a caller that waited returns at once if
     * the first load filled all three maps.
     */
    @SuppressLint("NewApi")
    private synchronized void refreshPackages(boolean forceRefresh) {

        if (isLoaded()){
            return;
        }

        // Without forceRefresh, the load is skipped when MainThreadRunner.isChannelAllowed is true
        // or AdSlot2.slotId is empty, and the caller gets the empty maps.
        if (MainThreadRunner.isChannelAllowed(AppContext.get()) && !forceRefresh){
            return;
        }

        if (TextUtils.isEmpty(AdSlot2.slotId) && !forceRefresh){
            return;
        }

        // The new maps are filled completely before they are published, so readers see either old
        // or new contents rather than a half-built map.
        ConcurrentHashMap<String, AppInfo2> ap = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, AppInfo2> sp = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, AppInfo2> up = new ConcurrentHashMap<>();

        Context context = AppContext.get();
        PackageManager pm = context.getPackageManager();
        if (pm == null){
            return;
        }

        // This local shadows the field and holds every package returned, system or not.
        List<PackageInfo> systemPackages = new ArrayList<>();
        try {
            systemPackages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
            int size = systemPackages.size();
            // A result of 10 or fewer is compared with the shell listing, which is used only if it
            // is longer: 8 from the API and 120 from the shell gives 120.
            if (size <= 10){
                List<PackageInfo> temp = loadPackagesViaShell(pm);
                if (temp.size() > size){
                    systemPackages = temp;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any other failure leaves the list empty, so empty maps are published and the next
            // getter call tries again.
            if (isPackageManagerDead(e)) {
                systemPackages = loadPackagesViaShell(pm);
            }
        }

        for (PackageInfo pi : systemPackages) {

            if (pi == null) {
                continue;
            }
            ApplicationInfo ai = pi.applicationInfo;
            if (ai == null) {
                continue;
            }
            if (!shouldInclude(ai.packageName)) {
                continue;
            }
            AppInfo2 item = new AppInfo2();
            item.uid = pi.applicationInfo.uid;
            item.label = pi.applicationInfo.loadLabel(pm).toString();
            item.versionName = pi.versionName == null ? "" : pi.versionName;
            item.versionCode = pi.versionCode;
            item.packageName = pi.packageName;
            item.flags = pi.applicationInfo.flags;
            item.lastUpdateTime = pi.lastUpdateTime;
            // Each signature becomes a SignatureUtils.md5 string; an app with no signature array
            // gets an empty set.
            item.signatures = new HashSet<>();
            if (pi.signatures != null) {
                for (int j = 0; j < pi.signatures.length; j++) {
                    String sig = SignatureUtils.md5(pi.signatures[j].toByteArray());
                    item.signatures.add(sig);
                }
            }
            String sourceDir = pi.applicationInfo.sourceDir;
            if (sourceDir != null) {
                File sourceFile = new File(sourceDir);
                if (sourceFile.exists()) {
                    item.size = sourceFile.length();
                    item.sizeText = Formatter.formatFileSize(AppContext.get(), item.size);
                }
                item.sourceDir = sourceDir;
                item.path = sourceDir;
                // A path containing /system/app or /data/app gives sourceType 0, while another
                // path such as /system/priv-app gives 1; without a sourceDir these fields are not
                // assigned.
                if (sourceDir.contains("/system/app") || sourceDir.contains("/data/app")) {
                    item.sourceType = 0;
                } else {
                    item.sourceType = 1;
                }
            }

            // Apps without FLAG_SYSTEM go to the user map and are checked against the platform
            // signatures; every kept app also goes into the all map.
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                item.userApp = 1;
                item.systemSigned = matchesSystemSignature(item);
                up.put(item.packageName, item);
            } else {
                item.userApp = 0;
                sp.put(item.packageName, item);
            }
            ap.put(item.packageName, item);
        }

        setSystemPackages(sp);
        setUserPackages(up);
        setAllPackages(ap);

        // When CacheNameChecker.isEmpty reports false for the fetched list, a background task
        // passes each version code through normalizeVersion, rebuilds the all map from the user
        // and system maps, and publishes all three again. It edits the records that are already
        // published, so readers can see the new version codes before the swap.
        if (!CacheNameChecker.isEmpty(systemPackages)){
            final ConcurrentHashMap<String, AppInfo2> userMap = up;
            final ConcurrentHashMap<String, AppInfo2> systemMap = sp;
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    for (AppInfo2 item : userMap.values()){
                        if (item == null){
                            continue;
                        }
                        item.versionCode = CacheNameChecker.normalizeVersion(item.versionCode, item.packageName);
                    }
                    for (AppInfo2 item : systemMap.values()){
                        if (item == null){
                            continue;
                        }
                        item.versionCode = CacheNameChecker.normalizeVersion(item.versionCode, item.packageName);
                    }

                    ConcurrentHashMap<String, AppInfo2> ap = new ConcurrentHashMap<>();
                    ap.putAll(userMap);
                    ap.putAll(systemMap);

                    PackageInfoCache.assignSystemPackages(PackageInfoCache.this, systemMap);
                    PackageInfoCache.assignUserPackages(PackageInfoCache.this, userMap);
                    PackageInfoCache.assignAllPackages(PackageInfoCache.this, ap);

                    CacheNameChecker.clear();
                }
            });
        }
    }

    private boolean shouldInclude(String packageName) {
        return !ignoredPackages.contains(packageName);
    }

    /**
     * True when any of the app's signature digests also belongs to the "android" package; a
     * missing set or any failure gives false.
     */
    private boolean matchesSystemSignature(AppInfo2 item) {
        try {
            Set<String> set = getSystemSignatures();
            if (set != null) {
                Set<String> itemSig = item.signatures;
                for (String s : itemSig) {
                    if (set.contains(s)) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Double-checked load: the outer test avoids taking the lock once the set exists, and the
     * inner test stops a second load by a thread that waited. Exceptions are swallowed, so null
     * can be returned.
     */
    private Set<String> getSystemSignatures() {
        try {
            if (systemSignatures == null || systemSignatures.isEmpty()) {
                synchronized (lock) {
                    if (systemSignatures == null || systemSignatures.isEmpty()) {
                        HashSet<String> temp = SignatureUtils.getPackageSignatures(ANDROID_PACKAGE);
                        systemSignatures = temp;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return systemSignatures;
    }

    private void setAllPackages(ConcurrentHashMap<String, AppInfo2> ap) {
        this.allPackages = ap;
    }

    private void setUserPackages(ConcurrentHashMap<String, AppInfo2> up) {
        this.userPackages = up;
    }

    private void setSystemPackages(ConcurrentHashMap<String, AppInfo2> sp) {
        this.systemPackages = sp;
    }

    /**
     * Loads only when this map is empty; if refreshPackages skips or fails, the caller still gets
     * an empty map.
     */
    public ConcurrentHashMap<String, AppInfo2> getAllPackages() {
        if (allPackages.isEmpty()) {
            refreshPackages(false);
        }
        return allPackages;
    }


    public ConcurrentHashMap<String, AppInfo2> getUserPackages() {
        if (userPackages.isEmpty()) {
            refreshPackages(false);
        }
        return userPackages;
    }
    public ConcurrentHashMap<String, AppInfo2> getSystemPackages() {
        if (systemPackages.isEmpty()) {
            refreshPackages(false);
        }
        return systemPackages;
    }
    /**
     * Skips the isChannelAllowed and slotId checks, but still needs a PackageManager to load
     * anything.
     */
    public ConcurrentHashMap<String, AppInfo2> getAllPackagesForced(){
        if (allPackages.isEmpty()){
            refreshPackages(true);
        }
        return allPackages;
    }

    @SuppressLint("NewApi")
    public AppInfo2 getPackage(String packageName) {
        return queryPackage(packageName, false);
    }

    /**
     * Reads the current size without triggering a load, so it is 0 before the first load.
     */
    public int getPackageCount(){
        if (allPackages == null) return 0;
        return allPackages.size();
    }

    /**
     * Files the item by its FLAG_SYSTEM bit, as refreshPackages does. The getters may run a full
     * load first, and put then replaces any record already loaded under that name. Message 9
     * carries the name.
     */
    public void addPackage(String packageName, AppInfo2 item) {
        if (item == null) {
            return;
        }
        if ((item.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            item.userApp = 1;
            getUserPackages().put(packageName, item);
        } else {
            item.userApp = 0;
            getSystemPackages().put(packageName, item);
        }
        getAllPackages().put(packageName, item);

        Message msg = handler.obtainMessage(9);
        msg.obj = packageName;
        msg.sendToTarget();
    }

    /**
     * Removes the name from every map, possibly after a load run by the getters, and posts message
     * 10 with the name even when it was not cached.
     */
    public void removePackage(String packageName) {
        getAllPackages().remove(packageName);
        getSystemPackages().remove(packageName);
        getUserPackages().remove(packageName);

        Message msg = handler.obtainMessage(10);
        msg.obj = packageName;
        msg.sendToTarget();
    }

    public boolean containsPackage(String packageName){
        if (TextUtils.isEmpty(packageName)){
            return false;
        }
        return getAllPackages().containsKey(packageName);
    }


    @SuppressLint("NewApi")
    public AppInfo2 queryPackage(String packageName, boolean ignoreCache) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        if (!ignoreCache) {
            AppInfo2 ai = getAllPackages().get(packageName);
            if (ai != null) {
                return ai;
            }
        }
        try {
            AppInfo2 item = new AppInfo2();

            Context context = AppContext.get();
            PackageManager pm = context.getPackageManager();
            PackageInfo i = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (i != null && i.applicationInfo != null) {
                item.uid = i.applicationInfo.uid;
                item.label = i.applicationInfo.loadLabel(pm).toString();
                item.versionName = i.versionName == null ? "" : i.versionName;

                // Unlike refreshPackages, this takes the version code from
                // CacheNameChecker.getVersionCode.
                item.versionCode = CacheNameChecker.getVersionCode(i);

                item.packageName = i.packageName;
                item.flags = i.applicationInfo.flags;
                item.signatures = new HashSet<String>();
                if (i.signatures != null) {
                    for (int j = 0; j < i.signatures.length; j++) {
                        String sig = SignatureUtils.md5(i.signatures[j].toByteArray());
                        item.signatures.add(sig);
                    }
                }
                int installLocation = 0;
                try {
                    // installLocation is read through the public field by reflection; if that
                    // fails it stays 0, yet installLocationKnown is still set true.
                    Field field = i.getClass().getField("installLocation");
                    field.setAccessible(true);
                    installLocation = field.getInt(i);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                item.installLocation = installLocation;
                item.installLocationKnown = true;
                item.lastUpdateTime = i.lastUpdateTime;
                String sourceDir = i.applicationInfo.sourceDir;
                if (sourceDir != null) {
                    File sourceFile = new File(sourceDir);
                    if (sourceFile.exists()) {
                        item.size = sourceFile.length();
                        item.sizeText = Formatter.formatFileSize(AppContext.get(), item.size);
                    }
                    item.sourceDir = sourceDir;
                    item.path = sourceDir;
                    if (sourceDir.contains("/system/app") || sourceDir.contains("/data/app")) {
                        item.sourceType = 0;
                    } else {
                        item.sourceType = 1;
                    }
                }
                return item;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }
}
