// Stand-in for the Google Mobile Ads class i (interstitial ad), written for this project.
package com.google.android.gms.ads;

import android.content.Context;

/** Never holds an ad: each load reports no fill, so there is nothing to show. */
public final class i {
    /** The error code that a load reports when there is no ad to show. */
    private static final int NO_FILL = 3;

    private b_2 listener;

    public i(Context context) {
    }

    public final void a(String adUnitId) {
    }

    public final void a(d request) {
        if (listener != null) {
            listener.a(NO_FILL);
        }
    }

    public final void a(b_2 listener) {
        this.listener = listener;
    }

    public final boolean b() {
        return false;
    }

    public final void c() {
    }
}
