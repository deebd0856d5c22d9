/*
 * Holds one barcode scan result with extra state, and can be passed between components as a
 * Parcelable. The text, raw bytes, bit count, timestamp, scale and one flag are final once
 * constructed. The points, boxes, step values, other flags and two long values can change later
 * through setters named a and b that differ only by parameter type. The float constructors build
 * an empty result with format NONE and empty box lists; the text constructors build a decoded
 * result.
 */
package com.huawei.hms.scankit.p;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

public final class z5 implements Parcelable {
    public static final Parcelable.Creator<z5> CREATOR = new Parcelable.Creator<z5>() {

        @Override
        public z5 createFromParcel(Parcel in) {
            return new z5(in);
        }

        @Override
        public z5[] newArray(int size) {
            return new z5[size];
        }
    };
    // number of bits in the raw bytes
    private final int c;
    private final boolean h;
    // scale factor
    private final float i;
    // creation time in milliseconds
    private final long f;
    // decoded text
    private final String a;
    // raw bytes
    private final byte[] b;

    private BarcodeFormat e;
    // result points
    private b6[] d;
    private boolean g = false;
    // boxes added through b(z1)
    private List<Rect> n;
    private long o;
    // boxes added through a(z1)
    private List<Rect> k;
    // step set by a(float)
    private int j;
    // step set by b(float) or a(int)
    private int m;
    private boolean l;
    private boolean q = false;
    private long p;
    private boolean r = false;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one side must
     * be mirrored on the other. l, m, n and r are not in the parcel, so they keep their field
     * defaults here.
     */
    protected z5(Parcel in) {
        this.a = in.readString();
        this.b = in.createByteArray();
        this.c = in.readInt();
        this.d = in.createTypedArray(b6.CREATOR);
        this.e = (BarcodeFormat) in.readParcelable(z5.class.getClassLoader());
        this.f = in.readLong();
        // Booleans are stored as ints, and only 1 reads back as true.
        this.g = in.readInt() == 1;
        this.h = in.readInt() == 1;
        this.i = in.readFloat();
        this.j = in.readInt();
        // readList fills an existing list, and k has no initializer, so a list is always created
        // first.
        if (this.k == null) {
            this.k = new ArrayList();
        }
        in.readList(this.k, z5.class.getClassLoader());
        this.o = in.readLong();
        this.p = in.readLong();
        this.q = in.readInt() == 1;
    }

    /**
     * Starts an empty result at the given scale: no text, zero bits, no points, format NONE, both
     * box lists empty and both steps 0.
     */
    public z5(float scale) {
        this.i = scale;
        this.a = null;
        this.b = new byte[0];
        this.c = 0;
        this.d = new b6[0];
        this.e = BarcodeFormat.NONE;
        this.f = 0;
        this.h = false;
        this.j = 0;
        this.l = false;
        this.m = 0;
        this.k = new ArrayList();
        this.n = new ArrayList();
    }

    public z5(float scale, boolean inverted) {
        this.i = scale;
        this.a = null;
        this.b = new byte[0];
        this.c = 0;
        this.d = new b6[0];
        this.e = BarcodeFormat.NONE;
        this.f = 0;
        this.h = false;
        this.j = 0;
        this.l = false;
        this.m = 0;
        this.r = inverted;
        this.k = new ArrayList();
        this.n = new ArrayList();
    }

    public z5(String text, byte[] rawBytes, b6[] resultPoints, BarcodeFormat format) {
        this(text, rawBytes, resultPoints, format, System.currentTimeMillis());
    }

    public z5(String text, byte[] rawBytes, b6[] resultPoints, BarcodeFormat format, long timestamp) {
        // Derives the bit count at eight per byte, so 3 bytes give 24 bits and null bytes give 0.
        this(text, rawBytes, rawBytes == null ? 0 : rawBytes.length * 8, resultPoints, format, timestamp);
    }

    /**
     * Scale is fixed at 1.0 here, and the arrays are kept as given rather than copied.
     */
    public z5(String text, byte[] rawBytes, int numBits, b6[] resultPoints, BarcodeFormat format, long timestamp) {
        this.a = text;
        this.b = rawBytes;
        this.c = numBits;
        this.d = resultPoints;
        this.e = format;
        this.f = timestamp;
        this.i = 1.0f;
        this.h = false;
    }

    // Maps a value in the 0-255 range to an adjustment step.
    public void a(float dx) {
        // Note the dip to 0 at the low end: 10 gives 0, 30 gives 2, 60 gives 1, 100 gives 0 and
        // 200 gives -2. Values above 255 leave j unchanged.
        if (dx < 20.0f) {
            this.j = 0;
        } else if (dx < 50.0f) {
            this.j = 2;
        } else if (dx < 90.0f) {
            this.j = 1;
        } else if (dx < 140.0f) {
            this.j = 0;
        } else if (dx < 190.0f) {
            this.j = -1;
        } else if (dx <= 255.0f) {
            this.j = -2;
        }
    }

    // Maps a value in the 0-255 range to an adjustment step.
    public void b(float dx) {
        // Unlike a(float), anything below 50 gives 2, so 10 gives 2. Values above 255 leave m
        // unchanged, and a(int) can set m directly to any value.
        if (dx < 50.0f) {
            this.m = 2;
        } else if (dx < 90.0f) {
            this.m = 1;
        } else if (dx < 140.0f) {
            this.m = 0;
        } else if (dx < 190.0f) {
            this.m = -1;
        } else if (dx <= 255.0f) {
            this.m = -2;
        }
    }

    public void c(boolean reversed) {
        this.g = reversed;
    }

    public List<Rect> d() {
        return this.k;
    }

    public long e() {
        return this.o;
    }

    public int f() {
        return this.j;
    }

    public List<Rect> g() {
        return this.n;
    }

    public int h() {
        return this.m;
    }

    public byte[] i() {
        return this.b;
    }

    public b6[] j() {
        return this.d;
    }

    public String k() {
        return this.a;
    }

    public float l() {
        return this.i;
    }

    public boolean m() {
        return this.q;
    }

    public boolean n() {
        return this.l;
    }

    public boolean o() {
        return this.r;
    }

    public boolean p() {
        return this.g;
    }

    public String toString() {
        return this.a;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.a);
        dest.writeByteArray(this.b);
        dest.writeInt(this.c);
        dest.writeTypedArray(this.d, flags);
        dest.writeParcelable(this.e, flags);
        dest.writeLong(this.f);
        dest.writeInt(this.g ? 1 : 0);
        dest.writeInt(this.h ? 1 : 0);
        dest.writeFloat(this.i);
        dest.writeInt(this.j);
        dest.writeList(this.k);
        dest.writeLong(this.o);
        dest.writeLong(this.p);
        dest.writeInt(this.q ? 1 : 0);
    }

    public BarcodeFormat c() {
        return this.e;
    }

    public void b(z1 box) {
        // Copies the box into n as a Rect. Its left and top are d() and e(), truncated to int, and
        // its right and bottom add f() and c() to them; for example 10, 20, 30, 40 gives Rect(10,
        // 20, 40, 60).
        int x0 = (int) box.d();
        int y0 = (int) box.e();
        int x1 = (int) box.f();
        int y1 = (int) box.c();
        this.n.add(new Rect(x0, y0, x0 + x1, y0 + y1));
    }

    public void a(z1 box) {
        // Same conversion as b(z1), but the Rect goes into k.
        int x0 = (int) box.d();
        int y0 = (int) box.e();
        int x1 = (int) box.f();
        int y1 = (int) box.c();
        this.k.add(new Rect(x0, y0, x0 + x1, y0 + y1));
    }

    public void b(boolean inverseFlag) {
        this.l = inverseFlag;
    }

    public void a(int contrastLevel) {
        this.m = contrastLevel;
    }

    public void b(long startTime) {
        this.o = startTime;
    }

    // Appends the given points to the current ones.
    public void a(b6[] resultPoints) {
        // If there are no points yet, the given array itself is used. Null or empty input leaves
        // the points unchanged. Otherwise 2 old and 3 new points, for example, give a new
        // 5-element array with the old points first.
        b6[] tempPoints = this.d;
        if (tempPoints == null) {
            this.d = resultPoints;
        } else if (resultPoints != null && resultPoints.length > 0) {
            b6[] mergedPoints = new b6[(tempPoints.length + resultPoints.length)];
            System.arraycopy(tempPoints, 0, mergedPoints, 0, tempPoints.length);
            System.arraycopy(resultPoints, 0, mergedPoints, tempPoints.length, resultPoints.length);
            this.d = mergedPoints;
        }
    }

    public long b() {
        return this.p;
    }

    public void b(b6[] resultPoints) {
        this.d = resultPoints;
    }

    public void a(long endTime) {
        this.p = endTime;
    }

    public void a(boolean flagged) {
        this.q = flagged;
    }

    public void a() {
        // Resets to an empty array rather than null, so a later a(b6[]) copies into a new array
        // instead of adopting the given one.
        this.d = new b6[0];
    }
}
