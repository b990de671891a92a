// Stand-in for the ad service's banner sizes (the real ad SDK is not rebuilt here).
package com.google.android.gms.ads;

public final class AdSize {
    /** The banner size the final screen asks for. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
