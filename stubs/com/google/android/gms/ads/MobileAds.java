// Stands in for the Google Mobile Ads SDK's MobileAds (see AdsStandIn): initialising the SDK.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdsStandIn.post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }
}
