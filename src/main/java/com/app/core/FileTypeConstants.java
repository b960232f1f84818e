/*
 * Shared constants for file scanning: single file extensions, groups of extensions per media kind,
 * and lists of directories relative to the storage root that scan tasks prefix with a root path.
 * The directory lists name the folders to search for pictures, cached data, picture caches, videos
 * and received files, covering both public folders and one app's package folder under
 * Android/data.
 */
package com.app.core;

public interface FileTypeConstants extends FileTypeBase {

    /**
     * Each extension is lowercase and includes its leading dot, for example ".pdf", so matching
     * code gets the dot as part of the string.
     */
    String EBK3_EXT = ".ebk3";
    String XLS_EXT = ".xls";
    String XLSX_EXT = ".xlsx";
    String PPT_EXT = ".ppt";
    String PPTX_EXT = ".pptx";
    String DOC_EXT = ".doc";
    String DOCX_EXT = ".docx";
    String WPS_EXT = ".wps";
    String CSV_EXT = ".csv";
    String TXT_EXT = ".txt";
    String PDF_EXT = ".pdf";
    String HTML_EXT = ".html";
    String SLK_EXT = ".slk";
    String EXE_EXT = ".exe";
    String APK_EXT = ".apk";

    String MP3_EXT = ".mp3";
    String AVI_EXT = ".avi";
    String MOV_EXT = ".mov";
    String GIF_EXT = ".gif";
    String PNG_EXT = ".png";
    String BMP_EXT = ".bmp";

    String RAR_EXT = ".rar";
    String ZIP_EXT = ".zip";
    String SEVENZIP_EXT = ".7zip";
    String ISO_EXT = ".iso";

    /**
     * These have a leading slash and no trailing slash, so DOWNLOAD_DIR + "/X" gives
     * "/Download/X".
     */
    String DCIM_DIR = "/DCIM";
    String PICTURES_DIR = "/Pictures";
    String DOWNLOAD_DIR = "/Download";
    String MOVIES_DIR = "/Movies";
    String DOCUMENTS_DIR = "/Documents";

    /**
     * The two constants ending in a slash are joined below to bare names with no leading slash.
     * The others are joined to names that start with one. Mixing the two styles yields a doubled
     * or missing slash.
     */
    String QQ_IMAGES_DIR = "/tencent/qq_images";
    String QQFILE_EXPORT_DIR = "/QQfile_export";
    String QQ_RECV_DIR = "/tencent/QQfile_recv";
    String MOBILEQQ_DATA_DIR = "/Android/data/com.tencent.mobileqq/";
    String MOBILEQQ_DIR = "/tencent/MobileQQ/";

    /**
     * Only two extensions, used as a group.
     */
    String[] MEDIA_EXTS = {".jpg", ".mp4"};

    /**
     * Vendor subfolders under the public Pictures, DCIM, Download, Documents and Movies folders,
     * plus one folder under Android/media. Each entry is root-relative with a leading slash.
     */
    String[] PICTURE_DIRS = {
            PICTURES_DIR + "/QQ",
            PICTURES_DIR + "/Tencent",
            PICTURES_DIR + "/WeiXin",

            DCIM_DIR + "/Camera/QQ",
            DCIM_DIR + "/QQ",
            DCIM_DIR + "/Tencent",

            DOWNLOAD_DIR + "/QQ",
            DOWNLOAD_DIR + "/Tencent",
            DOWNLOAD_DIR + "/QQfile",

            DOCUMENTS_DIR + "/QQ",
            DOCUMENTS_DIR + "/Tencent",

            MOVIES_DIR + "/QQ",
            MOVIES_DIR + "/Tencent",
            "/Android/media/com.tencent.mobileqq"
    };


    /**
     * Old and new formats are paired in each group, so one check covers both.
     */
    String[] DOC_EXTS = new String[]{".doc", ".docx"};
    String[] XLS_EXTS = new String[]{".xls", ".xlsx"};
    String[] PPT_EXTS = new String[]{".ppt", ".pptx"};

    /**
     * Five image extensions including ".gif". IMAGE_EXTS_SHORT below has four of them, without
     * ".gif".
     */
    String[] IMAGE_EXTS = new String[]{".gif", ".jpg", ".jpeg", ".bmp", ".png"};
    /**
     * The audio and video groups repeat MP3_EXT, AVI_EXT and MOV_EXT as literals, and add ".mp4".
     */
    String[] AUDIO_EXTS = new String[]{".mp3"};
    String[] VIDEO_EXTS = new String[]{".avi", ".mov", ".mp4"};
    /**
     * Archive group with the same four values as RAR_EXT, ZIP_EXT, SEVENZIP_EXT and ISO_EXT.
     */
    String[] ARCHIVE_EXTS = new String[]{".rar", ".zip", ".7zip", ".iso"};

    /**
     * Cache, log, temporary and resource folders, under public storage and under the Android/data
     * package folder. Entries are used exactly as written, including the spelling and letter case
     * of each path segment.
     */
    String[] CACHE_DIRS = {
            MOBILEQQ_DIR + "data",
            MOBILEQQ_DIR + "diskcache",
            MOBILEQQ_DIR + "qbiz/html5",
            QQ_RECV_DIR + "/.tbsReaderTemp",
            QQ_RECV_DIR + "/.thumbnails",
            QQ_RECV_DIR + "/.tmp",
            QQ_RECV_DIR + "/.trooptmp",
            "/.qmt",
            "/tencent/blob/mqq",
            "/Tencent/Midas/log",
            "/Qmap/RasterMap/Grid",
            "/tencent/MobileQQ//Tencent/MobileQQ/iar",
            "/tencent/MobileQQ//Tencent/MobileQQ/kata",
            "/tencent/MobileQQ//tencent/MobileQQ/card",
            "/tencent/MobileQQ//Tencent/MobileQQ/emoji",
            "/tencent/MobileQQ//Tencent/MobileQQ/thumb",
            "/tencent/MobileQQ//Tencent/MobileQQ/early",
            "/.AppCenterWebBuffer_QQ",
            "/tencent/MobileQQ//Tencent/MobileQQ/.gift",
            "/Tencent/tassistant/pic",
            "/Tencent/tassistant/log",
            "/Tencent/tassistant/cache",
            "/tencent/MobileQQ/.apollo",
            "/tencent/MobileQQ/appicon",
            "/tencent/MobileQQ/ar_model",
            "/tencent/MobileQQ/portrait",
            "/tencent/MobileQQ/.pendant",
            "/tencent/MobileQQ/DoutuRes",
            "/tencent/MobileQQ/photoplus",
            "/tencent/MobileQQ/status_ic",
            "/tencent/MobileQQ/RedPacket",
            "/tencent/MobileQQ/qqconnect",
            "/tencent/MobileQQ/voicechange",
            "/tencent/MobileQQ/profilecard",
            "/tencent/MobileQQ/WebViewCheck",
            "/tencent/MobileQQ/babyQIconRes",
            "/tencent/MobileQQ/msgpushnotify",
            "/QQSecureDownload/.CacheADImage",
            "/Tencent/qzone/.AppCenterImgCache",
            "/Tencent/tbs/com.tencent.mobileqq",
            "/tencent/MobileQQ/signaturetemplate",
            "/Tencent/wtlogin/com.tencent.mobileqq",
            "/Android/data/com.tencent.mobileqq/cache/file",
            "/Android/data/com.tencent.mobileqq/files/.info",
            "/Android/data/com.tencent.mobileqq/files/tbslog",
            "/Android/data/com.tencent.mobileqq/qzone/video_cache",
            "/Tencent/TMAssistantSDK/Download/com.tencent.mobileqq",
            "/Android/data/com.tencent.mobileqq/cache/tencent_sdk_download",
            "/tencent/MobileQQ/head",
            "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/head",
            "/Android/data/com.qzone",
            "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/diskcache",
            "/Android/data/com.tencent.mobileqq/qzone/zip_cache",
            "/Android/data/com.tencent.mobileqq/qzone/rapid_comment",
            "/Android/data/com.tencent.mobileqq/qzone/qzone_live_video_like_em_res",
            "/tencent/MobileQQ/mini_program_cache",
            "/tencent/MobileQQ/mini_program_pkg",
            "/tencent/MobileQQ/sticker",
            "/tencent/MobileQQ/live_cache",
            "/tencent/MobileQQ/webview_cache",
            "/tencent/MobileQQ/channel_cache",
            "/tencent/MobileQQ/story_cache",
            "/tencent/MobileQQ/nearby_cache",
            "/Android/data/com.tencent.mobileqq/files/mini_apps",
            "/Android/data/com.tencent.mobileqq/files/live",
            "/Android/data/com.tencent.mobileqq/cache/webview",
            "/Tencent/QQGameData",
            "/Android/data/com.tencent.mobileqq/cache/image_cache",
            "/Android/data/com.tencent.mobileqq/cache/video_cache"
    };

    /**
     * Four extensions in alphabetical order, with no ".gif".
     */
    String[] IMAGE_EXTS_SHORT = new String[]{".bmp", ".jpeg", ".jpg", ".png"};

    /**
     * Cached and received picture folders. Several entries repeat, as literal paths, folders
     * already listed in PICTURE_DIRS.
     */
    String[] PICTURE_CACHE_DIRS = {
            MOBILEQQ_DIR + "photo",
            MOBILEQQ_DIR + "chatpic",
            MOBILEQQ_DIR + "shortvideo/thumbs",
            "/Android/data/com.tencent.mobileqq/tencent/MobileQQ/shortvideo/thumbs",
            "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/chatpic",
            MOBILEQQ_DIR + "story_pics",
            MOBILEQQ_DIR + "channel_pics",
            MOBILEQQ_DIR + "nearby_pics",
            MOBILEQQ_DIR + "live_pics",
            "/Android/data/com.tencent.mobileqq/files/pictures",
            "/Android/data/com.tencent.mobileqq/cache/image_manager_disk_cache",
            "/Pictures/QQ",
            "/Pictures/Tencent",
            "/DCIM/Camera/QQ",
            "/DCIM/QQ"
    };

    /**
     * Short-video, playback-cache and thumbnail folders, plus public Movies and DCIM subfolders.
     */
    String[] VIDEO_DIRS = {
            MOBILEQQ_DIR + "shortvideo",
            "/Android/data/com.tencent.mobileqq/tencent/MobileQQ/shortvideo",
            "/Android/data/com.tencent.mobileqq/cache/superplayer",
            MOBILEQQ_DIR + "video_cache",
            MOBILEQQ_DIR + "live_video",
            MOBILEQQ_DIR + "story_video",
            "/Android/data/com.tencent.mobileqq/files/video",
            "/Android/data/com.tencent.mobileqq/cache/video_thumbnails",
            "/Movies/QQ",
            "/Movies/Tencent",
            "/DCIM/Camera/QQ/video"
    };

    /**
     * The received-files folder in public storage and in the package folder, plus the three
     * Download subfolders also found in PICTURE_DIRS.
     */
    String[] RECEIVED_DIRS = {
            QQ_RECV_DIR,
            MOBILEQQ_DATA_DIR + "Tencent/QQfile_recv",
            DOWNLOAD_DIR + "/QQ",
            DOWNLOAD_DIR + "/Tencent",
            DOWNLOAD_DIR + "/QQfile"
    };

    /**
     * Exactly two extensions, ".amr" and ".slk".
     */
    String[] SLK_AMR_EXTS = new String[]{".amr", ".slk"};

    /**
     * Single entry that differs from QQ_IMAGES_DIR only in letter case.
     */
    String[] QQ_IMAGES_ALT_DIRS = {
            "/tencent/QQ_Images"
    };


    /**
     * ZERO through FIVE are the integers 0 to 5 by name.
     */
    int ZERO = 0;
    int LEVEL_ONE = 1;
    int LEVEL_TWO = 2;
    int LEVEL_THREE = 3;
    int LEVEL_FOUR = 4;
    int FIVE = 5;

}
