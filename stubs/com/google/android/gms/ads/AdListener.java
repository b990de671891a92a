// Stand-in for the ad service's listener (the real ad SDK is not rebuilt here): the ad service
// calls these when an ad loads or closes; this stand-in never loads one, so it never calls them.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
