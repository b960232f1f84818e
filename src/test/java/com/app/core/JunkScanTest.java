/*
 * Checks the junk scanner's rules on a fixed file tree that setUp writes under Robolectric's
 * external storage before every test: an installed app's cache and files, a folder of a package
 * that is not installed, an apk, a log, a temp file, empty folders and a photo. The scan helper
 * starts the scanner with setScanning(true), waits on a latch for STATUS_DONE and returns the
 * groups, which the tests find by their Chinese names and compare against the byte counts written.
 * Ignore-list rows are stored in JunkDatabase before a scan, and progress text can stop a scan
 * midway. A separate test runs CacheScanTask over a hash-named file with its own completion latch.
 */
package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the junk scan, on files made under Robolectric's external storage. */
@RunWith(RobolectricTestRunner.class)
public class JunkScanTest {
    private Context context;
    private File root;
    private CacheSizeScanner scanner;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        scanner = CacheSizeScanner.getScanner(context, false);
        // installed app: its cache counts, log files in it included
        write("Android/data/" + context.getPackageName() + "/cache/img/a.bin", 1000);
        write("Android/data/" + context.getPackageName() + "/cache/debug.log", 24);
        // The app's files folder holds 4000 bytes that must not be counted.
        write("Android/data/" + context.getPackageName() + "/files/keep.dat", 4000);
        // folder of an app that is not installed
        write("Android/data/com.removed.app/files/x.dat", 2000);
        // 700 bytes in an apk, 500 in a log and 300 in a temp file. Pictures/album/old is an empty
        // nested folder and Movies an empty top-level folder; the 5000-byte photo must never be
        // counted.
        write("Download/broken.apk", 700);
        write("Download/app.log", 500);
        write("Documents/notes/x.tmp", 300);
        new File(root, "Pictures/album/old").mkdirs();
        new File(root, "Movies").mkdirs();
        write("DCIM/Camera/photo.jpg", 5000);
    }

    @Test
    public void findsJunkByTheRulesAndNothingElse() throws Exception {
        List<DataHolder> groups = scan(null);

        DataHolder caches = group(groups, "缓存垃圾");
        JunkAppItem app = (JunkAppItem) caches.getItems().get(0);
        assertEquals(context.getPackageName(), app.packageName);
        // The timestamp field holds the entry's size in bytes here: 1000 + 24 = 1024.
        assertEquals(1024, app.timestamp);
        assertEquals(1, app.children.size());

        ConfigBundle residue = (ConfigBundle) group(groups, "卸载残留").getItems().get(0);
        assertEquals("com.removed.app", residue.label);
        assertEquals(2000, residue.timestamp);

        SettingsHolder apk = (SettingsHolder) group(groups, "安装包").getItems().get(0);
        // The apk row is expected with settings status 3 and its 700 bytes.
        assertEquals(3, apk.settings.status);
        assertEquals(700, apk.timestamp);

        List<SwitchConfig> others = group(groups, "日志、临时文件和空文件夹").getItems();
        // The rows come in order: the 500-byte log, the 300-byte temp file, then the empty folder,
        // whose single tag is its path; the empty Movies folder is not listed.
        assertEquals(3, others.size());
        assertEquals(500, others.get(0).timestamp);
        assertEquals(300, others.get(1).timestamp);
        ConfigBundle empty = (ConfigBundle) others.get(2);
        assertEquals(1, empty.tags.size());
        assertTrue(empty.tags.get(0).endsWith("Pictures/album/old"));

        // the photo, the app's files and top-level folders are no junk
        assertEquals(1024 + 2000 + 700 + 500 + 300, scanner.getTotalSize());
        assertEquals(scanner.getTotalSize(), scanner.getSelectedSize());
        assertFalse(scanner.isScanning());
    }

    @Test
    public void selectedSizeCountsOnlyTickedRows() throws Exception {
        List<DataHolder> groups = scan(null);
        long total = scanner.getTotalSize();
        for (SwitchConfig row : group(groups, "卸载残留").getItems()) {
            // Mode 0 unticks a row, which removes the residue's 2000 bytes from the selected size
            // only.
            row.setMode(0);
        }
        assertEquals(total - 2000, scanner.getSelectedSize());
        // a package partly ticked counts its ticked children only
        JunkAppItem app = (JunkAppItem) group(groups, "缓存垃圾").getItems().get(0);
        // Mode 2 marks the package as partly ticked; unticking its only child takes away its 1024
        // bytes.
        app.setMode(2);
        app.children.get(0).setMode(0);
        assertEquals(total - 2000 - 1024, scanner.getSelectedSize());
        for (DataHolder g : groups) {
            for (SwitchConfig row : g.getItems()) {
                row.setMode(0);
            }
        }
        assertEquals(0, scanner.getSelectedSize());
    }

    @Test
    public void ignoredFoldersStayOut() throws Exception {
        // The ignore list gets the residue folder with file_type 2 and Download with file_type 3.
        // The try block closes the database before the scan reads it.
        ContentValues row = new ContentValues();
        row.put("file_path", new File(root, "Android/data/com.removed.app").getPath());
        row.put("file_type", 2);
        ContentValues folder = new ContentValues();
        folder.put("file_path", new File(root, "Download").getPath());
        folder.put("file_type", 3);
        try (JunkDatabase ignoreList = new JunkDatabase(context)) {
            assertTrue(ignoreList.insert(row));
            assertTrue(ignoreList.insert(folder));
        }

        List<DataHolder> groups = scan(null);

        // Only the app cache (1024) and the Documents temp file (300) remain; the residue, the apk
        // and the log in Download are all skipped.
        assertEquals(1024 + 300, scanner.getTotalSize());
        for (DataHolder g : groups) {
            assertFalse(g.getName().equals("卸载残留") || g.getName().equals("安装包"));
        }
    }

    @Test
    public void stopMidScanEndsWithWhatWasFound() throws Exception {
        List<DataHolder> groups = scan(new CleanCallback() {
            @Override
            public void onProgressText(String text) {
                // Turning scanning off from the first progress message stops the scan, which still
                // ends with DONE and returns the groups found so far.
                scanner.setScanning(false);
            }
        });

        assertNotNull(groups);
        assertFalse(scanner.isScanning());
        assertTrue(scanner.getTotalSize() < 1024 + 2000 + 700 + 500 + 300);
    }

    @Test
    public void cachedPicturesUnderHashNamesCountForTheGridBadge() throws Exception {
        // A 2048-byte file with no extension under tencent/cache: four fixed leading bytes, then
        // 2044 zero bytes.
        File cached = new File(root, "tencent/cache/5f3a9c0e");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0});
            out.write(new byte[2044]);
        }
        // Marks external storage as mounted before the task starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CacheScanTask pictures = CacheScanTask.getAlternateInstance();
        CountDownLatch done = new CountDownLatch(1);
        pictures.setListener(new ScanListener3() {
            @Override
            public void update(boolean running) {
            }

            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanComplete() {
                done.countDown();
            }
        });
        pictures.setCacheLimit(0);
        // Here getCacheDir is the call that starts the scan; the latch waits up to 10 seconds for
        // onScanComplete.
        pictures.getCacheDir();
        assertTrue(done.await(10, TimeUnit.SECONDS));

        // the named photo and the other files are no cached pictures
        assertTrue(pictures.isFull());
        // 2048 is this file's byte count. Its entry falls in the 1个月内 group because the file was
        // just written.
        assertEquals(2048, pictures.getAvailableSpace());
        DirectoryEntry cache = (DirectoryEntry) pictures.getItem(0);
        assertEquals("1个月内", cache.getChildren().get(0).getName());
    }

    private List<DataHolder> scan(CleanCallback also) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        List<Integer> statuses = new ArrayList<>();
        // The listener records every status and opens the latch on STATUS_DONE; progress text is
        // passed on to the optional extra callback.
        scanner.setListener(new CleanCallback() {
            @Override
            public void onScanStatusChanged(int status) {
                statuses.add(status);
                if (status == CacheSizeScanner.STATUS_DONE) {
                    done.countDown();
                }
            }

            @Override
            public void onProgressText(String text) {
                if (also != null) {
                    also.onProgressText(text);
                }
            }
        });
        scanner.setScanning(true);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Checks that DONE was the last status reported, not just one that came along the way.
        assertEquals(Integer.valueOf(CacheSizeScanner.STATUS_DONE), statuses.get(statuses.size() - 1));
        // Removes the listener so later callbacks cannot reach this scan's latch.
        scanner.setListener(null);
        return scanner.getCategories();
    }

    private static DataHolder group(List<DataHolder> groups, String name) {
        for (DataHolder g : groups) {
            if (g.getName().equals(name)) {
                return g;
            }
        }
        // A missing group fails the test with its name, rather than with a null dereference later.
        throw new AssertionError("no group " + name);
    }

    private void write(String path, int size) throws IOException {
        File file = new File(root, path);
        // Creates the parent folders first; the file is filled with size zero bytes, so its length
        // equals size.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }
}
