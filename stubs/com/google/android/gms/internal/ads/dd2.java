// Stand-in for the Google Mobile Ads class dd2 (ad view settings), written for this project.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.e;

/** Holds the listener, the first ad size and the ad unit id of an ad view. */
public final class dd2 {
    private b_2 listener;
    private e[] adSizes;
    private String adUnitId;

    public final b_2 b() {
        return listener;
    }

    public final e c() {
        return adSizes == null ? null : adSizes[0];
    }

    public final String e() {
        return adUnitId;
    }

    public final void a(b_2 listener) {
        this.listener = listener;
    }

    public final void a(e[] adSizes) {
        this.adSizes = adSizes;
    }

    public final void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
