/*
 * Pixelates chosen regions of a mutable bitmap in place: it shrinks a copy by the divisor and
 * stretches the matching patch of that copy back over each region. Regions are given as fractions
 * from 0 to 1 of the width and height.
 */
package com.beltazo.base.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

public class PhotoTools {

	public static void genCryptedBitmap(Bitmap image, ArrayList<RectF> rects, float coefDiviseur) {
		if (image != null) {
			Rect dstRect = new Rect();
	        Rect srcRect = new Rect();
	        Bitmap floute = Bitmap.createScaledBitmap(image, (int) (image.getWidth()/coefDiviseur), (int) (image.getHeight()/coefDiviseur), false);
	        Canvas c = new Canvas(image);
	       
	        Iterator<RectF> it = rects.iterator();
	        while(it.hasNext()) {
				RectF titleRect = it.next();
				dstRect.set((int)(titleRect.left*image.getWidth()),
							(int)(titleRect.top*image.getHeight()),
							(int)(titleRect.right*image.getWidth()),
							(int)(titleRect.bottom*image.getHeight()));
				srcRect.set((int)(titleRect.left*floute.getWidth()),
							(int)(titleRect.top*floute.getHeight()),
							(int)(titleRect.right*floute.getWidth()),
							(int)(titleRect.bottom*floute.getHeight()));
				// A thin region can map to zero source pixels; for example, a 75x100 thumbnail
				// divided by 8 gives 9x12, and left 0.5, right 0.55 both map to 4, so left moves
				// to 3.
				if (srcRect.width() == 0) {
					if (srcRect.left > 0) srcRect.left--;
					else srcRect.right++;
				}
				if (srcRect.height() == 0) {
					if (srcRect.top > 0) srcRect.top--;
					else srcRect.bottom++;
				}
				c.drawBitmap(floute, srcRect, dstRect, null);
			}
	        
	        floute.recycle();
		}
	}
}
