/*
 * Hosts a single ad view, centred inside itself, and passes the listener, size and ad unit ID
 * through to a zzxt delegate created with this view. Measuring uses the first child's size when
 * that child exists and is not GONE; otherwise it uses the delegate's ad size in pixels, or zero.
 * The result is then raised to the suggested minimum and resolved against the parent's specs.
 * Layout centres that same child.
 */
package com.google.android.gms.ads.v;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.zzazh;
import com.google.android.gms.internal.ads.zzxt;

public final class b_2 extends ViewGroup {
    /**
     * Made with this view at construction, so every getter and setter below talks to the same
     * delegate.
     */
    private final zzxt delegate = new zzxt(this);

    protected b_2(Context context) {
        super(context);
    }

    public final AdListener getAdListener() {
        return this.delegate.getAdListener();
    }

    public final AdSize getAdSize() {
        return this.delegate.getAdSize();
    }

    public final String getAdUnitId() {
        return this.delegate.getAdUnitId();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Half the spare space goes on each side: a 400 px wide parent and a 320 px child give
            // a left edge of 40. Integer division rounds down, so an odd leftover puts the extra
            // pixel on the right.
            int childLeft = ((right - left) - measuredWidth) / 2;
            int childTop = ((bottom - top) - measuredHeight) / 2;
            childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth;
        int measuredHeight;
        Context context;
        View childAt = getChildAt(0);
        if (childAt == null || childAt.getVisibility() == View.GONE) {
            measuredWidth = 0;
            measuredHeight = 0;
            AdSize adSize = null;
            // A NullPointerException from the delegate is logged and leaves the size at 0 by 0.
            try {
                adSize = getAdSize();
            } catch (NullPointerException exception) {
                zzazh.zzc("Unable to retrieve ad size.", exception);
            }
            if (adSize != null) {
                context = getContext();
                measuredWidth = adSize.getWidthInPixels(context);
                measuredHeight = adSize.getHeightInPixels(context);
            }
        } else {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            measuredWidth = childAt.getMeasuredWidth();
            measuredHeight = childAt.getMeasuredHeight();
        }

        int max = Math.max(measuredWidth, getSuggestedMinimumWidth());
        int max2 = Math.max(measuredHeight, getSuggestedMinimumHeight());
        // resolveSize keeps the wanted size unless the spec is EXACTLY, or AT_MOST with a smaller
        // limit.
        setMeasuredDimension(View.resolveSize(max, widthMeasureSpec), View.resolveSize(max2, heightMeasureSpec));
    }

    public final void setAdListener(AdListener listener) {
        this.delegate.setAdListener(listener);
    }

    public final void setAdSize(AdSize adSize) {
        // The single size is wrapped in a one-element array for the delegate.
        this.delegate.setAdSizes(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        this.delegate.setAdUnitId(adUnitId);
    }
}
