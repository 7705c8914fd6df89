package com.zallevia.goldentime;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stream 流操作工具
 *
 */
public final class StreamUtils {
    /**
     * Closes a Closeable unconditionally. Equivalent to {@link java.io.Closeable#close()}, but any
     * exceptions are ignored.
     * <p/>
     * Example: <pre> {@code
     * Closeable closeable = getInputStreamSomehow();
     * closeQuietly(closeable);
     * } </pre>
     *
     * @param closeable The object to close, or null, in which case no action is taken.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                // ignore
            }
        }
    }

    /**
     * Copies bytes from an <code>InputStream</code> to an <code>OutputStream</code>.
     * <p/>
     * This method buffers the input internally, so there is no need to use a
     * <code>BufferedInputStream</code>.
     *
     * @param input  the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException          if an I/O error occurs
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        // Uses a 1024-byte buffer and leaves both streams open; the caller still owns them.
        return copyClosing(input, output, false, 1024);
    }

    /**
     * Copies bytes from an <code>InputStream</code> to an <code>OutputStream</code> closing both streams
     * if asked to.
     *
     * @param input       stream to read from
     * @param output      stream to write to
     * @param close       true to close both streams when done
     * @param bytesBuffer number of bytes to buffer as a bulk
     * @return bytes read
     * @throws IOException
     */
    public static long copyClosing(InputStream input, OutputStream output, boolean close, int bytesBuffer) throws IOException {
        long count = 0;
        int window = 0;
        byte[] buffer = new byte[bytesBuffer];
        try {
            while (-1 != (window = input.read(buffer, 0, bytesBuffer))) {
                count += window;
                output.write(buffer, 0, window);
            }
            return count;
        } finally {
            if (close) {
                closeQuietly(input);
                closeQuietly(output);
            }
        }
    }

    /**
     * Unzips provided input stream to the given output directory.
     *
     * @param inputStream  zipped input stream
     * @param outputFolder output folder where to store files
     * @throws IOException
     */
    public static void unzip(final InputStream inputStream, final File outputFolder) throws IOException {
        // Create a stream to read zip
        final ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
        try {
            // Clear out directory before unzip
            FileDeleteUtils.deleteDirectory(outputFolder.getAbsolutePath());

            // Buffer to hold bytes
            final byte[] buffer = new byte[8192];

            // Canonical path of the output folder, used to keep entries inside it
            final String outputPath = outputFolder.getCanonicalPath();

            // Loop through all entries
            while (true) {
                // Get the zip archive entry
                final ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null) {
                    break;
                }

                // Get directory or parent directory
                final File out = new File(outputFolder, zipEntry.getName());
                final String outPath = out.getCanonicalPath();
                // The separator suffix is required. With outputPath /data/out, entry "../out2/x"
                // resolves to /data/out2/x, which starts with "/data/out" but not "/data/out/". A
                // rejected entry aborts the whole extraction, and files already written stay on
                // disk.
                if (!outPath.equals(outputPath) && !outPath.startsWith(outputPath + File.separator)) {
                    throw new IOException("Zip entry is outside of the target directory: " + zipEntry.getName());
                }
                // Parent directories are created for file entries too, because archives need not
                // list their directories.
                final File dir = zipEntry.isDirectory() ? out : out.getParentFile();

                // Ensure target folder exists
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }

                // Skip if it's directory
                if (zipEntry.isDirectory()) {
                    continue;
                }

                // Save to the disk and ensure the stream is always closed
                final FileOutputStream fileOutputStream = new FileOutputStream(out);

                try {
                    // Write to disk
                    while (true) {
                        // Returns -1 at the end of the current entry, not the end of the archive.
                        final int count = zipInputStream.read(buffer);
                        if (count == -1) break;
                        fileOutputStream.write(buffer, 0, count);
                    }

                } finally {
                    // Close stream for current output
                    fileOutputStream.close();
                }

            }

        } finally {
            // Close zip file
            zipInputStream.close();
        }
    }
}
