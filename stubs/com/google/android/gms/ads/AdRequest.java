// Stands in for the Google Mobile Ads SDK's AdRequest (see AdsStandIn): the app asks with no targeting.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
