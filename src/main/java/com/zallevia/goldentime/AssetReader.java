/*
 * Reads a whole file from the application's packaged assets into a String. readAsset opens the
 * asset through the shared application's AssetManager, readStream drains and closes that stream,
 * and the bytes are decoded with the given charset or, when it is blank, the platform default.
 */
package com.zallevia.goldentime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class AssetReader {

    public static String readAsset(String filename) {
        return readAsset(filename, null);
    }

    /**
     * Returns null when the asset cannot be opened or read, and an empty string when the charset
     * name is not supported, so callers can tell the two failures apart.
     */
    public static String readAsset(String filename, String charset) {
        InputStream in;
        try {
            in = AppContext.getApplication().getAssets().open(filename);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        byte[] bytes = readStream(in);
        if (bytes == null) return null;
        // A null, empty or whitespace-only charset such as " " falls back to the default decoding.
        if (isBlank(charset)) {
            return new String(bytes);
        }
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static boolean isBlank(String str) {
        if (str == null)
            return true;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static byte[] readStream(InputStream inStream) {
        if (inStream == null) return null;
        byte[] buffer = null;
        ByteArrayOutputStream outStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len = -1;
            // Reads up to 8192 bytes per pass and appends exactly len of them, so a short final
            // read adds no stale bytes.
            while ((len = inStream.read(buf, 0, buf.length)) != -1) {
                outStream.write(buf, 0, len);
            }
            buffer = outStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The input stream is closed in the finally block, so it is released after a read
            // failure as well.
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (outStream != null)
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return buffer;
    }
}
