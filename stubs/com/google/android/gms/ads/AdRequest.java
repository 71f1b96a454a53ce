// Stand-in for Google's ads SDK ad request (not served by any registry here): carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The SDK's Builder also has setters such as addKeyword, which this stub lacks.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
