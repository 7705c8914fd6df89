/*
 * Reads a whole file into a byte array or a String. readFileToString delegates to readFileToBytes,
 * which checks that the file exists, opens it and hands the stream to readStream; readStream
 * copies it in chunks and closes it in a finally block. Decoding uses the given charset, or the
 * platform default when the charset is blank.
 */
package com.zallevia.goldentime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class FileReadUtils {

    /**
     * Size of each read call's chunk, 512 KiB; it is static and not final, so every read shares
     * one value.
     */
    private static int bufferSize = 512 * 1024;

    public static String readFileToString(File file) {
        return readFileToString(file, null);
    }

    /**
     * Returns null when the file is missing or cannot be read, and an empty string when the
     * charset is not supported.
     */
    public static String readFileToString(File file, String charset) {
        byte[] bytes = readFileToBytes(file);
        if (bytes == null) return null;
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

    public static byte[] readFileToBytes(File file) {
        // A null file and a missing path both return null before any stream is opened.
        if (!fileExists(file)) {
            return null;
        } else {
            try {
                // FileInputStream can still fail for an existing path, for example a directory,
                // and that also yields null.
                return readStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private static boolean fileExists(File file) {
        return file != null && file.exists();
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
            byte[] buf = new byte[bufferSize];
            int len = -1;
            while ((len = inStream.read(buf, 0, bufferSize)) != -1) {
                outStream.write(buf, 0, len);
            }
            buffer = outStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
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
