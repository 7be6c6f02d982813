// Stand-in for the Facebook Audience Network class NativeBannerAd, written for this project.
package com.facebook.ads;

import android.content.Context;

/** Never holds an ad: each load reports no fill. */
public class NativeBannerAd implements Ad {
    private NativeAdListener listener;

    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }
}
