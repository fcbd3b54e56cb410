// Stand-in for Google's Mobile Ads initializer, which can't be had here: it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
