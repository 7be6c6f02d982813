package app.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Zero-length animation that holds a view's rotation, scale, translation and alpha and applies
 * them through the Animation matrix on each draw.
 */
public final class ViewTransformAnimation extends Animation {

	/**
	 * One instance per view. Weak keys let an entry go once its view is collected.
	 */
	private static final WeakHashMap<View, ViewTransformAnimation> instances = new WeakHashMap<View, ViewTransformAnimation>();

	/**
	 * Build.VERSION.SDK is a string, so it is parsed; true only below API level 11.
	 */
	public static final boolean isLegacySdk = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

	/** The camera used to handle 3D rotations */
	private final Camera camera = new Camera();

	/** The rotation along the X axis, in degrees */
	private float rotationX;
	/** The rotation along the Y axis, in degrees */
	private float rotationY;
	/** The rotation along the Z axis, in degrees */
	private float rotationZ;

	/** The scale factor on the X axis */
	private float scaleX = 1.0f;
	/** The scale factor on the Y axis */
	private float scaleY = 1.0f;

	/** The translation on the X axis */
	private float translationX;
	/** The translation on the Y axis */
	private float translationY;

	/** Current opacity in [0..1] */
	private float alpha = 1.0f;

	/**
	 * If true, pivotX and pivotY are used as the transformation pivot,
	 * otherwise the center of the view is used
	 */
	private boolean hasPivot;

	/** Pivot on the X axis */
	private float pivotX;
	/** Pivot on the Y axis */
	private float pivotY;

	/**
	 * bounds holds the area the view covered before the latest change. The two temps are reused
	 * across setter calls.
	 */
	private final RectF bounds = new RectF();
	private final RectF tempBounds = new RectF();
	private final Matrix tempMatrix = new Matrix();

	/**
	 * The view is held weakly, so every use checks for null first.
	 */
	private final WeakReference<View> viewRef;

	/** Creates a new animation and attaches it to the view **/
	private ViewTransformAnimation(View view) {
		// Zero duration plus fill-after makes the transformation apply at once and stay after the
		// animation ends.
		setDuration(0);
		setFillAfter(true);
		view.setAnimation(this);
		viewRef = new WeakReference<View>(view);
	}

	/**
	 * Attach the ViewTransformAnimation to the View or return the existing
	 * animation
	 */
	public static ViewTransformAnimation attachTo(View view) {
		ViewTransformAnimation instance = instances.get(view);
		// Rebuild when the view now carries a different animation; otherwise the stored instance
		// would no longer reach the view.
		if (instance == null || instance != view.getAnimation()) {
			instance = new ViewTransformAnimation(view);
			instances.put(view, instance);
		}
		return instance;
	}

	/** Apply rotation, scale and translation to the matrix */
	private void applyMatrix(Matrix transformation, View view) {
		final float w = view.getWidth();
		final float h = view.getHeight();
		// Without an explicit pivot the centre is used, e.g. a 200x100 view pivots at (100, 50).
		final float pivotX = hasPivot ? this.pivotX : w / 2;
		final float pivotY = hasPivot ? this.pivotY : h / 2;
		final float rotationX = this.rotationX;
		final float rotationY = this.rotationY;
		final float rotationZ = this.rotationZ;

		if (rotationX != 0.0f || rotationY != 0.0f || rotationZ != 0.0f) {
			final Camera camera = this.camera;
			camera.save();
			camera.rotateX(rotationX);
			camera.rotateY(rotationY);
			camera.rotateZ(-rotationZ);
			camera.getMatrix(transformation);
			camera.restore();

			// The camera rotates about the origin, so shifting by the pivot before and back after
			// turns the view around the pivot.
			transformation.preTranslate(-pivotX, -pivotY);
			transformation.postTranslate(pivotX, pivotY);
		}

		final float scaleX = this.scaleX;
		final float scaleY = this.scaleY;

		if (scaleX != 1.0f || scaleY != 1.0f) {
			transformation.postScale(scaleX, scaleY);
			// Keeps the pivot fixed while scaling: w=200, pivotX=50, scaleX=2 gives -0.25*200 =
			// -50, so x=50 scales to 100 and shifts back to 50.
			final float sPx = -(pivotX / w) * ((w * scaleX) - w);
			final float sPy = -(pivotY / h) * ((h * scaleY) - h);
			transformation.postTranslate(sPx, sPy);
		}

		// Translation is applied last, in unscaled pixels.
		transformation.postTranslate(translationX, translationY);
	}

	/** Compute the bounds of the view as a 3D-transformed RectF **/
	private void computeBounds(RectF bounds, View view) {
		// Maps the view's local rectangle, then offsets it into parent coordinates.
		bounds.set(0, 0, view.getWidth(), view.getHeight());
		Matrix matrix = tempMatrix;
		matrix.reset();
		applyMatrix(matrix, view);
		matrix.mapRect(bounds);
		bounds.offset(view.getLeft(), view.getTop());

		// Orders the edges so left <= right and top <= bottom before the area is used.
		if (bounds.right < bounds.left) {
			final float f = bounds.right;
			bounds.right = bounds.left;
			bounds.left = f;
		}
		if (bounds.bottom < bounds.top) {
			final float f = bounds.top;
			bounds.top = bounds.bottom;
			bounds.bottom = f;
		}
	}

	/**
	 * Redraws the union of the old and new areas, so the parent clears where the view was and
	 * paints where it is now. Skipped with no parent.
	 */
	private void invalidateBounds() {
		final View view = viewRef.get();
		if (view == null || view.getParent() == null)
			return;

		final RectF r = tempBounds;
		computeBounds(r, view);
		// Floor and ceil round outward so partly covered edge pixels are included.
		r.union(bounds);

		((View) view.getParent()).invalidate((int) Math.floor(r.left),
				(int) Math.floor(r.top), (int) Math.ceil(r.right),
				(int) Math.ceil(r.bottom));
	}

	private void captureBounds() {
		final View view = viewRef.get();
		if (view == null)
			return;
		computeBounds(bounds, view);
	}

	/** Sets opacity of view in [0..1] */
	public void setAlpha(float alpha) {
		// Only a real change triggers a redraw. Alpha does not move the bounds, so the view alone
		// is invalidated.
		if (alpha != this.alpha) {
			this.alpha = alpha;
			final View view = viewRef.get();

			if (view != null)
				view.invalidate();
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		final View view = viewRef.get();
		if (view == null)
			return;

		// State comes from the fields; interpolatedTime is ignored.
		t.setAlpha(this.alpha);
		applyMatrix(t.getMatrix(), view);
	}

	public float getAlpha() {
		return alpha;
	}

	/** Sets the rotation of the view on the Z axis */
	public void setRotationZ(float degrees) {
		if (this.rotationZ != degrees) {
			// Old bounds must be captured before the field changes, so invalidateBounds can cover
			// both positions.
			captureBounds();
			this.rotationZ = degrees;
			invalidateBounds();
		}
	}

	public float getRotationZ() {
		return rotationZ;
	}

	/** Sets the rotation of the view on the X axis */
	public void setRotationX(float degrees) {
		if (this.rotationX != degrees) {
			captureBounds();
			this.rotationX = degrees;
			invalidateBounds();
		}
	}

	public float getRotationX() {
		return rotationX;
	}

	/** Sets the rotation of the view on the Y axis */
	public void setRotationY(float degrees) {
		if (this.rotationY != degrees) {
			captureBounds();
			this.rotationY = degrees;
			invalidateBounds();
		}
	}

	public float getRotationY() {
		return rotationY;
	}

	/** Sets the scale of the view on the X axis */
	public void setScaleX(float factor) {
		if (this.scaleX != factor) {
			captureBounds();
			this.scaleX = factor;
			invalidateBounds();
		}
	}

	public float getScaleX() {
		return scaleX;
	}

	/** Sets the scale of the view on the Y axis */
	public void setScaleY(float factor) {
		if (this.scaleY != factor) {
			captureBounds();
			this.scaleY = factor;
			invalidateBounds();
		}
	}

	public float getScaleY() {
		return scaleY;
	}

	/** Sets a translation on the X axis */
	public void setTranslationX(float pixels) {
		if (this.translationX != pixels) {
			captureBounds();
			this.translationX = pixels;
			invalidateBounds();
		}
	}

	public float getTranslationX() {
		return translationX;
	}

	/** Sets a translation on the Y axis */
	public void setTranslationY(float pixels) {
		if (this.translationY != pixels) {
			captureBounds();
			this.translationY = pixels;
			invalidateBounds();
		}
	}

	public float getTranslationY() {
		return translationY;
	}

	/** Sets a new position on the X axis */
	public void setX(float x) {
		final View view = viewRef.get();
		if (view == null)
			return;
		// A position is stored as a translation from the layout left. getX is its inverse and
		// returns 0 once the view is gone.
		setTranslationX(x - view.getLeft());
	}

	/** Returns the position on the X axis */
	public float getX() {
		final View view = viewRef.get();
		if (view == null)
			return 0;
		return view.getLeft() + translationX;
	}

	/** Sets a new position on the Y axis */
	public void setY(float y) {
		final View view = viewRef.get();
		if (view == null)
			return;
		setTranslationY(y - view.getTop());
	}

	/** Returns the position on the Y axis */
	public float getY() {
		final View view = viewRef.get();
		if (view == null)
			return 0;
		return view.getTop() + translationY;
	}
}
