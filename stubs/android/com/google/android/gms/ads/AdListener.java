// Stand-in for Google's Mobile Ads listener, which can't be had here: never called, as no ad loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
