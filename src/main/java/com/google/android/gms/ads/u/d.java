/*
 * Declares eight void methods; the two a overloads take an int and a RewardItem.
 */
package com.google.android.gms.ads.u;

import com.google.android.gms.ads.reward.RewardItem;

public interface d {
    void V();
    void X();
    void Y();
    void a(int value);
    void a(RewardItem item);
    void c0();
    void j();
    void onRewardedVideoCompleted();
}
