/*
 * Walks external storage and builds two lists of FileItems. Files whose names FileTypeUtils
 * matches and whose getFileType is 1 or 2 go to the internal list. Media files lying under folder
 * paths read from pic_table, and not in the MediaStore image index, go to the external list.
 * scan() loads those path lists and seeds a shared FileQueue, which four pool workers drain while
 * sorting files into two pending lists. When all four report through progressCallback,
 * startScanIfReady splits the pending lists into batches that add items and running totals to a
 * ProgressTracker. When every batch flag is set, notifyIfDone groups both lists by age and sends
 * EVENT_FINISH_ALL.
 */
package com.app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ll.lib.appclean.utils.SecurityAppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 需要注意item对应的file不存在的情况!!!
 * 需要注意item对应的file为0kb的情况!!!
 * 需要注意item对应的file为加密和垃圾图片删除的情况!!!
 **/
public class GarbageScanner {
    public static final int UPDATE_INTERVAL_MS = 20; // 两次刷新回调之间的最小间隔(毫秒)

    private static final int MAX_SPLIT_COUNT = 4;
    /**
     * Number of batches the media list is cut into once it reaches LARGE_LIST_LIMIT; it also sizes
     * mediaTaskDone.
     */
    private static final int SMALL_SPLIT_COUNT = 2;
    /**
     * Number of walk workers and of name-matched batches; it sizes rootScanDone and imageTaskDone,
     * so it sets how many completions each stage waits for.
     */
    private static final int SCAN_THREAD_COUNT = 4;
    /**
     * Media lists below this size run as one batch; at or above it they are split
     * SMALL_SPLIT_COUNT ways.
     */
    private static final int LARGE_LIST_LIMIT = 10000;
    /**
     * Name-matched lists below this size run as one batch; otherwise they are split
     * SCAN_THREAD_COUNT ways.
     */
    private static final int PIC_SPLIT_THRESHOLD = 300;


    /**
     * One flag per walk worker, set through progressCallback; the batch stage starts only once all
     * four are true.
     */
    private boolean[] rootScanDone = new boolean[SCAN_THREAD_COUNT];
    /**
     * One flag per name-matched batch; when there is a single batch, indexes 1 to 3 are preset
     * true so only batch 0 is awaited.
     */
    private boolean[] imageTaskDone = new boolean[SCAN_THREAD_COUNT];
    /**
     * One flag per media batch, preset the same way as imageTaskDone when the media list runs as
     * one batch.
     */
    private boolean[] mediaTaskDone = new boolean[SMALL_SPLIT_COUNT];

    /**
     * Receives each walk worker's index when it stops; the constructor routes it to markRootDone.
     */
    private ProgressCallback progressCallback;

    private ProgressTracker externalStats;
    private ProgressTracker internalStats;
    private ScanListener2 listener;
    /**
     * Read only by waitIfRecent; at its default of 0 that method sleeps only for a timestamp later
     * than now.
     */
    private long minIntervalMs = 0;
    /**
     * Entries still to be walked, shared by the four walk workers, which poll it and push
     * subdirectories back onto it.
     */
    private final FileQueue fileQueue;
    /**
     * Paths from the MediaStore image index; media batches skip any file listed here, and it is
     * cleared when the run finishes.
     */
    private final ArrayList<String> scannedPaths;
    /**
     * Folder paths decrypted from pic_table; a media file is kept only if its path contains one of
     * them.
     */
    private final ArrayList<String> ruleFolderPaths;
    /**
     * Files accepted by FileTypeUtils.isNameMatched during the walk, added under listLock by the
     * walk workers.
     */
    private ArrayList<File> nameMatchedFiles = new ArrayList<>();
    private ArrayList<File> imageFiles = new ArrayList<>(); // 用于存图片大逻辑的

    /**
     * Guards the two pending file lists during the walk, and the external item list and its stats
     * in addItem.
     */
    private final Object listLock = new Object();
    /**
     * Guards the internal item list and its stats, separately from listLock, so internal and
     * external additions do not block each other.
     */
    private final Object statsLock = new Object();
    /**
     * Time in ms of the last listener.update call; it starts at 0, so the first item always
     * triggers an update.
     */
    private final AtomicLong lastNotifyTime;
    /**
     * Items found by media batches, filled under listLock and counted into externalStats.
     */
    private List<FileItem> externalItems;
    /**
     * Items found by name-matched batches, filled under statsLock and counted into internalStats.
     */
    private List<FileItem> internalItems;
    /**
     * Selects pic_table rows whose garbage_type differs from the bound encrypted folder name.
     */
    private String selectGarbageSql = "select * from pic_table where garbage_type != ?";
    private String encryptedFolderName = "垃圾图片";

    /**
     * The trackers receive counts and size totals; a null tracker makes addItem drop items of that
     * kind, and scan does nothing when both are null.
     */
    public GarbageScanner(ProgressTracker internal, ProgressTracker external) {
        internalStats = internal;
        externalStats = external;
        fileQueue = new FileQueue();
        externalItems = new ArrayList<FileItem>();
        internalItems = new ArrayList<FileItem>();
        scannedPaths = new ArrayList<String>();
        ruleFolderPaths = new ArrayList<String>();
        lastNotifyTime = new AtomicLong();
        for (int i = 0; i < rootScanDone.length; i++) {
            rootScanDone[i] = false;
        }
        // Each walk worker calls this with its own index, 0 to 3, once it finds the queue empty.
        progressCallback = index -> {
            markRootDone(index);
        };
    }

    /**
     * Gives null for a null file or a length of 0; File.length also returns 0 for a missing file,
     * so missing and empty files are both dropped.
     */
    private FileItem createFileItem(File file) {
        if (file != null) {
            long fileLength = file.length();
            if (fileLength > 0) {
                return new FileItem(file.getAbsolutePath(), file.lastModified(), fileLength);
            }

        }
        return null;
    }

    /**
     * Dispatches imageFiles as media batches, copying each slice so the final clear does not touch
     * running batches. With 25,001 files, splitCount is 12,500 and the batches cover [0,12500) and
     * [12500,25001), the last taking the remainder.
     */
    private void scanMediaFiles() {
        int size = imageFiles.size();
        if (size < LARGE_LIST_LIMIT) {
            for (int i = 0; i < mediaTaskDone.length; i++) {
                // Flag 1 is preset before dispatch; if batch 0 finished first, it would find flag
                // 1 false and completion would never be signalled.
                mediaTaskDone[i] = i != 0;
            }
            scanMediaBatch(new ArrayList<File>(imageFiles), 0);
        } else {
            int splitCount = size / SMALL_SPLIT_COUNT;
            for (int batch = 0; batch < SMALL_SPLIT_COUNT; batch++) {
                int start = batch * splitCount;
                int end = (batch + 1) * splitCount;
                if (batch == SMALL_SPLIT_COUNT - 1) {
                    end = size;
                }
                scanMediaBatch(new ArrayList<File>(imageFiles.subList(start, end)), batch);
            }
        }
        imageFiles.clear(); // 任务派发成功再清空
    }

    /**
     * Records a walk worker as finished; an index outside 0 to 3 sets nothing but still re-checks
     * readiness.
     */
    private void markRootDone(int index) {
        if (index < SCAN_THREAD_COUNT && index >= 0) {
            rootScanDone[index] = true;
        }
        startScanIfReady();
    }

    /**
     * Records a name-matched batch as finished, then checks whether the whole run is done.
     */
    private void markImageDone(int index) {
        if (index < imageTaskDone.length && index >= 0) {
            imageTaskDone[index] = true;
        }
        notifyIfDone();
    }

    /**
     * Reads the DATA column of every external MediaStore image, newest modified first, skipping
     * empty paths. A null or empty cursor gives an empty list, any error returns the paths read so
     * far, and the cursor is closed in finally.
     */
    private ArrayList<String> queryImagePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        String[] file = new String[]{MediaStore.Images.ImageColumns.DATA};
        String order = MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, null, null, order);
            if (cursor == null || !cursor.moveToFirst()) {
                return paths;
            }
            int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            do {
                String picPath = cursor.getString(nameIndex);
                if (TextUtils.isEmpty(picPath)) {
                    continue;
                }
                paths.add(picPath);
            } while (cursor.moveToNext());

        } catch (Throwable e) {
            return paths;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable e) {
            }

        }
        return paths;
    }

    /**
     * Encrypts encryptedFolderName with the key from SecurityAppInfo, binds it into
     * selectGarbageSql and decrypts each row's encrypted_file_path, dropping empty results.
     * Returns null when there is no key; an error ends the read and returns what was collected.
     */
    private ArrayList<String> queryEncryptedPaths() {
        byte[] key = SecurityAppInfo.getSolidKey(AppContext.getContext());
        if (key == null || TextUtils.isEmpty(encryptedFolderName)) {
            return null;
        }
        // The key bytes become a String through the platform default charset before being used as
        // the cipher key.
        String newFolderNames = AppInfoProvider.encrypt(encryptedFolderName, new String(key));
        if (TextUtils.isEmpty(newFolderNames)) {
            newFolderNames = "";
        }

        Cursor cursor = null;
        SQLiteDatabase database = null;
        ArrayList<String> ecryptFolderPaths = new ArrayList<>();
        try {
            DbHelper dbHelper = new DbHelper();
            database = dbHelper.getDatabase();
            cursor = database.rawQuery(selectGarbageSql, new String[]{newFolderNames.trim()});
            while (cursor != null && cursor.moveToNext()) {
                String encryptedFilePath = cursor.getString(cursor.getColumnIndex("encrypted_file_path"));
                encryptedFilePath = DbHelper.decrypt(encryptedFilePath);
                if (TextUtils.isEmpty(encryptedFilePath)) {
                    continue;
                }
                ecryptFolderPaths.add(encryptedFilePath);
            }
        } catch (Throwable e) {

        } finally {

            try {
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Throwable e) {
            }


        }

        // The database is closed after the cursor and outside the first try, so a failed query
        // still releases a database that was opened.
        try {
            if (database != null && database.isOpen()) {
                database.close();
            }

        } catch (Throwable e) {
        }
        return ecryptFolderPaths;
    }

    /**
     * Dispatches nameMatchedFiles like scanMediaFiles, but with threshold 300 and four batches;
     * for 1,001 files splitCount is 250, giving [0,250), [250,500), [500,750) and [750,1001).
     */
    private void scanNameMatchedFiles() {
        int size = nameMatchedFiles.size();
        if (size < PIC_SPLIT_THRESHOLD) {
            for (int ii = 0; ii < imageTaskDone.length; ii++) {
                // Only batch 0 runs, so flags 1 to 3 are preset true before dispatch.
                imageTaskDone[ii] = ii != 0;
            }
            scanNameMatchedBatch(new ArrayList<File>(nameMatchedFiles), 0);
        } else {
            int splitCount = size / SCAN_THREAD_COUNT;
            for (int batch = 0; batch < SCAN_THREAD_COUNT; batch++) {
                int start = batch * splitCount;
                int end = (batch + 1) * splitCount;
                if (batch == SCAN_THREAD_COUNT - 1) {
                    end = size;
                }
                scanNameMatchedBatch(new ArrayList<File>(nameMatchedFiles.subList(start, end)), batch);
            }
        }
        // Batches hold their own copies, so clearing the pending list does not change them.
        nameMatchedFiles.clear();
    }

    /**
     * On a pool thread, keeps only files under a rule folder that are not in the MediaStore index.
     * Each nonempty file becomes an external item, flagged as an image when getMediaType gives 1.
     * The batch is marked done at the end, even for an empty list.
     */
    private void scanMediaBatch(ArrayList<File> files, int index) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (files != null && files.size() > 0) {
                    for (File file : files) {
                        if (file == null) {
                            continue;
                        }
                        if (!isInRuleFolder(file)) {
                            continue;
                        }

                        // scannedPaths is an ArrayList, so each check scans every MediaStore path
                        // in turn.
                        if (scannedPaths.contains(file.getAbsolutePath())) {
                            continue;
                        }
                        int fileType = FileTypeUtils.getMediaType(file.getAbsolutePath());
                        FileItem fileItem = createFileItem(file);
                        if (fileItem != null) {
                            fileItem.isImage = (fileType == 1);
                            addItem(true, fileItem);
                            throttledUpdate();
                        }


                    }
                }
                markMediaDone(index);
            }
        });
    }

    /**
     * Records a media batch as finished, then checks for overall completion.
     */
    private void markMediaDone(int index) {
        if (index < mediaTaskDone.length && index >= 0) {
            mediaTaskDone[index] = true;
        }
        notifyIfDone();
    }

    /**
     * Entry point; same as calling scan directly.
     */
    public void start() {
        scan();
    }

    /**
     * Calls listener.update at most once per UPDATE_INTERVAL_MS across all batch threads. With the
     * last update at 1,000 ms, an item at 1,015 ms is skipped and one at 1,021 ms fires. The lock
     * on lastNotifyTime keeps the check and the set together.
     */
    private void throttledUpdate() {
        synchronized (lastNotifyTime) {
            long lastTime = lastNotifyTime.get();
            if (System.currentTimeMillis() - lastTime > UPDATE_INTERVAL_MS) {
                if (listener != null) {
                    listener.update();
                }
                lastNotifyTime.set(System.currentTimeMillis());

            }
        }
    }

    /**
     * Appends the item to its side's list and adds its size to that tracker's total, then sets the
     * selected size equal to the new total. Null items, or a null tracker for that side, are
     * ignored.
     */
    private void addItem(boolean external, FileItem item) {
        if (item == null) {
            return;
        }
        if (external) {
            if (externalStats == null) {
                return;
            }
            synchronized (listLock) {
                externalItems.add(item);
                externalStats.fileCount++;
                externalStats.setTotalSize(externalStats.getTotalSize() + item.size);
                externalStats.setSelectedSize(externalStats.getTotalSize());
            }

        } else {
            if (internalStats == null) {
                return;
            }
            synchronized (statsLock) {
                internalItems.add(item);
                internalStats.fileCount++;
                internalStats.setTotalSize(internalStats.getTotalSize() + item.size);
                internalStats.setSelectedSize(internalStats.getTotalSize());
            }
        }
    }

    /**
     * Runs once all four walk workers have reported. It resets every flag array, then dispatches
     * the name-matched and media batches. Because this method and notifyIfDone share the instance
     * monitor, a batch that ends early cannot test completion until both dispatches and their flag
     * presets are done.
     */
    private synchronized void startScanIfReady() {
        if (allTrue(rootScanDone)) {
            for (int ii = 0; ii < rootScanDone.length; ii++) {
                rootScanDone[ii] = false;
            }
            for (int ii = 0; ii < imageTaskDone.length; ii++) {
                imageTaskDone[ii] = false;
            }
            for (int ii = 0; ii < mediaTaskDone.length; ii++) {
                mediaTaskDone[ii] = false;
            }
            scanNameMatchedFiles();
            scanMediaFiles();
        }
    }

    /**
     * Gives false for a null or empty array, and true only when every element is true.
     */
    private boolean allTrue(boolean[] array) {
        if (array == null || array.length <= 0) {
            return false;
        }
        for (boolean b : array) {
            if (!b) {
                return false;
            }
        }
        return true;
    }

    public boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Puts a walked file into nameMatchedFiles when its name matches, or else into imageFiles when
     * getMediaType gives 1 or 2. Other files are dropped, and exceptions are printed and ignored.
     */
    private void classifyFile(final File file) {
        if (file == null) {
            return;
        }
        try {
            if (FileTypeUtils.isNameMatched(file.getName())) {
                synchronized (listLock) {
                    nameMatchedFiles.add(file);
                }
            } else {
                int fileType = FileTypeUtils.getMediaType(file.getAbsolutePath());
                if (fileType == 1 || fileType == 2) {
                    synchronized (listLock) {
                        imageFiles.add(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain file is classified at once. For a directory, its non-skipped subdirectories are
     * queued for any walk worker and its files are classified. A directory whose listFiles gives
     * null or nothing is left as is.
     */
    private void scanDirectory(final File dir) {
        if (dir == null) {
            return;
        }
        if (dir.isFile()) {
            classifyFile(dir);
            return;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            if (file.isDirectory()) {
                if (!FileTypeUtils.isSkippedPath(file.getAbsolutePath())) {
                    // The queue is shared with the other walk workers, so additions are serialized
                    // on it.
                    synchronized (fileQueue) {
                        fileQueue.add(file);
                    }
                }

            } else {
                classifyFile(file);
            }

        }
    }

    /**
     * On a pool thread, keeps files whose getFileType is 1 or 2. Each nonempty file becomes an
     * internal item, flagged as an image for type 1. The batch is marked done at the end, even for
     * a null or empty list.
     */
    private void scanNameMatchedBatch(ArrayList<File> files, int index) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {

                if (files != null && files.size() != 0) {
                    for (File file : files) {
                        if (file == null) {
                            continue;
                        }
                        int fileType = FileTypeUtils.getFileType(file.getAbsolutePath());
                        if (fileType != 1 && fileType != 2) {
                            continue;
                        }
                        FileItem fileItem = createFileItem(file);
                        if (fileItem != null) {
                            fileItem.isImage = (fileType == 1);
                            addItem(false, fileItem);
                            throttledUpdate();
                        }

                    }
                }
                markImageDone(index);

            }
        });
    }

    /**
     * Sets the window that waitIfRecent compares against.
     */
    public void setMinIntervalMs(long ms) {
        minIntervalMs = ms;
    }

    public void setListener(ScanListener2 sl) {
        listener = sl;
    }

    /**
     * Sleeps one second when time lies less than minIntervalMs before now. A null time throws
     * NullPointerException on unboxing, and an interrupt is printed and ends the wait.
     */
    public void waitIfRecent(final Long time) {
        try {
            if (System.currentTimeMillis() - time < minIntervalMs) {
                Thread.sleep(1 * 1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Seeds the queue from the storage root. The entries of each child directory are queued, files
     * included, and scanDirectory later classifies those files. Files at the root are classified
     * at once unless skipped. An empty queue ends the run with EVENT_FINISH_ALL; otherwise four
     * pool workers drain it.
     */
    private void scanExternalStorage() {
        fileQueue.clear();
        final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!TextUtils.isEmpty(rootPath)) {
            File rootFile = new File(rootPath);
            File[] childFiles = rootFile.listFiles();
            if (childFiles != null && childFiles.length > 0) {
                for (File childFile : childFiles) {
                    if (childFile == null) {
                        continue;
                    }
                    try {
                        if (childFile.isDirectory()) {
                            File[] files = childFile.listFiles();
                            if (files == null || files.length <= 0) {
                                continue;
                            }
                            for (File file : files) {
                                if (file == null || !FileTypeUtils.isSkippedPath(file.getAbsolutePath())) {
                                    fileQueue.add(file);
                                }

                            }
                        } else {
                            if (FileTypeUtils.isSkippedPath(childFile.getAbsolutePath())) {
                                continue;
                            }
                            classifyFile(childFile);
                        }

                    } catch (Throwable e) {
                        // A failure on one root child skips only that child.
                        continue;
                    }

                }
            }
        }
        if (fileQueue.isEmpty()) {
            if (listener != null) {
                listener.onProgressChanged(EventCode.EVENT_FINISH_ALL);
            }
        } else {
            for (int i = 0; i < SCAN_THREAD_COUNT; i++) {
                final int index = i;
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each worker walks one polled entry at a time until it finds the queue
                        // empty, then reports its index so startScanIfReady can count it.
                        while (true) {
                            if (!fileQueue.isEmpty()) {
                                File file = fileQueue.poll();
                                if (file != null && file.exists()) {
                                    scanDirectory(file);
                                }
                            } else {
                                break;
                            }

                        }
                        if (progressCallback != null) {
                            progressCallback.onProgress(index);
                        }
                    }
                });

            }

        }
    }

    /**
     * Does nothing when both trackers are null or external storage is not mounted. Otherwise it
     * loads the rule folders and MediaStore paths, resets the shared lists and starts the walk.
     * The rest runs on pool threads and ends in listener.onProgressChanged.
     */
    public void scan() {
        if (internalStats == null && externalStats == null) {
            return;
        }
        if (!isExternalStorageMounted()) {
            return;
        }
        // Both queries run on the calling thread before the walk starts, because the media batches
        // read the lists they fill.
        ArrayList<String> encryptedPaths = queryEncryptedPaths();
        ArrayList<String> imagePaths = queryImagePaths(AppContext.getContext());
        scannedPaths.clear();
        ruleFolderPaths.clear();
        nameMatchedFiles.clear();
        fileQueue.clear();
        if (encryptedPaths != null) {
            ruleFolderPaths.addAll(encryptedPaths);
        }
        scannedPaths.addAll(imagePaths);
        scanExternalStorage();
    }

    /**
     * Sorts in place, newest lastModified first; null entries go after all non-null ones and
     * compare equal to each other.
     */
    public void sortByDateDesc(List<FileItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        Collections.sort(items, new Comparator<FileItem>() {
            @Override
            public int compare(FileItem o1, FileItem o2) {
                if (o1 != null && (o2 == null || o1.lastModified > o2.lastModified)) {
                    return -1;
                }
                if (o2 != null && (o1 == null || o1.lastModified < o2.lastModified)) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Puts each item into an age group under info: older than 15,552,000,000 ms (180 days),
     * 7,776,000,000 ms (90 days) or 2,592,000,000 ms (30 days), or newer than that. A file 100
     * days old is 8,640,000,000 ms old and goes to the 90-day group. The sort is done on a copy,
     * so the caller's list keeps its order and each group gets its files newest first. Nothing
     * happens for an empty list or for an info that is not a DirectoryEntry.
     */
    public void categorizeByAge(List<FileItem> items, ProgressReporter info) {
        if (items == null || items.size() == 0) {
            return;
        }
        List<FileItem> tempList = new ArrayList<FileItem>(items);
        if (info == null) {
            return;
        }
        if (!(info instanceof DirectoryEntry)) {
            return;
        }

        sortByDateDesc(tempList);
        for (FileItem file : tempList) {
            long oldTime = System.currentTimeMillis() - file.lastModified;
            if (oldTime > 15552000000L) {
                // An existing group with this name is reused; otherwise a new unchecked group is
                // created, given this file and added to info.
                JunkGroup group = ((DirectoryEntry) info).findChildByName("6\u4e2a\u6708\u524d");
                if (group == null) {
                    JunkGroup newGroup = new JunkGroup();
                    newGroup.setName("6\u4e2a\u6708\u524d");
                    newGroup.setChecked(false);
                    newGroup.addItem(file);
                    ((DirectoryEntry) info).addChild(newGroup);
                } else {
                    group.addItem(file);

                }

            } else if (oldTime > 7776000000L) {
                JunkGroup group = ((DirectoryEntry) info).findChildByName("3\u4e2a\u6708\u524d");
                if (group == null) {
                    JunkGroup newGroup = new JunkGroup();
                    newGroup.setName("3\u4e2a\u6708\u524d");
                    newGroup.setChecked(false);
                    newGroup.addItem(file);
                    ((DirectoryEntry) info).addChild(newGroup);
                } else {
                    group.addItem(file);

                }
            } else if (oldTime > 2592000000L) {
                JunkGroup group = ((DirectoryEntry) info).findChildByName("1\u4e2a\u6708\u524d");
                if (group == null) {
                    JunkGroup newGroup = new JunkGroup();
                    newGroup.setName("1\u4e2a\u6708\u524d");
                    newGroup.setChecked(false);
                    newGroup.addItem(file);
                    ((DirectoryEntry) info).addChild(newGroup);
                } else {
                    group.addItem(file);

                }
            } else {
                JunkGroup group = ((DirectoryEntry) info).findChildByName("1\u4e2a\u6708\u5185");
                if (group == null) {
                    JunkGroup newGroup = new JunkGroup();
                    newGroup.setName("1\u4e2a\u6708\u5185");
                    newGroup.setChecked(false);
                    newGroup.addItem(file);
                    ((DirectoryEntry) info).addChild(newGroup);
                } else {
                    group.addItem(file);

                }
            }

        }
    }

    /**
     * Case-insensitive substring test against each non-empty folder path. An empty path or an
     * empty folder list gives false.
     */
    private boolean isInRuleFolder(File pic) {
        if (pic == null || TextUtils.isEmpty(pic.getAbsolutePath())) {
            return false;
        }
        synchronized (ruleFolderPaths) {
            if (ruleFolderPaths.size() > 0) {
                for (String folderPath : ruleFolderPaths) {
                    if (TextUtils.isEmpty(folderPath)) {
                        continue;
                    }
                    // The match is by substring anywhere in the lowercased path, so folder /a/b
                    // matches both /x/a/b/c.jpg and /a/bc.jpg.
                    if (pic.getAbsolutePath().toLowerCase().contains(folderPath.toLowerCase())) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Once every name-matched and media batch has reported, resets the flags and clears the
     * MediaStore and rule folder lists. It then groups both item lists by age into their trackers
     * and sends EVENT_FINISH_ALL.
     */
    private synchronized void notifyIfDone() {
        if (allTrue(imageTaskDone) && allTrue(mediaTaskDone)) {
            for (int ii = 0; ii < imageTaskDone.length; ii++) {
                imageTaskDone[ii] = false;
            }
            for (int ii = 0; ii < mediaTaskDone.length; ii++) {
                mediaTaskDone[ii] = false;
            }
            scannedPaths.clear();
            ruleFolderPaths.clear();
            categorizeByAge(internalItems, internalStats);
            categorizeByAge(externalItems, externalStats);
            if (listener != null) {
                listener.onProgressChanged(EventCode.EVENT_FINISH_ALL);
            }
        }
    }

    /**
     * Implemented by the constructor's lambda; each walk worker calls it once with its index.
     */
    public interface ProgressCallback {
        void onProgress(int index);
    }

}
