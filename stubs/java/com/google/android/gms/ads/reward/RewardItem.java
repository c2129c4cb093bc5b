// Stand-in for Google Mobile Ads' RewardItem (not the real SDK): never handed out, since no rewarded ad ever plays.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
