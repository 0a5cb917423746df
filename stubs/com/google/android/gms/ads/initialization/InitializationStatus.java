// Stands in for the Google Mobile Ads SDK's InitializationStatus (see ads.AdsStandIn); the app reads none of it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {}
