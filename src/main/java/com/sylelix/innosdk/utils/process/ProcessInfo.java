package com.sylelix.innosdk.utils.process;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zallevia.goldentime.DebugLog;

/**
 * Data object for information about a process.
 */
public class ProcessInfo implements Parcelable {
    /**
     * The process cmdline (or basically, the package name)
     */
    public final String cmdline;

    /**
     * The process ID.
     */
    public final int pid;

    /**
     * Read the {@link Cgroup} data for the process.
     */
    public Cgroup getCgroup() {
        // Reads /proc again on every call; nothing is cached.
        return Cgroup.forPid(pid);
    }

    /**
     * Read the {@link Stat} from proc.
     */
    public Stat getStat() {
        return Stat.forPid(pid);
    }

    /**
     * Falls back to the process name from /proc/[pid]/stat when cmdline is empty or unreadable.
     * Read failures are logged, not thrown, so only a stat failure can escape.
     */
    static String readCmdline(int pid) {
        String result = null;
        try {
            result = ProcFile.readFileText(String.format("/proc/%d/cmdline", pid)).trim();
        } catch (Exception e) {
            // readFileText rethrows read failures without declaring them
            DebugLog.error("ProcessInfo", e, e);
        }
        // An empty or unreadable cmdline falls back to the name in stat.
        if (TextUtils.isEmpty(result) || "null".equals(result)) {
            result = Stat.forPid(pid).getProcessName();
        }
        return result;
    }

    public ProcessInfo(int pid) {
        this.pid = pid;
        this.cmdline = readCmdline(pid);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor: cmdline, then pid.
        dest.writeString(this.cmdline);
        dest.writeInt(this.pid);
    }

    protected ProcessInfo(Parcel in) {
        this.cmdline = in.readString();
        this.pid = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessInfo> CREATOR = new Creator<ProcessInfo>() {
        @Override
        public ProcessInfo createFromParcel(Parcel source) {
            return new ProcessInfo(source);
        }

        @Override
        public ProcessInfo[] newArray(int size) {
            return new ProcessInfo[size];
        }
    };
}
