// Stands in for the Google Mobile Ads SDK's RewardedAd (see ads.AdsStandIn): loaded only while the
// stand-in serves ads; once shown it stays showing until a test dismisses it, and its reward comes only
// from a test's AdsStandIn.grantReward().
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    private RewardedAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        // Ignores context, ad unit ID and request, unlike the SDK, which loads an ad for that unit
        // and request.
        AdsStandIn.load(() -> loadCallback.onAdLoaded(new RewardedAd()), loadCallback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** The stand-in draws no full-screen content, so the mode changes nothing. */
    public void setImmersiveMode(boolean immersiveMode) {}

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        AdsStandIn.show(this, shown, () -> callback, listener);
        shown = true;
    }
}
