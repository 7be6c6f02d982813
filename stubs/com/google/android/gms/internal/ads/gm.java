// Stand-in for the Google Mobile Ads class gm (log), written for this project.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class gm {
    public static void b(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
