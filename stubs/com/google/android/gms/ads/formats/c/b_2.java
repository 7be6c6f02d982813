// Stand-in for the Google Mobile Ads class formats.c.b_2 (ad image), written for this project.
package com.google.android.gms.ads.formats.c;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class b_2 {
    public abstract Drawable a();

    public abstract int b();

    public abstract double c();

    public abstract Uri d();

    public abstract int e();
}
