/*
 * Loads a named file fully into a UTF-8 String. The copy in the app's private files directory,
 * found through getFileStreamPath, takes precedence over the bundled asset of the same name, so a
 * file written locally overrides the built-in one.
 */
package com.zallevia.goldentime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 优先读本地,再读应用内置的assets
 */
public class AssetReadHelper {

    public static String readTextFile(String fileName) {
        InputStream is = null;
        try {
            File local = AppContext.getApplication().getFileStreamPath(fileName);
            if (local.exists()) {
                is = new FileInputStream(local);
            } else {
                is = AppContext.getApplication().getAssets().open(fileName);
            }
            // available() is taken as the total length. The loop stops once that many bytes are
            // read or read() returns no more data.
            int length = is.available();
            byte[] bytes = new byte[length];
            int read = 0, n;
            while (read < length && (n = is.read(bytes, read, length - read)) > 0) {
                read += n;
            }
            return new String(bytes, "utf8");
        } catch (IOException e) {
            DebugLog.error("AssetReadHelper", "load config error", e);
            // Any IO failure is logged and null is returned, including a file missing from both
            // places.
            return null;
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

}
