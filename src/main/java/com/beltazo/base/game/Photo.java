/*
 * Loads a media's JPEG from the app's external pictures folder at a requested size, and keeps a
 * full-size image and a thumbnail behind soft references so the garbage collector can drop them
 * under memory pressure. Until the media is completed, both are pixelated over the media's
 * rectangles by PhotoTools. getImage and getThumbnail load on demand and reuse the cached bitmap
 * while it is still held; the recycle methods free it so the next call reloads it. The full-size
 * dimensions are static, so setImageSize changes them for every instance.
 */
package com.beltazo.base.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.beltazo.base.tools.PhotoTools;

import java.io.Serializable;
import java.lang.ref.SoftReference;

public class Photo implements Serializable{
	
	protected static final float coefFlouImage = 64f;
	protected static final float coefFlouThumbnail = 8f;
	
	protected static final int thumbnailWidth = 75;
	protected static final int thumbnailHeight = 100;
	
	/**
	 * Full-size target shared by all photos; setImageSize changes it and cacheImage reads it.
	 */
	protected static int imageWidth = 600;
	protected static int imageHeight = 800;
	
	protected static final String lettres = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	
	protected int ressourcesId = 0;
	
	// création de quelques objets pour éviter de les recréer en boucle dans les fonctions
	protected Rect srcRect = new Rect(0,0,0,0);	
	protected Rect destRect = new Rect(0,0,0,0);
	protected Paint paint = new Paint();
	
	// Les bitmaps stockées en mémoire
	protected SoftReference<Bitmap> bitmap = null;
	protected SoftReference<Bitmap> thumbnail = null;

	protected Media media;
	protected Context context;
	
	public Photo(Context context, Media media) {
		this.media = media;
		this.context = context;
		
	}
	
	/**
	 * Fits the largest 3:4 portrait box inside the given area; for example 720x1280 gives 720x960,
	 * and 1200x800 gives 600x800.
	 */
	public static void setImageSize(int width, int height) {
		if (width*4 < height*3) {
			imageWidth = width;
			imageHeight = 4*width/3;
		} else {
			imageWidth = 3*height/4;
			imageHeight = height;			
		}
	}

	/**
	 * Chargement d'une photo à la taille demandée
	 */
	public Bitmap loadImage(int reqWidth, int reqHeight) {
		// The name media_<id>.jpg matches the files that DownloadLevelService unpacks into this
		// same pictures folder.
		String filePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/media_" + media.id + ".jpg";
		
		// on regarde la taille du fichier sans le charger en mémoire
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565; 
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        
        // on calcul la taille à charger en mémoire
        int inSampleSize = 1;
        // Halves the sample size while the halved result would still exceed both requested sides;
        // for example, a 2400x3200 file asked at 600x800 stops at 2, decoding 1200x1600. If the
        // file is missing, the loop never runs.
        while (opt.outWidth/inSampleSize/2 > reqWidth && opt.outHeight/inSampleSize/2 > reqHeight) {
        	inSampleSize = inSampleSize * 2;
        }        
        // chargement de l'image en mémoire à la taille souhaitée
        opt.inSampleSize = inSampleSize;
        opt.inJustDecodeBounds = false;
        Bitmap ressourcesBitmap = BitmapFactory.decodeFile(filePath, opt);
        Bitmap outputBmp = null;
        
        // on applique à l'image la taille souhaitée
        if (ressourcesBitmap == null) {
    		outputBmp = null;
    	} else if ((reqWidth == opt.outWidth) && (reqHeight == opt.outHeight)) {
    		outputBmp = ressourcesBitmap.copy(Bitmap.Config.RGB_565, true);
    	} else {
    		// Otherwise the decoded bitmap is stretched to exactly the requested size, ignoring
    		// aspect ratio, and the intermediate bitmap is freed.
    		outputBmp = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.RGB_565);
    		srcRect.left = 0;
    		srcRect.top = 0;
    		srcRect.right = opt.outWidth;
    		srcRect.bottom = opt.outHeight;
    		destRect.left = 0;
    		destRect.top = 0;
    		destRect.right = reqWidth;
    		destRect.bottom = reqHeight;
    		Canvas c = new Canvas(outputBmp);
    		c.drawBitmap(ressourcesBitmap, srcRect, destRect, paint);
    		ressourcesBitmap.recycle();
    	}
        return outputBmp;

	}
	
	/**
	 * Chargement/calcul de l'image à l'avance
	 */
	public void cacheImage() {
		// Reloads when nothing was cached or the soft reference was cleared. A failed load caches
		// a reference to null, and getImage then returns null.
		if (bitmap == null || bitmap.get() == null) {
			bitmap = new SoftReference<Bitmap>(loadImage(imageWidth,imageHeight));
			if (media.completed == false) {
				PhotoTools.genCryptedBitmap(bitmap.get(), media.getRects(), coefFlouImage);
			}
		}
		
	}
	
	public Bitmap getImage() {
		cacheImage();
		return bitmap.get();
	}
	
	public Bitmap getThumbnail() {
		if (thumbnail == null || thumbnail.get() == null) {
			thumbnail = new SoftReference<Bitmap>(loadImage(thumbnailWidth, thumbnailHeight));
			
			if (media.completed == false) {
				PhotoTools.genCryptedBitmap(thumbnail.get(), media.getRects(), coefFlouThumbnail);
			}
		}
		return thumbnail.get();
		
	}
	
	/**
	 * Frees the pixels and drops the reference so the next getImage reloads from disk instead of
	 * returning a recycled bitmap.
	 */
	public void recycleImage() {
		if (bitmap != null && bitmap.get() != null) {
			bitmap.get().recycle();
			bitmap.clear();
			bitmap = null;
		}
	}
	
	public void recycleThumbnail() {
		if (thumbnail != null && thumbnail.get() != null) {
			thumbnail.get().recycle();
			thumbnail.clear();
			thumbnail = null;
		}

	}
}
