// Stand-in for the Google Mobile Ads class s.b_2 (start status), written for this project.
package com.google.android.gms.ads.s;

public interface b_2 {
}
