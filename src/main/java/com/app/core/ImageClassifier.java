package com.app.core;

import java.util.Locale;

/** Names the special picture folders (folder = path under the storage root, e.g. "DCIM/Camera"). */
public class ImageClassifier {
    public static boolean isScreenshot(String folder) {
        return lower(folder).contains("screenshot");
    }

    public static boolean isCamera(String folder) {
        String f = lower(folder);
        return !isScreenshot(folder) && (f.contains("camera") || f.equals("dcim"));
    }

    public static boolean isQq(String folder) {
        String f = lower(folder);
        return f.contains("qq_images") || f.contains("qqfile_recv");
    }

    /** The WeChat folder under the storage root; its pictures sit in an "image2" folder inside. */
    public static String getCameraDirName() {
        return "tencent/MicroMsg";
    }

    private static String lower(String folder) {
        return folder == null ? "" : folder.toLowerCase(Locale.ROOT);
    }
}
