// Stands in for the Google Mobile Ads SDK's AdListener (see AdsStandIn): a banner's events.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdClicked() {}
}
