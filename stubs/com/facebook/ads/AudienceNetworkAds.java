// Stand-in for the Facebook Audience Network class AudienceNetworkAds, written for this project.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** There is no ad service to start. */
    public static void initialize(Context context) {
    }
}
