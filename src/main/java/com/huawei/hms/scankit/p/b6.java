/*
 * Holds an immutable x, y point and flattens it into a Parcel as two floats, x then y. The Creator
 * reads them back in that order, which relies on Java evaluating constructor arguments left to
 * right.
 */
package com.huawei.hms.scankit.p;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A result point (x, y) of a scan.
 */
public class b6 implements Parcelable {
    public static final Parcelable.Creator<b6> CREATOR = new Parcelable.Creator<b6>() {

        @Override
        public b6 createFromParcel(Parcel in) {
            return new b6(in.readFloat(), in.readFloat());
        }

        @Override
        public b6[] newArray(int size) {
            return new b6[size];
        }
    };
    private final float a;
    private final float b;

    public b6(float x, float y) {
        this.a = x;
        this.b = y;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.a);
        dest.writeFloat(this.b);
    }
}
