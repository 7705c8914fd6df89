/*
 * Reads a file's whole text once, at construction, and keeps it with the path, so later use sees
 * that snapshot rather than the live file. Subclasses parse content in their own constructors and
 * extend the Parcel layout, which is path then text.
 */
package com.sylelix.innosdk.utils.process;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Base class to hold proc file data
 */

public class ProcFile extends File implements Parcelable {
    public final String content;

    protected static String readFileText(String path) {
        // Lines are joined with '\n' and no newline is added at the end, so "a\nb\n" becomes
        // "a\nb".
        try (BufferedReader fileReader = new BufferedReader(new FileReader(path))) {
            StringBuilder builder = new StringBuilder();
            // An empty file yields the empty text.
            String line = fileReader.readLine();
            builder.append(line == null ? "" : line);
            while ((line = fileReader.readLine()) != null) {
                builder.append('\n');
                builder.append(line);
            }
            return builder.toString();
        } catch (Throwable t) {
            // sneakyThrow never returns, and the throw keyword only satisfies the compiler;
            // callers receive the original exception, such as FileNotFoundException when the
            // process no longer exists.
            throw sneakyThrow(t);
        }
    }

    protected ProcFile(String path) {
        super(path);
        this.content = readFileText(path);
    }

    protected ProcFile(Parcel in) {
        super(in.readString());
        this.content = in.readString();
    }

    @Override
    public long length() {
        // Returns the length of the cached text in chars, not the size on disk.
        return this.content.length();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The absolute path is written, so a relative path comes back resolved against the working
        // directory.
        dest.writeString(this.getAbsolutePath());
        dest.writeString(this.content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final Creator<ProcFile> CREATOR = new Creator<ProcFile>() {
        @Override
        public ProcFile createFromParcel(Parcel source) {
            return new ProcFile(source);
        }

        @Override
        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };
}
