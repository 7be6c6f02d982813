// Stand-in for the Facebook Audience Network class AdOptionsView, written for this project.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view. */
public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
