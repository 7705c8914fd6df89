/*
 * Deletes a directory tree depth-first: deleteDirectory removes each regular file with deleteFile
 * and recurses into every other entry before deleting the emptied directory itself.
 */
package com.zallevia.goldentime;

import java.io.File;

public class FileDeleteUtils {

    /**
     * 删除目录
     *
     * @param dir
     */
    public static boolean deleteDirectory(String dir) {
        boolean flag = false;
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        // A missing path or a path to a regular file returns false without deleting anything.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        // The first failed deletion stops the loop, leaving the remaining entries and the
        // directory in place, and the method returns false.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // Returns true only once the directory itself is gone, which needs it to be empty by now.
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when path names an existing regular file that was deleted. Returns false
     * for null or "".
     */
    public static boolean deleteFile(String path) {
        DebugLog.debug("delete file: " + path);
        boolean result = false;
        if (path != null && !(path.equals(""))) {
            File newPath = new File(path);
            if (newPath.isFile()) {
                try {
                    // Logs the path at info level under the tag "DirectoryManager deleteFile".
                    DebugLog.info("DirectoryManager deleteFile", path);
                    result = newPath.delete();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
