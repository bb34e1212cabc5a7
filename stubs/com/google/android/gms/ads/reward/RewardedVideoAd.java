// Stand-in for Google Mobile Ads' rewarded video: no ad network is reachable here, so nothing ever loads.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public void loadAd(String adUnitId, AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false; the SDK reports true once loaded.
        return false;
    }

    public void show() {
    }

    public void resume() {
    }

    public void pause() {
    }
}
