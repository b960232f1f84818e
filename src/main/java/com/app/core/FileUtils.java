/*
 * Recursive walks over a file tree. traverse calls the visitor depth-first, with a pre and a post
 * callback around each directory. deleteRecursively empties a directory before deleting the
 * directory itself.
 */
package com.app.core;

import com.facebook.common.file.FileTreeVisitor;

import com.facebook.infer.annotation.Nullsafe;

import java.io.File;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class FileUtils {
    public static void traverse(File root, FileTreeVisitor visitor) {
        visitor.preVisitDirectory(root);
        // listFiles gives null when root is not a directory or cannot be read. The visitor then
        // receives only the pre and post calls for it.
        File[] listFiles = root.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.isDirectory()) {
                    traverse(file, visitor);
                } else {
                    visitor.visitFile(file);
                }
            }
        }
        visitor.postVisitDirectory(root);
    }

    public static boolean deleteRecursively(File root) {
        if (root.isDirectory()) {
            deleteContents(root);
        }
        // The result is the root's own delete. Failures among the contents are not returned here,
        // though a directory that is still non-empty cannot be deleted.
        return root.delete();
    }

    public static boolean deleteContents(File dir) {
        File[] files = dir.listFiles();
        boolean success = true;
        if (files != null) {
            for (File file : files) {
                // &= does not short-circuit, so deletion continues after a failure while the
                // overall result stays false.
                success &= deleteRecursively(file);
            }
        }
        return success;
    }
}
