// Stand-in for Google Mobile Ads (an ad service the registry does not serve): the listener that
// InterstitialAd tells when an ad has loaded or has been closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
