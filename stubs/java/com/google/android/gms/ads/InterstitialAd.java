// Stand-in for the Google Mobile Ads SDK's InterstitialAd (the SDK is not served). An ad service is
// not rebuilt: no ad is ever loaded, so callers take their "not loaded" branch.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    // No-op: no ad is requested.
    public void setAdUnitId(String adUnitId) {
    }

    // No-op: no ad is requested.
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    // No-op: there is never an ad to show.
    public void show() {
    }
}
