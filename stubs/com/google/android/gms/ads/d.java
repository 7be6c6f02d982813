// Stand-in for the Google Mobile Ads class d (ad request) and its builder a_2, written for this project.
package com.google.android.gms.ads;

public final class d {
    private d() {
    }

    public static final class a_2 {
        public final d a() {
            return new d();
        }
    }
}
