// Stand-in for the ads SDK, which no reachable registry serves: receives the interstitial's events.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
