// Stands in for the Google Mobile Ads SDK's InterstitialAd (see ads.AdsStandIn): loaded only while the
// stand-in serves ads; once shown it stays showing until a test dismisses it.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    private InterstitialAd() {}

    /**
     * Ignores context, ad unit ID and request, unlike the SDK, which loads for that unit and
     * request.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        AdsStandIn.load(() -> loadCallback.onAdLoaded(new InterstitialAd()), loadCallback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** The stand-in draws no full-screen content, so the mode changes nothing. */
    public void setImmersiveMode(boolean immersiveMode) {}

    public void show(Activity activity) {
        AdsStandIn.show(this, shown, () -> callback, null);
        shown = true;
    }
}
