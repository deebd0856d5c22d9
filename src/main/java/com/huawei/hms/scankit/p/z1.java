package com.huawei.hms.scankit.p;

/**
 * A box of a scan: origin d(), e() and extents f() (width), c() (height).
 */
public class z1 {
    private final float a;
    private final float b;
    private final float c;
    private final float d;

    public z1(float x, float y, float width, float height) {
        this.a = x;
        this.b = y;
        this.c = width;
        this.d = height;
    }

    /**
     * Getter letters do not follow field letters: d() returns x, e() y, f() width and c() height.
     */
    public float d() {
        return this.a;
    }

    public float e() {
        return this.b;
    }

    public float f() {
        return this.c;
    }

    public float c() {
        return this.d;
    }
}
