// Stand-in for the Google Mobile Ads class e (ad size), written for this project.
package com.google.android.gms.ads;

import android.content.Context;

/** No ad is shown, so an ad takes no room. */
public final class e {
    public final int b(Context context) {
        return 0;
    }

    public final int a(Context context) {
        return 0;
    }
}
