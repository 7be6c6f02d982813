// Stand-in for the Google Mobile Ads class u.b_2 (reward item), written for this project.
package com.google.android.gms.ads.u;

public interface b_2 {
}
