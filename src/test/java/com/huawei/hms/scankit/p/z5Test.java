/*
 * Tests pin down what z5 is expected to show through its accessors. They cover which values
 * survive a Parcel round trip, the step each float input to a() and b() yields, how z1 boxes land
 * in two separate Rect lists, and how b6 point arrays merge. Each test builds its own z5 and
 * asserts only through the public getters.
 */
package com.huawei.hms.scankit.p;

import static org.junit.Assert.*;

import android.graphics.Rect;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class z5Test {

    @Test
    public void parcelRoundTripKeepsWhatIsWritten() {
        z5 result = new z5(1.5f, true);
        b6[] points = {new b6(1, 2), new b6(3, 4)};
        result.a(points);
        result.a(60f);
        result.b(200f);
        result.a(new z1(1, 2, 3, 4));
        result.b(new z1(5, 6, 7, 8));
        result.b(true);
        result.c(true);
        result.a(true);
        result.b(1000L);
        result.a(2000L);

        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // createFromParcel has to read from the start of the written data, so the position is
        // reset after writing.
        parcel.setDataPosition(0);
        z5 copy = z5.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(1.5f, copy.l(), 0f);
        assertEquals(2, copy.j().length);
        assertEquals(1, copy.f());
        // The z1 box (1, 2, 3, 4) comes back as Rect(1, 2, 4, 6), so its last two values are added
        // to the first two as width and height.
        assertEquals(java.util.Collections.singletonList(new Rect(1, 2, 4, 6)), copy.d());
        assertTrue(copy.p());
        assertTrue(copy.m());
        assertEquals(1000L, copy.e());
        assertEquals(2000L, copy.b());
        assertEquals(com.huawei.hms.scankit.aiscan.common.BarcodeFormat.NONE, copy.c());
        // not parcelled: n, l, m and r
        assertNull(copy.g());
        assertFalse(copy.n());
        assertEquals(0, copy.h());
        assertFalse(copy.o());
    }

    @Test
    public void stepTablesAtTheirEdges() {
        z5 result = new z5(1f);
        float[] in = {19.9f, 20f, 49.9f, 50f, 89.9f, 90f, 139.9f, 140f, 189.9f, 190f, 255f};
        // Each entry is the f() expected after a() with the input at the same index. The pairs
        // straddle each boundary: 19.9 gives 0 but 20 gives 2, and 189.9 gives -1 but 190 gives
        // -2.
        int[] steps = {0, 2, 2, 1, 1, 0, 0, -1, -1, -2, -2};
        for (int i = 0; i < in.length; i++) {
            result.a(in[i]);
            assertEquals("a(" + in[i] + ")", steps[i], result.f());
        }
        result.a(256f);
        result.a(Float.NaN);
        // After 256 and NaN, f() still reads -2, the value that 255 gave.
        assertEquals(-2, result.f());

        float[] inB = {-5f, 49.9f, 50f, 89.9f, 90f, 139.9f, 140f, 189.9f, 190f, 255f};
        // Unlike a(), b() has no zero band at the low end: -5 and 49.9 both expect 2.
        int[] stepsB = {2, 2, 1, 1, 0, 0, -1, -1, -2, -2};
        for (int i = 0; i < inB.length; i++) {
            result.b(inB[i]);
            assertEquals("b(" + inB[i] + ")", stepsB[i], result.h());
        }
        result.b(256f);
        assertEquals(-2, result.h());
        result.a(7);
        // After the int overload a(7), h() reads 7 and not a step from the table.
        assertEquals(7, result.h());
    }

    @Test
    public void boxesGoToTheirOwnList() {
        z5 result = new z5(1f);
        result.a(new z1(10.7f, 20.2f, 30.9f, 40f));
        // The float box (10.7, 20.2, 30.9, 40) expects Rect(10, 20, 40, 60). Each value is
        // truncated before the sum, so right is 10 + 30 rather than 41.6 cut to 41.
        assertEquals(java.util.Collections.singletonList(new Rect(10, 20, 40, 60)), result.d());
        assertTrue(result.g().isEmpty());
        result.b(new z1(1f, 2f, 3f, 4f));
        assertEquals(java.util.Collections.singletonList(new Rect(1, 2, 4, 6)), result.g());
        assertEquals(1, result.d().size());
    }

    @Test
    public void pointsMergeAfterTheCurrentOnes() {
        b6 p1 = new b6(1, 1), p2 = new b6(2, 2), p3 = new b6(3, 3);
        z5 result = new z5("t", new byte[3], new b6[] {p1}, null);
        result.a(new b6[] {p2, p3});
        // The new points are appended after the one given to the constructor.
        assertArrayEquals(new b6[] {p1, p2, p3}, result.j());
        b6[] merged = result.j();
        result.a((b6[]) null);
        result.a(new b6[0]);
        // Null and empty arrays leave the very same merged array instance in place.
        assertSame(merged, result.j());

        b6[] given = {p2};
        result.a();
        result.a(given);
        assertArrayEquals(given, result.j());
        // After the no-argument a(), the points equal given but sit in a new array. After b(null),
        // the given array itself is kept.
        assertNotSame(given, result.j());

        result.b((b6[]) null);
        result.a(given);
        assertSame(given, result.j());
    }
}
