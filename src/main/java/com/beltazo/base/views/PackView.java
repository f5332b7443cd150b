package com.beltazo.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.httpimage.HttpImageManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.beltazo.base.controllers.ApplicationController;
import com.beltazo.base.game.Pack;
import com.beltazo.base.tools.PackViewDrawerThread;

import fr.selrerex.beltazo.R;

public class PackView extends ImageView{

	/**************************************************************************
	 * Attributes
	 **************************************************************************/
	protected double aspectRatio = 0.675d; 
	protected Handler hdlr = new Handler();
	/**
	 * One static renderer thread is shared by every PackView. The first view outside edit mode
	 * creates it. Its callback asks the renderer which view, pack and bitmap it just finished.
	 */
	protected static PackViewDrawerThread packImageRenderer = null;
	protected static int density = 0;
	protected HttpImageManager imageManager;
	protected Pack pack;
	protected boolean valide = false;	

	/**************************************************************************
	 * Initialization
	 **************************************************************************/


	public PackView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PackView);
		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i)
		{
			int attr = a.getIndex(i);
			switch (attr)
			{

			// Without the attribute, the field keeps 0.675.
			case R.styleable.PackView_aspectRatio:
				aspectRatio = a.getFloat(i, 0.775f);
				break;
			default:
				break;
			}
		}
		a.recycle();

		if (!isInEditMode()){
			if(packImageRenderer == null){
				packImageRenderer = new PackViewDrawerThread(getContext().getApplicationContext(), new Runnable() {

					@Override
					public void run() { 
						packImageRenderer.getPackView().onPackImageCreated(packImageRenderer.getPack(), packImageRenderer.getBitmap());
					}
				});
				packImageRenderer.start();
			}

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			density = metrics.densityDpi;

			imageManager = ((ApplicationController)getContext().getApplicationContext()).getHttpImageManager();
		}
	}

	public PackView(Context context) {
		this(context, null);
	}

	public PackView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**************************************************************************
	 * View
	 **************************************************************************/

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		// The height always follows the offered width. A width of 400 with ratio 0.675 gives 270.
		setMeasuredDimension(parentWidth, (int)(parentWidth * aspectRatio));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The renderer is given this view's size only while the current pack still waits for
		// validation.
		if (!valide  && packImageRenderer != null){
			packImageRenderer.setSize(w, h, density);
			valider();
		}
	}

	/**************************************************************************
	 * Methods
	 **************************************************************************/

	public void setPack(Pack pack){
		if (pack != this.pack){
			// on met l'image a nulle a la place de l'ancien pack pour ne pas voir flasher l'ancien pack si le nouveau met du temps a se charger
			// ensuite, on cherche l'image du nouveau pack pour la mettre dans le imageView.
			this.pack = pack;
			// Clear the image so the previous pack's picture does not show while the new one
			// loads.
			setImageBitmap(null);
			valide = false;
			valider();
		}
	}

	protected void onPackImageCreated(Pack pack, Bitmap bitmap){
		// Si la pack qui a envoyé la notification est bien le pack pour lequel MON Adaptateur voulait qu'on dessinne l'image, alors on dessinne l'image dans l'ImageView
		if (pack == this.pack){
			// L'adapteur crée sa propre clé lorsqu'il veut sauvegarder de façon unique où va son image.
			String key = "Pack" + pack.getPackId();
			// Cached under the same "Pack" + id key that valider reads, so later binds load from
			// the cache instead of rendering again.
			imageManager.cacheLocalImage(key, bitmap);

			// The bitmap is applied through hdlr, created on the thread that built the view, not
			// on the caller's thread.
			hdlr.post(new Runnable(){

				@Override
				public void run() {
					// the view may have been given another pack since
					if (pack == PackView.this.pack)
						setImageBitmap(bitmap);
				}
			});
		}
	}

	protected void valider(){
		// il faut un pack
		if (pack == null){
			return;
		}
		// il fait que la taille d'image soit initialisée par une premiere taille.
		// Cette taille peut etre initialisée par un ancien pack. Le setPack faire le nécessaire pour remettre une image null tant que le nouveau pack n'a pas encore d'image.
		String key = "Pack"+pack.getPackId();
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Before the first measure, the view stays invalid, and onSizeChanged retries once a size
		// exists.
		if (width > 0 && height > 0){
			valide = true;

			Bitmap bitmap = imageManager.loadLocalCachedImage(key);
			// Si cette image existe dans le cache-local
			setImageBitmap(bitmap);
			// Si l'image n'est pas dans le cache-local, alors je donne le package à dessiner au packImageRenderer ( Le bitmap retourné est donc null dans ce cas précis )
			if (bitmap == null)
				packImageRenderer.push(this, pack);
		}
	}
}
