/*
 * Holds one cgroup line split on colons into a numeric hierarchy id, a subsystem list and a group
 * path, and parcels these three fields in that order.
 */
package com.common.utils.process;

import android.os.Parcel;
import android.os.Parcelable;

public class ControlGroup implements Parcelable {
    public static final Parcelable.Creator<ControlGroup> CREATOR = new Parcelable.Creator<ControlGroup>() {
        public ControlGroup createFromParcel(Parcel parcel) {
            return new ControlGroup(parcel);
        }

        public ControlGroup[] newArray(int i) {
            return new ControlGroup[i];
        }
    };
    public final String group;
    public final int hierarchyId;
    public final String subsystems;

    public ControlGroup(String line) throws NumberFormatException, IndexOutOfBoundsException {
        // Only the first three pieces are kept, so a path with a colon is cut: "4:cpu:/a:b" gives
        // group "/a". split also drops trailing empties, so "3:memory:" yields two pieces and
        // split[2] throws.
        String[] split = line.split(":");
        this.hierarchyId = Integer.parseInt(split[0]);
        this.subsystems = split[1];
        this.group = split[2];
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.hierarchyId);
        parcel.writeString(this.subsystems);
        parcel.writeString(this.group);
    }

    private ControlGroup(Parcel parcel) {
        this.hierarchyId = parcel.readInt();
        this.subsystems = parcel.readString();
        this.group = parcel.readString();
    }
}
