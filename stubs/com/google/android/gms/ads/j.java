// Stand-in for the Google Mobile Ads class j (SDK start), written for this project.
package com.google.android.gms.ads;

import android.content.Context;

public final class j {
    /** There is no ad service to start. */
    public static void a(Context context, com.google.android.gms.ads.s.c listener) {
    }
}
