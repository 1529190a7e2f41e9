// Stand-in for Google Mobile Ads: the SDK entry point; it sets up nothing and no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
