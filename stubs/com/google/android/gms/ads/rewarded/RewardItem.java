// Stands in for the Google Mobile Ads SDK's RewardItem (see ads.AdsStandIn): the reward a test grants;
// the app reads none of it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {}
