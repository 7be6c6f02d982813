// Stand-in for the Google Mobile Ads class s.c (start callback), written for this project.
package com.google.android.gms.ads.s;

public interface c {
    void a(b_2 initializationStatus);
}
