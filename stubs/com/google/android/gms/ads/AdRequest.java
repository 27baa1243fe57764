// Stand-in for Google Mobile Ads (an ad service the registry does not serve): a request for an ad.
// No real ad is served here, so the test devices it names change nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
