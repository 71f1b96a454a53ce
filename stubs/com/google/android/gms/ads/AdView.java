// Stand-in for Google's ads SDK view (not served by any registry here): a plain bar that shows
// which ad unit it would load. No ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here, whereas the SDK's AdView is a ViewGroup that holds the ad.
 */
public class AdView extends TextView {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Only shows size and unit id as text at once, where a missing one prints as null; the SDK
     * fetches asynchronously and throws IllegalStateException if either is unset.
     */
    public void loadAd(AdRequest adRequest) {
        setText("Ad " + adSize + ": " + adUnitId);
    }
}
