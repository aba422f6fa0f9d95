// Stand-in for Google's ads SDK (not served here): no ad server, so no ad ever loads.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
