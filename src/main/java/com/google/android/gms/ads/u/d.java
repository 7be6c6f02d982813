package com.google.android.gms.ads.u;

public interface d {
    void V();
    void X();
    void Y();
    /**
     * Two overloads named a, told apart only by their parameter type.
     */
    void a(int value);
    void a(b_2 item);
    void c0();
    void j();
    void onRewardedVideoCompleted();
}
