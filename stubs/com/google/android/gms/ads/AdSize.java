// Stand-in for Google's ads SDK banner size (not served by any registry here); BANNER is the
// standard 320x50 banner.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width, height;

    /**
     * The constructor is private here, unlike the SDK's public AdSize(int, int), so BANNER is the
     * only size and there are no getWidth or getHeight.
     */
    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
