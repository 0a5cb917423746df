// Stands in for the Google Mobile Ads service (an ad server that can't be had here). This class holds
// the state the stand-in's ad classes share and the controls only a test may call: every load answers
// "no fill" until a test calls serveAds(true); a shown full-screen ad stays showing until a test calls
// dismissShowingAd(); a rewarded ad's reward is granted only by grantReward(). Like the SDK, every
// callback is delivered later on the main thread (posted to the main Looper).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class AdsStandIn {
    private static boolean serving;
    private static Object showingAd;
    private static Supplier<FullScreenContentCallback> showingCallback;
    private static OnUserEarnedRewardListener showingReward;

    private AdsStandIn() {}

    // ---- Test controls: only tests call these.

    /** While true, loads succeed with an ad; while false (the start), they answer "no fill". */
    public static synchronized void serveAds(boolean serve) {
        serving = serve;
    }

    /** The full-screen ad now showing (a RewardedAd or an InterstitialAd), or null. */
    public static synchronized Object getShowingAd() {
        return showingAd;
    }

    /** Grants the reward of the rewarded ad now showing, once. */
    public static synchronized void grantReward() {
        if (showingReward == null) throw new IllegalStateException("No unrewarded rewarded ad is showing");
        OnUserEarnedRewardListener listener = showingReward;
        showingReward = null;
        post(() -> listener.onUserEarnedReward(new RewardItem() {}));
    }

    /** Closes the full-screen ad now showing, as the user does. */
    public static synchronized void dismissShowingAd() {
        if (showingAd == null) throw new IllegalStateException("No full-screen ad is showing");
        deliver(showingCallback, FullScreenContentCallback::onAdDismissedFullScreenContent);
        showingAd = null;
        showingCallback = null;
        showingReward = null;
    }

    /** Back to the start: no fill, nothing showing. */
    public static synchronized void reset() {
        serving = false;
        showingAd = null;
        showingCallback = null;
        showingReward = null;
    }

    // ---- Used by the stand-in's ad classes.

    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    /** Answers a load: onLoaded while serving, onFailed with "no fill" otherwise. */
    public static synchronized void load(Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        if (serving) {
            post(onLoaded);
        } else {
            LoadAdError noFill = new LoadAdError(3, "No fill: the ad service has no ad to serve.");
            post(() -> onFailed.accept(noFill));
        }
    }

    /** Shows a full-screen ad; onReward is null for an ad that gives no reward. */
    public static synchronized void show(Object ad, boolean shownBefore, Supplier<FullScreenContentCallback> callback,
            OnUserEarnedRewardListener onReward) {
        if (shownBefore || showingAd != null) {
            AdError error = new AdError(shownBefore ? 1 : 2,
                    shownBefore ? "The ad has already been shown." : "Another full-screen ad is showing.");
            deliver(callback, c -> c.onAdFailedToShowFullScreenContent(error));
            return;
        }
        showingAd = ad;
        showingCallback = callback;
        showingReward = onReward;
        deliver(callback, FullScreenContentCallback::onAdShowedFullScreenContent);
        deliver(callback, FullScreenContentCallback::onAdImpression);
    }

    /** Posts an event to the callback the ad holds when the event is delivered. */
    private static void deliver(Supplier<FullScreenContentCallback> callback, Consumer<FullScreenContentCallback> event) {
        post(() -> {
            FullScreenContentCallback current = callback.get();
            if (current != null) event.accept(current);
        });
    }
}
