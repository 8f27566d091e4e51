/*
 * Integer log2 helpers, plus clamping for int, float and long values.
 */
package com.vallalin.client.View.imagetransshowanim;

public class MathUtils {

    // Returns the ceiling value of log2(x).
    //
    // Undefined for x <= 0
    public static int ceilLog2(float x) {
        int i;
        for (i = 0; i < 31; i++) {
            // Stops at the first power of two at or above x, so x=5 checks 1, 2, 4 and 8 and
            // returns 3. If x is above 2^30, the loop runs out and returns 31.
            if ((1 << i) >= x) break;
        }
        return i;
    }

    // Returns the floor value of log2(x)
    //
    // Undefined for x <= 0
    public static int floorLog2(float x) {
        int i;
        for (i = 0; i < 31; i++) {
            // Finds the first power of two strictly above x and steps back one, so x=5 stops at 8
            // (i=3) and returns 2.
            if ((1 << i) > x) break;
        }
        return i - 1;
    }

    public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    public static float clamp(float x, float min, float max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    public static long clamp(long x, long min, long max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }
}
