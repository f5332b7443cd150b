package fr.selrerex.commun.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image que le joueur agrandit en pincant, entre sa taille normale et le zoom maximum.
 */
public class TouchImageView extends ImageView {

	protected float maxZoom = 3f;
	protected float zoom = 1f;
	protected Matrix matrixZoom = new Matrix();
	protected ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// on part de l'image telle qu'elle est affichee a sa taille normale
				if (getScaleType() != ScaleType.MATRIX) {
					matrixZoom.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				// le zoom reste entre la taille normale et le zoom maximum
				float nouveauZoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
				matrixZoom.postScale(nouveauZoom / zoom, nouveauZoom / zoom, detector.getFocusX(), detector.getFocusY());
				zoom = nouveauZoom;
				setImageMatrix(matrixZoom);
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	/**
	 * Remet l'image a sa taille normale.
	 */
	public void resetZoom() {
		zoom = 1f;
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return true;
	}
}
