/*
 * Draws one row of circles, one per photo in the pack, filled yellow when the media at that index
 * is completed and translucent white otherwise, each outlined with a faint black stroke. setPack
 * only stores the pack; the circles reflect it on the next draw.
 */
package com.beltazo.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.beltazo.base.game.Pack;

import fr.selrerex.commun.views.ViewTools;

public class PackProgressView extends View{

	private Paint normalPaint = new Paint();
	private Paint completedPaint;
	private Paint borderPaint;

	private Pack pack = null;

	public PackProgressView(Context context) {
		this(context, null);
	}

	public PackProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PackProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		normalPaint.setAntiAlias(true);
		normalPaint.setStyle(Paint.Style.FILL);
		normalPaint.setColor(Color.WHITE);
		normalPaint.setAlpha(100);

		completedPaint = new Paint();
		completedPaint.setAntiAlias(true);
		completedPaint.setStyle(Paint.Style.FILL);
		completedPaint.setColor(Color.YELLOW);
		completedPaint.setAlpha(150);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.BLACK);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAlpha(80);
		borderPaint.setStrokeWidth(ViewTools.dpToPixels(getContext(), 2));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// compute default desired size
		int desiredWidth = ViewTools.dpToPixels(getContext(), 200);
		// Default 200x20 dp size, used unless the parent imposes an exact or smaller size.
		int desiredHeight = ViewTools.dpToPixels(getContext(), 20);

		// manage width
		int measuredWidth;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			// parent tells the exact width
			measuredWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// parent tells a max width, we just take the minimum
			measuredWidth = Math.min(desiredWidth, widthSize);
		} else {
			// whatever !
			measuredWidth = desiredWidth;
		}

		// manage height
		int measuredHeight;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode == MeasureSpec.EXACTLY) {
			// parent tells the exact height
			measuredHeight = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// parent tells a max height, we just take the minimum
			measuredHeight = Math.min(desiredHeight, heightSize);
		} else {
			// whatever !
			measuredHeight = desiredHeight;
		}

		// acknowledge sizes
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// on recupere la nombre de photos
		if(pack!=null && pack.getNombrePhotos()>0) {
			int nombrePhotos = pack.getNombrePhotos();
			// Computed in int before widening, so remainders are dropped: width 200 with 6 photos
			// gives 200/6 = 33, then 33/2 = 16, so the circles span 192 px and leave 8 px on the
			// right.
			float radiusForPhoto = getWidth()/nombrePhotos/2;

			Paint currentPaint = normalPaint;
			for(int i = 0 ; i < nombrePhotos ; i++) {
				// Each index below getNombrePhotos() must return a media, since its completed flag
				// is read directly.
				currentPaint = pack.getMediaFromIndex(i).completed ? completedPaint : normalPaint;

				// Slot i spans 2r*i to 2r*(i+1) with its centre in the middle, at y = r, whatever
				// the view height; the 0.8 factor leaves a gap between circles. With r = 16,
				// circle 0 is at (16,16) with radius 12.8.
				canvas.drawCircle((radiusForPhoto*2)*i+radiusForPhoto, radiusForPhoto, radiusForPhoto*0.8f, currentPaint);
				// Drawn after the fill so the outline stays on top.
				canvas.drawCircle((radiusForPhoto*2)*i+radiusForPhoto, radiusForPhoto, radiusForPhoto*0.8f, borderPaint);
			}
		}

	}

	public void setPack(Pack pack){
		this.pack = pack;
	}

}
