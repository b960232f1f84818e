/*
 * Builds and keeps per-category counts and byte sizes of the device's media and files, and reports
 * them to listeners through notifyChange and notifyState. startScan, normally run on a worker
 * thread by startScanAsync, first sets Video and Music from MediaStore aggregate queries. It then
 * groups images into named folders with scanImages, and finally walks external storage and the
 * trash folder for documents, archives and apk files. All results live in shared fields of the
 * single instance: the stats map, the image groups with their ordered bucketNames, and the doc,
 * apk and zip lists with their running byte totals. notifyState is sent 0 after the media step, 1
 * while files are walked, 2 at the end and 3 after removals.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MediaScanner extends BaseManager {

    /**
     * Created lazily by getInstance; volatile so the double-checked lock publishes a fully built
     * object to other threads.
     */
    private static volatile MediaScanner instance;

    // 文档存储类
    private ArrayList<TrackingInfo> docs;
    /**
     * Files with the apk extension; apkSize, zipSize and docSize hold the summed byte lengths of
     * the matching lists and are zeroed only when those lists are cleared.
     */
    private ArrayList<TrackingInfo> apks;
    /**
     * Holds files with the zip, rar, iso and 7z extensions.
     */
    private ArrayList<TrackingInfo> zips;
    private long docSize;
    private long apkSize;
    private long zipSize;

    // 图片存储类
    private int fileCount;
    /**
     * Total bytes of the images counted in fileCount, including those added from the image2 folder
     * walk; both are zeroed at the start of each scanImages.
     */
    private long imageSize;
    /**
     * Display order of the image groups: ordinary buckets in first-seen cursor order, with the
     * fixed labels inserted near the front after the query.
     */
    private ArrayList<String> bucketNames;
    /**
     * Images keyed by group name, either a MediaStore bucket name or one of the fixed labels
     * chosen through ImageClassifier or addWeChatImage.
     */
    private HashMap<String, ArrayList<TrackingInfo>> groups;

    private Context context;
    /**
     * Set true by startScanAsync before each scan; while false, queryMediaStats and queryPictures
     * return without querying.
     */
    private boolean state = false;
    /**
     * True while startScan runs, so startScanAsync can ignore a second request.
     */
    private boolean scanning = false;

    /**
     * Supplies the sort order strings and per-category selection clauses used in the MediaStore
     * queries.
     */
    private FileCategories selector;
    /**
     * Every category in a fixed order; startScan uses it to seed stats with zero entries.
     */
    public static FileCategories.FileCategory[] categories;

    /**
     * Latest count and byte size per category, handed out live by getStats; entries are
     * overwritten in place by updateStats.
     */
    private HashMap<FileCategories.FileCategory, SizeInfo> stats;

    /**
     * Files added since the last progress push; scanDocumentFiles flushes stats and notifies once
     * it reaches 20, then zeroes it.
     */
    private long pendingCount;

    /**
     * When set, the image cursor loop and the image2 directory walk stop at their next check.
     */
    private boolean cancelled = false;

    static {
        categories = new FileCategories.FileCategory[7];
        categories[0] = FileCategories.FileCategory.Picture;
        categories[1] = FileCategories.FileCategory.Music;
        categories[2] = FileCategories.FileCategory.Video;
        categories[3] = FileCategories.FileCategory.Doc;
        categories[4] = FileCategories.FileCategory.Apk;
        categories[5] = FileCategories.FileCategory.Zip;
        categories[6] = FileCategories.FileCategory.Other;
    }

    /**
     * Private so instances come only from getInstance; stats starts empty and is seeded by
     * startScan.
     */
    private MediaScanner(Context context) {
        this.stats = new HashMap<FileCategories.FileCategory, SizeInfo>();
        this.context = context;
        this.selector = new FileCategories(context);
    }


    /**
     * Adds a file with an image extension to the group under the fixed label below, creating that
     * group on first use. Its name is placed in bucketNames just after the first of the isQq,
     * screenshot or camera labels found; when none is present indexOf gives -1, so index + 1 is 0
     * and the label goes first. The size from getFileInfo is added to imageSize.
     */
    private void addWeChatImage(String file) {
        String ext = DocumentUtils.getExtension(file);
        if (DocumentUtils.isImageExtension(ext)) {
            TrackingInfo dto = this.toFileInfo(file);
            if (dto != null) {
                String folderName = "微信";
                ArrayList<TrackingInfo> list = groups.get(folderName);
                if (list == null) {
                    list = new ArrayList<TrackingInfo>();
                    groups.put(folderName, list);
                    // 插入列表
                    int index = bucketNames.indexOf("QQ接收图片");
                    if (index == -1) {
                        index = bucketNames.indexOf("屏幕截图");
                        if (index == -1) {
                            index = bucketNames.indexOf("相机");
                        }
                    }
                    bucketNames.add(index + 1, folderName);
                }
                this.fileCount++;
                this.imageSize += dto.duration;
                list.add(dto);
            }
        }
    }

    /**
     * 将文件路径转换为文件信息
     */
    private TrackingInfo toFileInfo(String path) {
        // A null or empty path gives null, which callers treat as a file to skip.
        if (path == null || path.equals(""))
            return null;
        return DocumentUtils.getFileInfo(path, 0);
    }

    /**
     * 按排序方式获取图片列表，并按文件夹分组
     */
    private synchronized void scanImages(Context context, DocumentSorter.SortType sortType) {

        // Without a context nothing is reset, so an earlier grouping stays as it was.
        if (context == null)
            return;
        if (groups == null)
            groups = new HashMap<String, ArrayList<TrackingInfo>>();
        if (bucketNames == null)
            bucketNames = new ArrayList<String>();
        // The same map and list objects handed out by getFolderMap and getBucketNames are emptied
        // and refilled in place rather than replaced.
        groups.clear();
        bucketNames.clear();
        fileCount = 0;
        imageSize = 0;
        // 查询图片
        String sortOrder = selector.getSortOrder(sortType);
        String[] projection = {"_id", "_data", "bucket_id",
                "bucket_display_name", "_size", "title", "date_modified", "mime_type"};
        Cursor cursor = null;
        try {
            // A failed query is only logged; cursor then stays null and only the image2 walk below
            // runs.
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                int column_id = cursor.getColumnIndex("_id");
                int column_index = cursor.getColumnIndex("_data");
                int column_bucket_display_name = cursor.getColumnIndex("bucket_display_name");
                int column_size = cursor.getColumnIndex("_size");
                int column_title = cursor.getColumnIndex("title");
                int column_mime = cursor.getColumnIndex("mime_type");
                // Rewinds before the loop so the first moveToNext lands on the first row.
                cursor.moveToPosition(-1);
                String path;
                int id;
                long size;
                String title;
                String mime;
                String bucket;
                TrackingInfo dto;
                String suffix;
                while (cursor.moveToNext()) {
                    // A cancel stops reading rows, but the fixed labels and Picture stats below
                    // are still applied to what was read.
                    if(cancelled) {
						break;
					}
                    bucket = cursor.getString(column_bucket_display_name);
                    path = cursor.getString(column_index);
                    id = cursor.getInt(column_id);
                    size = cursor.getLong(column_size);
                    title = cursor.getString(column_title);
                    mime = cursor.getString(column_mime);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    // Rows whose file is gone from disk are skipped and not counted.
                    File file = new File(path);
                    if (file.exists()) {
                        String folder = getFolderName(context, path, bucket);
                        // Fields are reused: priority holds the MediaStore id, action the title,
                        // duration the byte size, content the path and url the MIME type;
                        // removeDocs and addWeChatImage read duration as bytes too.
                        dto = new TrackingInfo();
                        dto.priority = id;
                        dto.action = title;
                        dto.duration = size;
                        dto.content = path;
                        dto.url = mime;
                        this.fileCount++;
                        this.imageSize += size;
                        // Folders matched by ImageClassifier go under fixed labels that are not
                        // added to bucketNames here; any other image is grouped by its
                        // bucket_display_name, which joins bucketNames when first seen.
                        if (ImageClassifier.isCamera(folder)) {
                            suffix = "相机";
                            ArrayList<TrackingInfo> list = groups.get(suffix);
                            if (list == null) {
                                list = new ArrayList<TrackingInfo>();
                                groups.put(suffix, list);
                            }
                            list.add(dto);
                        } else if (ImageClassifier.isScreenshot(folder)) {
                            suffix = "屏幕截图";
                            ArrayList<TrackingInfo> list = groups.get(suffix);
                            if (list == null) {
                                list = new ArrayList<TrackingInfo>();
                                groups.put(suffix, list);
                            }
                            list.add(dto);
                        } else if (ImageClassifier.isQq(folder)) {
                            suffix = "QQ接收图片";
                            ArrayList<TrackingInfo> list = groups.get(suffix);
                            if (list == null) {
                                list = new ArrayList<TrackingInfo>();
                                groups.put(suffix, list);
                            }
                            list.add(dto);
                        } else {
                            ArrayList<TrackingInfo> list = groups.get(bucket);
                            if (list == null) {
                                list = new ArrayList<TrackingInfo>();
                                groups.put(bucket, list);
                                this.bucketNames.add(bucket);
                            }
                            list.add(dto);
                        }
                    }
                }
                // Each fixed label present is inserted at index 0 in turn, so the list ends up
                // starting with camera, then screenshot, then the isQq label. Example: buckets A
                // and B with camera and isQq groups present end as camera, isQq label, A, B.
                ArrayList<TrackingInfo> qq = groups.get("QQ接收图片");
                if (qq != null)
                    bucketNames.add(0, "QQ接收图片");
                ArrayList<TrackingInfo> screen = groups.get("屏幕截图");
                if (screen != null)
                    bucketNames.add(0, "屏幕截图");
                ArrayList<TrackingInfo> camera = groups.get("相机");
                if (camera != null)
                    bucketNames.add(0, "相机");
                updateStats(FileCategories.FileCategory.Picture, fileCount, imageSize);
            }
            cursor.close();
        }

        // 加载WeChat
        String wx = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ImageClassifier.getCameraDirName();
        File wxDir = this.findImageDir(new File(wx));
        if (wxDir != null && wxDir.exists()) {
            this.scanDirectory(wxDir);
            // Pushes Picture stats again so they include the files added by the walk.
            this.updateStats(FileCategories.FileCategory.Picture, this.fileCount, this.imageSize);
        }
    }

    /**
     * Recursively visits dir and sends each regular file to addWeChatImage; a plain file passed in
     * directly is added too. An error is logged and ends the walk there, keeping what was already
     * added.
     */
    private void scanDirectory(File dir) {
        try {
            if (dir == null || !dir.exists())
                return;
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if(this.cancelled)
                            return;
                        if (file.isDirectory()) {
                            this.scanDirectory(file);
                        } else {
                            this.addWeChatImage(file.getPath());
                        }
                    }
                }
            } else {
                this.addWeChatImage(dir.getPath());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Runs the full file walk only when docs is null or empty; otherwise it republishes the totals
     * already held. The whole method holds the instance lock, so removeDocs and clear wait for a
     * walk to finish.
     */
    private boolean scanDocuments() {
        synchronized (this) {
            // cached is true when there is nothing to reuse; then all three lists and totals are
            // emptied so the fresh walk starts from zero.
            boolean cached = docs == null || docs.isEmpty();
            if (docs == null) {
                docs = new ArrayList<TrackingInfo>();
            } else if (cached) {
                docs.clear();
                docSize = 0;
            }
            if (apks == null) {
                apks = new ArrayList<TrackingInfo>();
            } else if (cached) {
                apks.clear();
                apkSize = 0;
            }
            if (zips == null) {
                zips = new ArrayList<TrackingInfo>();
            } else if (cached) {
                zips.clear();
                zipSize = 0;
            }
            if (!cached) {
                this.updateStats(FileCategories.FileCategory.Doc, docs.size(), docSize);
                this.updateStats(FileCategories.FileCategory.Apk, apks.size(), apkSize);
                this.updateStats(FileCategories.FileCategory.Zip, zips.size(), zipSize);
                return false;
            }
            // Zeroes the three categories and notifies with state 1 so listeners see the walk as
            // started.
            this.updateStats(FileCategories.FileCategory.Doc, 0, 0);
            this.updateStats(FileCategories.FileCategory.Apk, 0, 0);
            this.updateStats(FileCategories.FileCategory.Zip, 0, 0);
            notifyChange();
            notifyState(1);

            File sdcard = Environment.getExternalStorageDirectory();
            scanDocumentFiles(sdcard);

            // Files under the trash folder are counted as well when its path is set and exists.
            String path = FileDeleter.getTrashPath();
            if (!TextUtils.isEmpty(path)) {
                File trash = new File(path);
                if (trash.exists()) {
                    scanDocumentFiles(trash);
                }
            }
            this.updateStats(FileCategories.FileCategory.Doc, docs.size(), docSize);
            this.updateStats(FileCategories.FileCategory.Apk, apks.size(), apkSize);
            this.updateStats(FileCategories.FileCategory.Zip, zips.size(), zipSize);
            return false;
        }
    }

    /*
    *
    * 递归扫描文件，耗时操作
    */
    private void scanDocumentFiles(File dir) {
        // Depth-first walk; a null listFiles result, as for an unreadable or non-directory path,
        // ends this branch quietly.
        if (dir == null) return;
        try {
            File[] files = dir.listFiles();
            if (files == null)
                return;
            for (int i = 0; i < files.length; i++) {
                // skip hidden files
                if (FileSystemHelper.isHidden(files[i]))
                    continue;
                if (files[i].isDirectory()) {
                    // A directory is entered only when its canonical path equals its absolute
                    // path, which skips symbolic links and so avoids loops and double counting.
                    String cano = files[i].getCanonicalPath();
                    if (cano.equals(files[i].getAbsolutePath())) {
                        scanDocumentFiles(files[i]);
                    }
                } else {
                    String fileName = files[i].getName();
                    String ext = DocumentUtils.getExtension(fileName);
                    // Check the extension name of the docs , apks , zips
                    TrackingInfo fi = toFileInfo(files[i].getPath());
                    if (fi == null)
                        continue;
                    // The extension picks the list: apk first, then the four archive types, then
                    // whatever DocumentUtils accepts as a document; other files are ignored but
                    // still reach the flush check.
                    if (ext.equals("apk")) {
                        apks.add(fi);
                        // Sizes come from File.length, not from the TrackingInfo.
                        apkSize += files[i].length();
                        pendingCount++;
                    } else if (ext.equals("zip") || ext.equals("rar") || ext.equals("iso") || ext.equals("7z")) {
                        zips.add(fi);
                        zipSize += files[i].length();
                        pendingCount++;
                    } else if (DocumentUtils.isDocumentExtension(ext)) {
                        docs.add(fi);
                        docSize += files[i].length();
                        pendingCount++;
                        Log.d("DocScanDebug", "addDoc: " + fi.content);
                        // The first document found triggers an immediate push so listeners see Doc
                        // become non-empty without waiting for a batch.
                        if (docs.size() == 1) {
                            updateStats(FileCategories.FileCategory.Doc, docs.size(), docSize);
                            notifyChange();
                            notifyState(1);
                        }
                    }

                    // Every 20 added files all three categories are pushed and listeners notified,
                    // limiting how often updates fire during a long walk. The counter is a field,
                    // so a remainder under 20 carries into the next scan.
                    if (pendingCount >= 20) {
                        this.updateStats(FileCategories.FileCategory.Doc, docs.size(), docSize);
                        this.updateStats(FileCategories.FileCategory.Apk, apks.size(), apkSize);
                        this.updateStats(FileCategories.FileCategory.Zip, zips.size(), zipSize);
                        notifyChange();
                        notifyState(1);
                        pendingCount = 0;
                    }

                }
            }
        } catch (Throwable t) {
            // An error ends the rest of this directory but keeps the files already added.
            t.printStackTrace();
        }
    }

    /**
     * Reads the count and total size of matching rows in one aggregate query, using the selection
     * FileCategories gives for the type. Returns true only when a row came back and stats were
     * updated; a null cursor leaves the earlier stats in place.
     */
    private boolean queryMediaStats(FileCategories.FileCategory type, Uri uri) {
        if (this.state == false || selector == null)
            return false;

        String[] colums = new String[]{"COUNT(_size)", "SUM(_size)"};
        Cursor cursor = null;
        try {
            cursor = this.context.getContentResolver().query(uri, colums, this.selector.getSelection(type), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor == null)
            return false;

        if (cursor.moveToNext()) {
            // Columns 0 and 1 follow the projection order: COUNT first, then SUM.
            this.updateStats(type, cursor.getLong(0), cursor.getLong(1));
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Set the ready state
     *
     * @param ready is ready
     */
    public static boolean setState(MediaScanner scanner, boolean ready) {
        scanner.state = ready;
        return scanner.state;
    }


    /**
     * Regroups images sorted by date and copies the resulting fileCount and imageSize into stats
     * for the given type.
     */
    private boolean queryPictures(FileCategories.FileCategory type, Uri uri) {
        if (this.state == false || selector == null)
            return false;

        this.scanImages(this.context, DocumentSorter.SortType.date);
        if (this.groups != null) {
            this.updateStats(type, this.fileCount, this.imageSize);
        }
        return false;
    }

    /**
     * Returns the folder of filePath relative to the storage volume holding it, used for
     * ImageClassifier matching. It falls back to sdcard for missing input, a bucket equal to the
     * storage root, or a path on no known volume, and to the bare bucket name when the bucket is
     * absent from the path.
     */
    private String getFolderName(Context context, String filePath, String bucketName) {
        if (context == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(bucketName)) {
            return "sdcard";
        }
        try {
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (TextUtils.isEmpty(sdcard)) {
                return "sdcard";
            }
            if (bucketName.equals(sdcard)) {
                return "sdcard";
            }
            // Position of the volume root plus a slash; when the primary root is absent,
            // StorageManager's getVolumePaths, called by reflection, supplies other roots to try.
            int lastIndex = filePath.lastIndexOf(sdcard + "/");
            String key = sdcard;
            if (lastIndex == -1) {
                try {
                    StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                    Method method = sm.getClass().getMethod("getVolumePaths");
                    String[] paths;
                    paths = (String[]) method.invoke(sm);
                    if (paths != null && paths.length > 0) {
                        for (int i = 0; i < paths.length; i++) {
                            lastIndex = filePath.lastIndexOf(paths[i] + "/");
                            if (lastIndex != -1) {
                                key = paths[i];
                                break;
                            }
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            if (lastIndex == -1) {
                return "sdcard";
            }
            int key_index = filePath.lastIndexOf(bucketName + "/");
            if (key_index == -1) {
                return bucketName;
            }
            if (key_index == (lastIndex + 1 + key.length() + 1)) {
                return bucketName;
            }
            // 在分区内，真实文件夹目录
            String realBucketName = filePath.substring(lastIndex + 1 + key.length(), key_index) + bucketName;
            return realBucketName;
        } catch (Throwable t) {
            t.printStackTrace();
            return "sdcard";
        }
    }

    /**
     * Depth-first search for the first subdirectory whose absolute path ends with image2, checking
     * each child before descending into it; null when none exists or on any error.
     */
    private File findImageDir(File dir) {
        try {
            if (dir == null || !dir.exists())
                return null;
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            String path = files[i].getAbsolutePath();
                            if (path.endsWith("image2")) {
                                return files[i];
                            }
                            File file = findImageDir(files[i]);
                            if (file != null) {
                                return file;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * The argument is ignored; the instance always holds AppContext.getContext().
     */
    public static MediaScanner getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, the
        // inner one stops two threads both creating it.
        if (MediaScanner.instance == null) {
            synchronized (MediaScanner.class) {
                if (MediaScanner.instance == null) {
                    MediaScanner.instance = new MediaScanner(AppContext.getContext());
                }
            }
        }
        return MediaScanner.instance;
    }

    /**
     * Scans images only on first access; later calls return the same map as last filled, and it
     * stays null when the context is null.
     */
    @SuppressLint("NULL_DEREFERENCE")
    public HashMap<String, ArrayList<TrackingInfo>> getFolderMap() {
        if (groups == null) {
            this.scanImages(this.context, DocumentSorter.SortType.date);
        }
        return groups;
    }

    /**
     * Clears the flags, runs BaseManager's onReset and drops the shared instance, so the next
     * getInstance builds a fresh one while holders of this object keep using it.
     */
    public void reset() {
        this.state = false;
        this.cancelled = false;
        this.onReset();
        instance = null;
    }

    /**
     * Returns the live apk list, not a copy, whatever the sort type; an empty new list before any
     * document scan.
     */
    public ArrayList<TrackingInfo> getApks(DocumentSorter.SortType type) {
        return apks == null ? new ArrayList<TrackingInfo>() : apks;
    }


    /**
     * if the stat not init  ,we init it
     */
    public void startScan() {
        // Runs synchronously in order: media aggregates, image grouping, then the document walk;
        // scanning stays true throughout so startScanAsync does not start another run.
        this.scanning = true;
        if (stats == null || stats.isEmpty()) {
            for (FileCategories.FileCategory category : MediaScanner.categories) {
                this.updateStats(category, 0, 0);
            }
        }
        Uri videoFileUri = MediaStore.Video.Media.getContentUri("external");
        this.queryMediaStats(FileCategories.FileCategory.Video, videoFileUri);
        Uri audioFileUri = MediaStore.Audio.Media.getContentUri("external");
        this.queryMediaStats(FileCategories.FileCategory.Music, audioFileUri);
        Uri pictureuri = MediaStore.Images.Media.getContentUri("external");
        this.queryPictures(FileCategories.FileCategory.Picture, pictureuri);
        // State 0 marks the media and picture totals as ready before the slower file walk.
        notifyChange();
        notifyState(0);
        this.scanDocuments();
        this.scanning = false;
        notifyChange();
        notifyState(2);

    }


    /**
     * Overwrites, rather than adds to, the entry for the type, creating it when absent; it sends
     * no notification, so callers do that themselves.
     */
    public void updateStats(FileCategories.FileCategory type, long count, long size) {
        if (stats == null) {
            return;
        }
        SizeInfo info = stats.get(type);
        if (info == null) {
            info = new SizeInfo();
            stats.put(type, info);
        }
        info.count = count;
        info.size = size;
    }

    public ArrayList<TrackingInfo> getZips(DocumentSorter.SortType type) {
        return zips == null ? new ArrayList<TrackingInfo>() : zips;
    }

    public ArrayList<String> getBucketNames() {
        if (bucketNames == null) {
            this.scanImages(this.context, DocumentSorter.SortType.date);
        }
        return bucketNames;
    }

    public boolean isScanning() {
        return this.scanning;
    }


    public HashMap<FileCategories.FileCategory, SizeInfo> getStats() {
        return this.stats;
    }

    /**
     * For each given file removes the first entry in docs with the same content path and subtracts
     * its stored byte size from docSize, clamped at zero. Paths not in docs are ignored. Listeners
     * then get the new Doc stats with state 3.
     */
    public void removeDocs(ArrayList<TrackingInfo> files) {

        if (files == null || files.isEmpty() || docs == null)
            return;

        synchronized (this) {
            long length = 0l;
            for (TrackingInfo f : files) {
                Iterator<TrackingInfo> it = docs.iterator();
                while (it.hasNext()) {
                    TrackingInfo doc = it.next();
                    if (doc.content.equals(f.content)) {
                        length += doc.duration;
                        it.remove();
                        break;
                    }
                }
            }
            docSize = docSize - length;
            if (docSize < 0) {
                docSize = 0;
            }
            updateStats(FileCategories.FileCategory.Doc, docs.size(), docSize);
            notifyChange();
            notifyState(3);
        }

    }

    /**
     * 加载音乐
     */

    public ArrayList<TrackingInfo> queryAudio(Context context, DocumentSorter.SortType sortType) {
        ArrayList<TrackingInfo> audios = new ArrayList<TrackingInfo>();
        if (context == null)
            return audios;
        String sortOrder = selector.getSortOrder(sortType);
        Cursor cursor = null;
        String[] proj = new String[]{"_data", "_id", "_display_name",
                "_size", "duration", "mime_type", "title"};
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null,
                    null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                TrackingInfo dto;
                cursor.moveToPosition(-1);
                int column_id = cursor.getColumnIndex("_id");
                int column_name = cursor.getColumnIndex("_display_name");
                int column_title = cursor.getColumnIndex("title");
                int column_duration = cursor.getColumnIndex("duration");
                int column_size = cursor.getColumnIndex("_size");
                int column_mime = cursor.getColumnIndex("mime_type");
                int col_column = cursor.getColumnIndex("_data");
                String name;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(col_column);
                    if (path == null || !StringUtils.isAudioFile(path)) {
                        continue;
                    }
                    dto = new TrackingInfo();
                    dto.priority = cursor.getInt(column_id);
                    name = cursor.getString(column_name);
                    // An empty display name falls back to the title column.
                    if (TextUtils.isEmpty(name)) {
                        name = cursor.getString(column_title);
                    }
                    dto.action = name;
                    dto.level = (int) cursor.getLong(column_duration);
                    dto.duration = cursor.getLong(column_size);
                    dto.url = cursor.getString(column_mime);
                    dto.content = path;
                    audios.add(dto);

                }
            }
            try {
                cursor.close();
            } catch (Exception e) {

            }
        }
        return audios;
    }


    /**
     * 加载视频
     */

    public ArrayList<TrackingInfo> queryVideos(Context context, DocumentSorter.SortType sortType) {
        ArrayList<TrackingInfo> videos = new ArrayList<TrackingInfo>();
        if (context == null)
            return videos;
        String sortOrder = selector.getSortOrder(sortType);
        Cursor cursor = null;
        String[] proj = new String[]{"_data", "_id", "_display_name",
                "_size", "duration", "mime_type"};
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null,
                    null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                TrackingInfo dto;
                cursor.moveToPosition(-1);
                int column_id = cursor.getColumnIndex("_id");
                int column_name = cursor.getColumnIndex("_display_name");
                int column_duration = cursor.getColumnIndex("duration");
                int column_size = cursor.getColumnIndex("_size");
                int column_mime = cursor.getColumnIndex("mime_type");
                int column_data = cursor.getColumnIndex("_data");
                while (cursor.moveToNext()) {
                    dto = new TrackingInfo();
                    dto.priority = cursor.getInt(column_id);
                    dto.action = cursor.getString(column_name);
                    // Duration is narrowed to int to fit level.
                    dto.level = (int) cursor.getLong(column_duration);
                    dto.duration = cursor.getLong(column_size);
                    dto.url = cursor.getString(column_mime);
                    dto.content = cursor.getString(column_data);
                    videos.add(dto);

                }
            }
            cursor.close();
        }
        return videos;
    }

    public ArrayList<TrackingInfo> getDocs(DocumentSorter.SortType type) {
        // Returns the live document list, not a copy, whatever the sort type; an empty new list
        // before any document scan.
        return docs == null ? new ArrayList<TrackingInfo>() : docs;
    }


    /**
     * Does nothing while a scan is running; otherwise marks the scanner ready and runs startScan
     * on ThreadUtils' executor.
     */
    public void startScanAsync() {
        if (this.scanning)
            return;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                setState(MediaScanner.this, true);
                startScan();
            }
        });
    }

    public boolean hasDocs() {
        // True once any document scan has created the list, even if it found nothing.
        return docs != null;
    }

    /**
     * Mutable count and byte total for one category; stats holds one per category and callers see
     * changes in place.
     */
    public class SizeInfo {
        public long count;
        public long size;
    }

    /**
     * Correcting the stats data after items of a category were deleted.
     *
     * @param type category
     * @param num  number of removed items
     * @param size size of removed items
     */
    public void reduceStats(FileCategories.FileCategory type, int num, long size) {
        if (stats == null) {
            return;
        }
        SizeInfo info = stats.get(type);
        if (info == null) {
            info = new SizeInfo();
            stats.put(type, info);
        } else {
            info.count -= (long) num;
            info.size -= (long) size;
            if (info.count < 0) {
                info.count = 0;
            }
            if (info.size < 0) {
                info.size = 0;
            }
        }
        notifyChange();
        notifyState(3);

    }

    /**
     * Empties the three file lists and all stats under the lock, then starts a fresh asynchronous
     * scan; with docs now empty, scanDocuments does a full walk instead of reusing results.
     * Resetting scanning lets that new scan start.
     */
    public void clear() {
        synchronized (this) {
            if (docs != null) {
                docs.clear();
                docSize = 0;
            }
            if (apks != null) {
                apks.clear();
                apkSize = 0;
            }
            if (zips != null) {
                zips.clear();
                zipSize = 0;
            }
            if (stats != null) {
                stats.clear();
            }
            this.scanning = false;
        }
        this.startScanAsync();
    }

    public void setCancelled(boolean cancelled) {
        // Checked only by the image cursor loop and the image2 walk; it stays set until reset or
        // another call clears it.
        this.cancelled = cancelled;

    }

    public boolean isCancelled() {
        return this.cancelled;
    }

}
