/*
 * Splits /proc/<pid>/stat into whitespace-separated fields and reads the process name from the
 * second one; both the raw text and the fields travel through a Parcel.
 */
package com.sylelix.innosdk.utils.process;

import android.os.Parcel;

/**
 * Stat file holder for /proc/[pid]/stat
 */

public final class Stat extends ProcFile {

    private final String[] fields;

    public static Stat forPid(int pid) {
        return new Stat(String.format("/proc/%d/stat", pid));
    }

    private Stat(String path) {
        super(path);
        this.fields = content.split("\\s+"); // Split at any number of white spaces.
    }

    private Stat(Parcel in) {
        super(in);
        this.fields = in.createStringArray();
    }

    public String getProcessName() {
        // "1234 (app) S ..." gives "app". A name containing whitespace spans several fields, so
        // only its part before the first space is returned, and an empty file leaves one field, so
        // this throws.
        return fields[1].replace("(", "").replace(")", "");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.fields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Stat> CREATOR = new Creator<Stat>() {
        @Override
        public Stat createFromParcel(Parcel source) {
            return new Stat(source);
        }

        @Override
        public Stat[] newArray(int size) {
            return new Stat[size];
        }
    };
}
