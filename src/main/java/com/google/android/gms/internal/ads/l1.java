package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Snapshot of an image's fields, read once from source in the constructor. The getters return the
 * cached values and never call source again.
 */
public final class l1 extends NativeAd.Image {
    private final zzacr a;
    private final Drawable b_4;
    private final double d;
    private final Uri c;
    private final int e;
    private final int f;

    public l1(zzacr source) {
        this.a = source;
        Drawable drawable = null;

        // Each remote read has its own try, so one RemoteException only loses that field. The
        // defaults are a null drawable, a null uri, a scale of 1.0, and -1 for width and height.
        try {
            IObjectWrapper wrapper = this.a.zzrg();
            if (wrapper != null) {
                drawable = (Drawable) ObjectWrapper.unwrap(wrapper);
            }
        } catch (RemoteException exception) {
            zzazh.zzc("", exception);
        }

        this.b_4 = drawable;

        Uri uri = null;
        try {
            uri = this.a.getUri();
        } catch (RemoteException exception) {
            zzazh.zzc("", exception);
        }
        this.c = uri;

        double scale = 1.0d;
        try {
            scale = this.a.getScale();
        } catch (RemoteException exception) {
            zzazh.zzc("", exception);
        }
        this.d = scale;

        int width = -1;
        try {
            width = this.a.getWidth();
        } catch (RemoteException exception) {
            zzazh.zzc("", exception);
        }
        int height = -1;
        try {
            height = this.a.getHeight();
        } catch (RemoteException exception) {
            zzazh.zzc("", exception);
        }
        this.e = width;
        this.f = height;
    }

    @Override
    public final Drawable getDrawable() {
        return this.b_4;
    }

    @Override
    public final int getHeight() {
        return this.f;
    }

    @Override
    public final double getScale() {
        return this.d;
    }

    @Override
    public final Uri getUri() {
        return this.c;
    }

    @Override
    public final int getWidth() {
        return this.e;
    }
}
