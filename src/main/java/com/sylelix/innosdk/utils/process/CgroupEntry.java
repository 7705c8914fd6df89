/*
 * Holds one "hierarchy-id:controllers:path" line of a cgroup file and copies its three fields into
 * and out of a Parcel in a fixed order.
 */
package com.sylelix.innosdk.utils.process;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entry for the /proc/[pid]/cgroup file.
 */

public class CgroupEntry implements Parcelable {
    public final int hierarchyId;
    public final String controllers;
    public final String path;

    protected CgroupEntry(String entryString) {
        // split keeps inner empty parts but drops trailing ones, so "0::/" gives controllers ""
        // and path "/", while "1:name=x:" has only two parts and throws. A path containing ':'
        // keeps only its first segment, and a non-numeric id throws NumberFormatException.
        String[] parts = entryString.split(":");
        this.hierarchyId = Integer.parseInt(parts[0]);
        this.controllers = parts[1];
        this.path = parts[2];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor below.
        dest.writeInt(this.hierarchyId);
        dest.writeString(this.controllers);
        dest.writeString(this.path);
    }

    protected CgroupEntry(Parcel in) {
        this.hierarchyId = in.readInt();
        this.controllers = in.readString();
        this.path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CgroupEntry> CREATOR = new Creator<CgroupEntry>() {
        @Override
        public CgroupEntry createFromParcel(Parcel source) {
            return new CgroupEntry(source);
        }

        @Override
        public CgroupEntry[] newArray(int size) {
            return new CgroupEntry[size];
        }
    };
}
