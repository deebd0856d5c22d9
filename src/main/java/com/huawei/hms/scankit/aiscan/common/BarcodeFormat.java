/*
 * Carries a barcode format across a Parcel by ordinal. writeToParcel writes ordinal(), and the
 * Creator indexes values() with the int it reads back, so writer and reader must share the same
 * constant order.
 */
package com.huawei.hms.scankit.aiscan.common;

import android.os.Parcel;
import android.os.Parcelable;

public enum BarcodeFormat implements Parcelable {
    NONE;

    public static final Parcelable.Creator<BarcodeFormat> CREATOR = new Parcelable.Creator<BarcodeFormat>() {

        @Override
        public BarcodeFormat createFromParcel(Parcel in) {
            return BarcodeFormat.values()[in.readInt()];
        }

        @Override
        public BarcodeFormat[] newArray(int size) {
            return new BarcodeFormat[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
