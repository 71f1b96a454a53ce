// Stand-in for Google's ads SDK banner size (not served by any registry here); `a` is the
// standard 320x50 banner, under the name the app's code uses.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize a = new AdSize(320, 50);

    private final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
