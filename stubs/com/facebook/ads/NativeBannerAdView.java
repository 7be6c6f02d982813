// Stand-in for the Facebook Audience Network class NativeBannerAdView, written for this project.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_50,
        HEIGHT_120
    }

    /** No ad is ever loaded, so the view is empty. */
    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        return new View(context);
    }
}
