package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;

/**
 * Snapshot of an image's fields, read once from source in the constructor. The getters return the
 * cached values and never call source again.
 */
public final class l1 extends com.google.android.gms.ads.formats.c.b_2 {
    private final k1 a;
    private final Drawable b_4;
    private final double d;
    private final Uri c;
    private final int e;
    private final int f;

    public l1(k1 source) {
        this.a = source;
        Drawable drawable = null;

        // Each remote read has its own try, so one RemoteException only loses that field. The
        // defaults are a null drawable, a null uri, a scale of 1.0, and -1 for width and height.
        try {
            b.b.b.a.a.a_2 wrapper = this.a.H1();
            if (wrapper != null) {
                drawable = (Drawable) b.b.b.a.a.b_2.O(wrapper);
            }
        } catch (RemoteException exception) {
            gm.b("", exception);
        }

        this.b_4 = drawable;

        Uri uri = null;
        try {
            uri = this.a.o();
        } catch (RemoteException exception) {
            gm.b("", exception);
        }
        this.c = uri;

        double scale = 1.0d;
        try {
            scale = this.a.getScale();
        } catch (RemoteException exception) {
            gm.b("", exception);
        }
        this.d = scale;

        int width = -1;
        try {
            width = this.a.getWidth();
        } catch (RemoteException exception) {
            gm.b("", exception);
        }
        int height = -1;
        try {
            height = this.a.getHeight();
        } catch (RemoteException exception) {
            gm.b("", exception);
        }
        this.e = width;
        this.f = height;
    }

    @Override
    public final Drawable a() {
        return this.b_4;
    }

    @Override
    public final int b() {
        // b returns the height and e returns the width.
        return this.f;
    }

    @Override
    public final double c() {
        return this.d;
    }

    @Override
    public final Uri d() {
        return this.c;
    }

    @Override
    public final int e() {
        return this.e;
    }
}
