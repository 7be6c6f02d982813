// Stand-in for the Google Mobile Ads class b_2 (ad listener), written for this project.
package com.google.android.gms.ads;

/** Each callback does nothing unless a subclass overrides it; a(int) is the failed load. */
public abstract class b_2 {
    public void I() {
    }

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
