/*
 * Renders preview images for packs on one worker thread, each a fan of three framed photo
 * thumbnails. Callers push a view with its pack; requests queue newest first, and pushing a view
 * that is already queued replaces its old request. The loop takes the head, draws it, then calls
 * onComplete on the worker thread, where the callback reads the result through getBitmap, getPack
 * and getPackView. It waits while the queue is empty, and stopFairly ends the loop. setSize must
 * give a positive width and height before anything is drawn.
 */
package com.beltazo.base.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.beltazo.base.game.Media;
import com.beltazo.base.game.Pack;
import com.beltazo.base.game.Photo;
import com.beltazo.base.views.PackView;

import java.util.Vector;

public class PackViewDrawerThread implements Runnable {
	
	protected Thread thread;

	protected Pack generatedPack;
	protected Bitmap generatedBitmap;
	protected PackView generatedPackView;
	
	protected final int angleOuverture = 50;
	protected final int offsetOuverture = -5;
	protected final double etalement = .3;
	protected final double offsetX = -.08;
	protected int width;
	protected int height;
	protected int photoCount = 3;
	protected int density = 160;
	protected Rect rect = new Rect();
	protected volatile boolean stop = false;
	
	
	/**
	 * Parallel queues: index i of each belongs to the same request, so they are only changed
	 * together under the lock.
	 */
	protected Vector<Pack> filePacks;
	protected Vector<PackView> filePacksViews;
	
	protected Runnable onComplete = null;

	protected Paint paint;
	protected Paint paintFrame;
	
	private Context context;
	
	
	public PackViewDrawerThread(Context context, Runnable onComplete) {
		this.onComplete = onComplete;
		this.context = context;
		filePacks = new Vector<Pack>();
		filePacksViews = new Vector<PackView>();
		
		paint = new Paint();
		paintFrame = new Paint();
		paintFrame.setARGB(255, 0, 0, 0);
		paintFrame.setAntiAlias(true);
		paintFrame.setDither(true);
		paintFrame.setFilterBitmap(true);			
		
		thread  = new Thread(this);
	}
	
	public void setSize(int width, int height, int density) {
		this.width = width;
		this.height = height;
		this.density = density;
	}
	
	public synchronized void push(PackView packView, Pack pack) {
		int position = filePacksViews.indexOf(packView);
		if (position >= 0) {
			Log.i("Packs", "View annulée");
			filePacks.remove(position);
			filePacksViews.remove(position);
		}
		// Inserting at the head makes the most recent request drawn first.
		filePacks.add(0, pack);
		filePacksViews.add(0, packView);
		notify();
	}
	
	public void start() {
		thread.start();
	}
	
	public synchronized void stopFairly() {
		stop = true;
		notify();
	}
	
	public synchronized Bitmap getBitmap() {
		return generatedBitmap;
	}
	public synchronized Pack getPack() {
		return generatedPack;
	}

	public synchronized PackView getPackView() {
		return generatedPackView;
	}	
			
	@Override
	public void run() {
		while (!stop) {
			// Cleared on each pass so the getters never return the previous result.
			generatedPack = null;
			generatedPackView = null;
			generatedBitmap = null;
			synchronized (this) {
				if (filePacks.size() > 0 && width > 0 && height > 0) {
					generatedPack = filePacks.remove(0);
					generatedPackView = filePacksViews.remove(0);
				}
			}
			if (generatedPack != null) {
				generatedBitmap = genPack();
				onComplete.run();
			}
			
			try {
				synchronized (this) {
					// checked under the lock, so a push or stop cannot slip in before the wait
					if (filePacks.size() <= 0 && !stop) {
						wait();
					}
				} 
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected Bitmap genPack() {
		// With width 600, height 300 and density 160: spread 180, cover 193x289, centre (360,145),
		// frame and shadow 3 pixels each.
		int etalementPixel = (int) (width * etalement);
		int coverWidth = (int) (width / 3.1);
		int coverHeight = (int) (coverWidth * 1.5);
		rect.set(-coverWidth/2, -coverHeight/2, coverWidth/2, coverHeight/2);
		int centreX = (width/5) * 3;
		int centreY = height / 2 - 5;
		// Scaled from a 160 dpi baseline; for example, 320 gives a 6 pixel frame.
		int bordure = density*3/160;
		int shadow = density*3/160;
		Bitmap bitmapTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmapTemp);
		
		canvas.save();
		canvas.translate(centreX, centreY);
		for(int i = 0; i < photoCount; i++) {
			canvas.save();
			// photoCount must be at least 2 because it divides by photoCount-1. With the numbers
			// above, the covers are shifted by -138, -48 and 42 pixels.
			canvas.translate((int) (width*offsetX) - etalementPixel / 2 + (etalementPixel * i ) / (photoCount - 1), 0);
			// Integer division gives 25 degree steps, so the covers turn -30, -5 and 20 degrees.
			canvas.rotate(angleOuverture / (photoCount - 1) * i - (angleOuverture / 2 - offsetOuverture));
			paintFrame.setShadowLayer(shadow, -shadow, shadow, Color.BLACK);
			paintFrame.setARGB(255, 255, 255, 255);
			canvas.drawRect(rect.left - bordure, rect.top - bordure, rect.right + bordure, rect.bottom + bordure, paintFrame);
			// The shadow is removed so only the frame casts one, not the thumbnail.
			paintFrame.setShadowLayer(0, 0, 0, 0);
			// Media are taken in reverse, so index 0 is drawn last and lies on top.
			Media media = generatedPack.getMediaFromIndex(photoCount-i-1);
			// A fresh Photo is built each time, so every render loads and blurs the thumbnail from
			// disk.
			Photo photo = new Photo(context, media);
			Bitmap bmp = photo.getThumbnail();
			
			// a missing or unreadable photo leaves its white frame empty
			if (bmp != null)
				canvas.drawBitmap(bmp, null, rect, paintFrame);
			canvas.restore();
		}
		canvas.restore();
		return bitmapTemp;
	}
	
}
