package com.midevex.photomagazinecover;

import android.content.res.Resources;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The app-wide ad and the dp conversion the other screens call. Nothing starts it as a screen.
 */
public class SplashScreen {
    /** An ad loaded ahead of time; null until one is loaded. */
    public static InterstitialAd interstitialAd;

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
