/*
 * Reads /proc/<pid>/cgroup once at construction and parses each line into a CgroupEntry. Lines
 * that fail to parse are logged and dropped, so the list can be shorter than the file or empty.
 * findByController searches the parsed entries. In a Parcel the entries are written after the base
 * class's path and text.
 */
package com.sylelix.innosdk.utils.process;

import android.os.Parcel;

import com.zallevia.goldentime.DebugLog;

import java.util.ArrayList;

/**
 * Holds information from /proc/[pid]/cgroup
 */

public final class Cgroup extends ProcFile {
    public final ArrayList<CgroupEntry> entries;

    public static Cgroup forPid(int pid) {
        return new Cgroup(String.format("/proc/%d/cgroup", pid));
    }

    private Cgroup(String path) {
        super(path);

        // An empty file gives one empty line, whose parse fails and is logged, leaving entries
        // empty.
        String[] entryStrings = content.split("\n");
        this.entries = new ArrayList<>();
        for (String entryString : entryStrings) {
            try {
                entries.add(new CgroupEntry(entryString));
            } catch (Exception e) {
                DebugLog.error("Cgroup", e, e);
            }
        }
    }

    private Cgroup(Parcel in) {
        super(in);
        entries = in.createTypedArrayList(CgroupEntry.CREATOR);
    }

    /**
     * Matches one whole name in the comma list and returns the first entry in file order:
     * "cpuacct" finds "4:cpu,cpuacct:/bg", but "cpu,cpuacct" finds nothing, and no match returns
     * null.
     */
    public CgroupEntry findByController(String controller) {
        for (CgroupEntry entry : entries) {
            for (String compare : entry.controllers.split(",")) {
                if (compare.equals(controller)) {
                    return entry;
                }
            }
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must come after the super call, since the Parcel constructor reads the base fields
        // first.
        dest.writeTypedList(entries);
    }

    public static final Creator<Cgroup> CREATOR = new Creator<Cgroup>() {
        @Override
        public Cgroup createFromParcel(Parcel source) {
            return new Cgroup(source);
        }

        @Override
        public Cgroup[] newArray(int size) {
            return new Cgroup[size];
        }
    };
}
