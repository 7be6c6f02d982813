/*
 * Copies a native ad image's drawable, URI, scale, width and height out of a zzacr source once, in
 * the constructor. The getters return those stored values without calling the source again. Each
 * read has its own try, so a RemoteException is logged and only that value keeps its default.
 */
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class l1 extends NativeAd.Image {
    private final zzacr source;
    private final Drawable drawable;
    private final double scale;
    private final Uri uri;
    private final int width;
    private final int height;

    public l1(zzacr source) {
        this.source = source;
        Drawable drawable = null;

        try {
            IObjectWrapper wrapper = this.source.zzrg();
            if (wrapper != null) {
                // The wrapped object is unwrapped and cast to Drawable; a null wrapper leaves the
                // drawable null.
                drawable = (Drawable) ObjectWrapper.unwrap(wrapper);
            }
        } catch (RemoteException exception) {
            zzazh.zzc("", exception);
        }

        this.drawable = drawable;

        Uri uri = null;
        try {
            uri = this.source.getUri();
        } catch (RemoteException exception) {
            zzazh.zzc("", exception);
        }
        this.uri = uri;

        // Defaults when a read fails: scale 1.0, width and height -1, drawable and URI null.
        double scale = 1.0d;
        try {
            scale = this.source.getScale();
        } catch (RemoteException exception) {
            zzazh.zzc("", exception);
        }
        this.scale = scale;

        int width = -1;
        try {
            width = this.source.getWidth();
        } catch (RemoteException exception) {
            zzazh.zzc("", exception);
        }
        int height = -1;
        try {
            height = this.source.getHeight();
        } catch (RemoteException exception) {
            zzazh.zzc("", exception);
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public final Drawable getDrawable() {
        return this.drawable;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final double getScale() {
        return this.scale;
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final int getWidth() {
        return this.width;
    }
}
