// Stand-in for HMS ScanKit's com.huawei.hms.ml.scan.HmsScan (a code read by Huawei's camera scanner
// SDK), written for this app's callers.
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

public class HmsScan extends HmsScanBase {
    public static final Parcelable.Creator<HmsScan> CREATOR = new Parcelable.Creator<HmsScan>() {
        @Override public HmsScan createFromParcel(Parcel in) { return new HmsScan(in.readString(), in.readInt()); }
        @Override public HmsScan[] newArray(int size) { return new HmsScan[size]; }
    };

    public HmsScan(String originalValue, int scanType) { super(originalValue, scanType); }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
        dest.writeInt(scanType);
    }
}
