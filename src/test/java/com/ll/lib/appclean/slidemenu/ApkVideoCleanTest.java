/*
 * Covers two ClassifyActivity screens, video clean and the APK manager, on files written under
 * Robolectric's external storage. It also tests the APK presenter's selection rules through a
 * recording listener. Setup copies three test APKs from resources, writes a fake one and installs
 * two packages at version 2, so the manager sorts the files into groups by how each compares with
 * what is installed. The screen tests wait on the main looper for background scans, click through
 * ticks, filters and the clean button, and then check which files remain on disk.
 */
package com.ll.lib.appclean.slidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.core.ApkGroup;
import com.app.core.ApkItem;
import com.app.core.ApkManagePresenterImpl;
import com.app.core.ApkScanListener;
import com.app.core.EventCode;
import com.app.core.FileChild;
import com.app.core.VideoCleanAdapter;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.utils.AppIOUReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Video clean and the APK manager, opened as the home tiles open them (ClassifyActivity). */
@RunWith(RobolectricTestRunner.class)
public class ApkVideoCleanTest {
    /**
     * Every file written here has its modification time set back by this much.
     */
    private static final long TWO_DAYS = 2 * 86400000L;
    private File root;

    @Before
    public void setUp() throws IOException {
        root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // old.apk holds version 1 of a package installed at 2, same.apk version 2 of one installed
        // at 2, new.apk a package that is not installed; broken.apk is no APK.
        copyApk("com.example.oldapp", "Download/old.apk");
        copyApk("com.example.sameapp", "Download/same.apk");
        copyApk("com.example.newapp", "Download/apps/new.apk");
        // This is 700 bytes of zeros with an .apk name; the same size reappears in the presenter
        // test's total.
        write("Download/broken.apk", 700);
        install("com.example.oldapp", 2);
        install("com.example.sameapp", 2);
    }

    @Test
    public void videoClean_deletesTheTickedVideo() throws IOException {
        // Dot-prefixed video files in Movies and in a hidden folder under DCIM; all three end up
        // in one group.
        write("Movies/.clip1.mp4", 3000);
        write("Movies/.clip2.mp4", 4000);
        write("DCIM/.cache/.clip3.mp4", 5000);
        ClassifyActivity activity = open(ClassifyActivity.ACTION_SHOW_VIDEO_CLEAN);
        ExpandableListView list = activity.findViewById(R.id.lv_video);
        VideoCleanAdapter adapter = (VideoCleanAdapter) list.getExpandableListAdapter();
        waitFor(() -> adapter.getGroupCount() > 0);
        assertEquals("隐藏视频", adapter.getGroup(0).title);
        assertEquals(3, adapter.getChildrenCount(0));
        TextView delete = activity.findViewById(R.id.btn_video_delete);
        // Nothing is ticked at first, so delete is off and shows its disabled background.
        assertFalse(delete.isEnabled());
        Drawable disabledLook = delete.getBackground().getCurrent();

        String victim = adapter.getChild(0, 0).primary.path;
        // The row is built straight from the adapter without being attached, and its indicator's
        // click still ticks the first child.
        View row = adapter.getChildView(0, 0, false, null, list);
        row.findViewById(R.id.iv_video_selected_indicator).performClick();
        waitFor(delete::isEnabled);
        // Once a video is ticked, the background shows a different drawable state.
        assertNotSame(disabledLook, delete.getBackground().getCurrent());
        delete.performClick();
        // After the delete, the rescan lists two videos, and only the ticked file is gone from
        // disk.
        waitFor(() -> adapter.getGroupCount() > 0 && adapter.getChildrenCount(0) == 2);
        assertFalse(new File(victim).exists());
        for (FileChild child : adapter.getGroup(0).items) {
            assertTrue(new File(child.primary.path).exists());
        }
    }

    @Test
    public void apkManager_groupsFiltersAndCleansTheOldVersion() {
        ClassifyActivity activity = open(ClassifyActivity.ACTION_SHOW_APK_FILES);
        TextView button = activity.findViewById(R.id.btn_stop_clean);
        // The button's tag turns to "clean" once the scan is done.
        waitFor(() -> "clean".equals(button.getTag()));
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.apk_list)).getExpandableListAdapter();
        // The group order is fixed: type LEVEL_NEWER holds old.apk (version 1 against installed
        // 2), LEVEL_SAME holds same.apk, LEVEL_STALE holds new.apk of a package not installed, and
        // LEVEL_UNKNOWN holds the file that is not an APK.
        assertEquals(List.of(EventCode.LEVEL_NEWER, EventCode.LEVEL_SAME, EventCode.LEVEL_STALE, EventCode.LEVEL_UNKNOWN), types(adapter));
        assertEquals("com.example.oldapp", ((ApkItem) adapter.getChild(0, 0)).info.packageName);
        assertEquals("broken.apk", ((ApkItem) adapter.getChild(3, 0)).info.name);

        // uninstalled: on the package broadcast its file joins the not installed
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.sameapp");
        // The receiver is called directly with the removal intent rather than through a broadcast.
        new AppIOUReceiver().onReceive(activity,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.sameapp")));
        idle();
        // same.apk leaves LEVEL_SAME, which disappears, and joins new.apk in LEVEL_STALE, now
        // group 1 with two files.
        assertEquals(List.of(EventCode.LEVEL_NEWER, EventCode.LEVEL_STALE, EventCode.LEVEL_UNKNOWN), types(adapter));
        assertEquals(2, adapter.getChildrenCount(1));

        // "only this kind" on the old versions' header
        View header = adapter.getGroupView(0, true, null, new FrameLayout(activity));
        // The header's filter keeps only its own group's type.
        header.findViewById(R.id.tv_group_filter).performClick();
        assertEquals(List.of(EventCode.LEVEL_NEWER), types(adapter));
        long oldSize = new File(root, "Download/old.apk").length();
        // With only old.apk shown, the button offers to clean exactly its size.
        assertEquals(activity.getString(R.string.clean_all_apk_files, com.app.core.SizeFormatter2.formatSize(oldSize)),
                button.getText().toString());

        button.performClick();
        waitFor(() -> !new File(root, "Download/old.apk").exists());
        // The clean has finished when the file is gone and the count line reports one package; the
        // three other files stay.
        waitFor(() -> "删除了 1 个安装包".equals(((TextView) activity.findViewById(R.id.tv_clean_count)).getText().toString()));
        assertTrue(new File(root, "Download/same.apk").exists());
        assertTrue(new File(root, "Download/apps/new.apk").exists());
        assertTrue(new File(root, "Download/broken.apk").exists());
    }

    /** The selected size follows the ticks and the filter, and so does what the clean is handed. */
    @Test
    public void apkRules_selectionFilterAndPackageChanges() {
        Recorder view = new Recorder();
        ApkManagePresenterImpl presenter = new ApkManagePresenterImpl(view);
        presenter.onCreate();
        presenter.loadData();
        waitFor(() -> view.completed);
        // All four files start ticked, so the selected size is their sum, including the broken
        // file's 700 bytes.
        long all = size("Download/old.apk") + size("Download/same.apk") + size("Download/apps/new.apk") + 700;
        assertEquals(all, view.selected);

        // Group 1 is the LEVEL_SAME group, and its only file is same.apk.
        ApkItem same = view.groups.get(1).items.get(0);
        presenter.toggleItem(same);
        assertEquals(all - size("Download/same.apk"), view.selected);
        presenter.applyFilter(EventCode.LEVEL_SAME);
        // Filtering to LEVEL_SAME hides every other group, and same.apk is unticked, so nothing is
        // selected.
        assertEquals(0, view.selected);
        presenter.toggleItem(same);
        // Ticking it again selects just its size.
        assertEquals(size("Download/same.apk"), view.selected);
        // The static selection handed to the clean holds the one ticked item.
        assertEquals(1, ApkManagePresenterImpl.takeSelection().size());
        presenter.onDestroy();
    }

    /**
     * Keeps only the group list, the latest selected size and whether the scan completed; the
     * other callbacks do nothing.
     */
    private static class Recorder implements ApkScanListener {
        List<ApkGroup> groups;
        /**
         * Both the progress and the cleanable-size callbacks write this field, so it holds the
         * last reported value.
         */
        long selected;
        boolean completed;

        public void updateApkList(List<ApkGroup> data) { groups = data; }
        public void onScanCompleted(long selectedSize) { completed = true; }
        public void onScanProgress(long totalSize, long selectedSize) { selected = selectedSize; }
        public void updateSize(long size) { }
        public void updateCleanableSize(long selectedSize) { selected = selectedSize; }
        public void onScanningPath(String path) { }
        public void refreshAdapter() { }
        public void requestClean() { }
        public void showApkList(List<ApkGroup> data) { groups = data; }
        public void expandAllGroups() { }
    }

    private ClassifyActivity open(String action) {
        // The action chooses which screen ClassifyActivity shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class).setAction(action);
        return Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
    }

    private static List<Integer> types(ExpandableListAdapter adapter) {
        List<ApkGroup> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.add((ApkGroup) adapter.getGroup(i));
        }
        return typesOf(groups);
    }

    /**
     * Group types are returned in adapter order, so the assertions check order too.
     */
    private static List<Integer> typesOf(List<ApkGroup> groups) {
        List<Integer> types = new ArrayList<>();
        for (ApkGroup group : groups) {
            types.add(group.type);
        }
        return types;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles before each check and fails through assertTrue after 20 seconds; between checks it
     * sleeps 20 ms so background threads can progress.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private long size(String path) {
        // A missing file gives 0.
        return new File(root, path).length();
    }

    private static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The installed version set here is what the test APKs' versions are grouped against.
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void copyApk(String name, String path) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        // The APK comes from the test resources under /apk; Files.copy fails if the target already
        // exists.
        try (InputStream in = getClass().getResourceAsStream("/apk/" + name + ".apk")) {
            Files.copy(in, file.toPath());
        }
        file.setLastModified(System.currentTimeMillis() - TWO_DAYS);
    }

    private void write(String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(System.currentTimeMillis() - TWO_DAYS);
    }
}
