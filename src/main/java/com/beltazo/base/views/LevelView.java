package com.beltazo.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.beltazo.base.game.Level;
import com.beltazo.base.game.Pack;
import com.beltazo.base.tools.RessourceColors;
import com.beltazo.tvshow.R;

import fr.selrerex.commun.views.ViewTools;

public class LevelView extends View{

	/**************************************************************************
	 * Attributes
	 **************************************************************************/
	private Level packageLevel;
	private Paint paintDownloading = new Paint();
	private Paint paintFondJaune;
	private Paint paintFondJauneSuperieur;
	private Paint paintFondBlanc;
	private Paint paintFondGris;
	private TextPaint paintText;
	private RectF rectDownloadCircle;
	private Rect textBoundedRect;
	private RectF rectComplet;
	private RectF rectSuperieur;
	/**************************************************************************
	 * Initialisation
	 **************************************************************************/

	public LevelView(Context context) {
		this(context, null);
	}

	public LevelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LevelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paintDownloading.setAntiAlias(true);
		paintDownloading.setColor(Color.WHITE);
		paintDownloading.setStyle(Paint.Style.STROKE);
		// Alpha is set after the colour because setColor replaces the alpha channel.
		paintDownloading.setAlpha(150);
		paintDownloading.setStrokeWidth(ViewTools.dpToPixels(getContext(), 5));


		//Fond jaune.
		paintFondJaune = new Paint();
		paintFondJaune.setAntiAlias(true);
		paintFondJaune.setStyle(Paint.Style.FILL);
		paintFondJaune.setColor(Color.rgb(218, 185, 57));
		//Fond jaune et clair.
		paintFondJauneSuperieur = new Paint();
		paintFondJauneSuperieur.setAntiAlias(true);
		paintFondJauneSuperieur.setStyle(Paint.Style.FILL);
		paintFondJauneSuperieur.setColor(Color.rgb(249, 212, 66));
		//Fond blanc
		paintFondBlanc = new Paint();
		paintFondBlanc.setAntiAlias(true);
		paintFondBlanc.setStyle(Paint.Style.FILL);
		paintFondBlanc.setColor(Color.WHITE);
		//Fond gris.
		paintFondGris = new Paint();
		paintFondGris.setAntiAlias(true);
		paintFondGris.setStyle(Paint.Style.FILL);
		paintFondGris.setColor(Color.rgb(168, 168, 168));

		paintText = new TextPaint();
		paintText.setAntiAlias(true);
		paintText.setColor(Color.rgb(80, 80, 80));
		paintText.setAlpha(200);

		rectDownloadCircle = new RectF();
		textBoundedRect = new Rect();
		rectComplet = new RectF();
		rectSuperieur = new RectF();

		setBackgroundResource(R.drawable.vide_state_selector);
	}

	/**************************************************************************
	 * View
	 **************************************************************************/

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// compute default desired size
		int desiredWidth = ViewTools.spToPixels(getContext(), 150);
		int desiredHeight = ViewTools.spToPixels(getContext(), 80);

		if (packageLevel != null)
			desiredHeight = ViewTools.spToPixels(getContext(), (int) ((20d + (16 * 1.2) * packageLevel.getPacks().size()) / 0.8d));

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

		boolean telecharge = false;
		String text = "0";
		// Integer division: a height of 100 gives a corner radius of 6, not 6.25.
		float rayonCoin = getHeight()/16;
		float stateDownloadProgress = 0;
		boolean stateIsDownloading = false;
		int xProgressVraie = 0;
		int xProgress = 0;

		if (packageLevel != null){
			telecharge = packageLevel.downloaded;
			text = "" + packageLevel.value;
			stateDownloadProgress = packageLevel.stateDownloadProgress;
			stateIsDownloading = packageLevel.stateIsDownloading;

			xProgressVraie = (int) (packageLevel.getProgression() * getWidth()); //Largeur de la zone jaune.
			xProgress = xProgressVraie;
			// Clamp the yellow width so it never ends inside a rounded corner. With width 320 and
			// height 160 the corner radius is 10: progress 0.02 gives 6, widened to 10; progress
			// 0.99 gives 316, cut back to 310.
			if (xProgress > 0 && xProgress < rayonCoin) //Si la zone est trop petite et qu'elle s'arrete dans l'arrondissement du coin
				xProgress = (int) rayonCoin;//On l'élargi pour voir quand même une petite partie jaune.
			// This also catches full progress, so the full width is pulled back by the corner
			// radius; the exact-width case below redraws the right end.
			if (xProgress <= getWidth() && xProgress > getWidth() - rayonCoin) //Si la zone est trop grande et qu'elle s'arrête dans l'arrondissement du coin
				xProgress = (int) (getWidth() - rayonCoin);//On la racourcit pour ne pas avoir de puce jaune dans le coin.
		}

		//Les grandes zones (gris et blanc) arrondis.
		rectComplet.set(0, 0, getWidth(), getHeight());
		// The upper layer stops one corner radius above the bottom, leaving a strip of the lower,
		// darker layer showing. When pressed the strip is halved, and the texts below move down by
		// the same half radius.
		rectSuperieur.set(0, 0, getWidth(), getHeight()-(isPressed() ? rayonCoin/2f : rayonCoin));

		//Le grand cercle du téléchargement.
		float rayonCercle = 0.4f * Math.min(getWidth(), getHeight()); //0.4f = pourcentage d'occupation en distance centre-bord du cercle
		rectDownloadCircle.set(getWidth()/2 - rayonCercle, getHeight()/2 - rayonCercle - rayonCoin/2f, getWidth()/2 + rayonCercle, getHeight()/2 + rayonCercle - rayonCoin/2f);

		//Zone paquet complet: inférieur.

		Paint currentPaint = telecharge ? paintFondBlanc : paintFondGris;

		currentPaint.setAlpha(telecharge ? 180 : 150);
		canvas.drawRoundRect(rectComplet, rayonCoin, rayonCoin, currentPaint);
		//Zone paquet complété: inférieur.
		if (xProgressVraie > 0){
			RectF rectProgress = new RectF(0,0,xProgress,getHeight());
			canvas.drawRoundRect(rectProgress, rayonCoin, rayonCoin, paintFondJaune);
			rectProgress.set(rayonCoin,0,xProgress,getHeight());
			canvas.drawRect(rectProgress,paintFondJaune);
		}

		// Reached only when the progression times the width lands exactly on the width. The band
		// then gets its rounded right end back.
		if (xProgressVraie == getWidth()){
			RectF rectProgress = new RectF(rayonCoin,0,getWidth(),getHeight());
			canvas.drawRoundRect(rectProgress,rayonCoin,rayonCoin, paintFondJaune);
		}
		//Zone paquet complet: supérieur.
		currentPaint = paintFondBlanc;
		// paintFondBlanc is shared with the lower layer and the download band, so its alpha is set
		// again before each use. The download band reuses whatever alpha is set here.
		currentPaint.setAlpha(telecharge ? 255 : 150);
		canvas.drawRoundRect(rectSuperieur, rayonCoin, rayonCoin, currentPaint);
		//Zone paquet complété: supérieur.
		if (xProgressVraie > 0){
			RectF rectProgress = new RectF(0,0,xProgress,getHeight()-(isPressed() ? rayonCoin/2f : rayonCoin));
			canvas.drawRoundRect(rectProgress, rayonCoin, rayonCoin, paintFondJauneSuperieur);
			rectProgress.set(rayonCoin,0,xProgress,getHeight()-(isPressed() ? rayonCoin/2f : rayonCoin));
			canvas.drawRect(rectProgress,paintFondJauneSuperieur);
		}
		if (xProgressVraie == getWidth()){
			RectF rectProgress = new RectF(rayonCoin,0,getWidth(),getHeight()-(isPressed() ? rayonCoin/2f : rayonCoin));
			canvas.drawRoundRect(rectProgress,rayonCoin,rayonCoin, paintFondJauneSuperieur);
		}

		//Niveau est en cours de téléchargement: on colorie la zone de téléchargement.

		if (stateIsDownloading){
			float xDownloadVrai = stateDownloadProgress*getWidth(); // largeur de la zone téléchargée
			float xDownload = xDownloadVrai;
			// Same corner clamping as the yellow band, applied to the download width.
			if (xDownload > 0 && xDownload < rayonCoin) //Si la zone est trop petite et qu'elle s'arrete dans l'arrondissement du coin
				xDownload = (int) rayonCoin;//On l'élargi pour voir quand même une petite partie blanche.
			if (xDownload <= getWidth() && xDownload > getWidth() - rayonCoin) //Si la zone est trop grande et qu'elle s'arrête dans l'arrondissement du coin
				xDownload = (int) (getWidth() - rayonCoin);//On la racourcit pour ne pas avoir de puce dans le coin.
			if (xDownloadVrai > 0){
				RectF rectProgress = new RectF(0,0,xDownload,getHeight()-(isPressed() ? rayonCoin/2f : rayonCoin));
				canvas.drawRoundRect(rectProgress, rayonCoin, rayonCoin, paintFondBlanc);
				rectProgress.set(rayonCoin,0,xDownload,getHeight()-(isPressed() ? rayonCoin/2f : rayonCoin));
				canvas.drawRect(rectProgress,paintFondBlanc);
			}
			// A float compared with the int width, so this holds only when the download progress
			// times the width is exactly the width, as at progress 1.0.
			if (xDownloadVrai == getWidth()){
				RectF rectProgress = new RectF(rayonCoin,0,getWidth(),getHeight()-(isPressed() ? rayonCoin/2f : rayonCoin));
				canvas.drawRoundRect(rectProgress,rayonCoin,rayonCoin, paintFondBlanc);
			}
		}

		// Restore the grey, because the title loop leaves the paint set to the last difficulty
		// colour.
		paintText.setColor(Color.rgb(80, 80, 80));
		paintText.setAlpha(200);
		paintText.setTextSize(ViewTools.spToPixels(getContext(), 24));
		paintText.getTextBounds(text, 0, text.length(), textBoundedRect);
		int xText = (int) (getWidth() - rayonCoin);
		// The baseline sits one corner radius plus the text's bound height below the top, so the
		// value's top clears the corner.
		int yText = (int) rayonCoin+(textBoundedRect.bottom - textBoundedRect.top);

		paintText.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(text, xText, yText+(isPressed() ? rayonCoin/2f : 0), paintText);

		if (packageLevel != null){
			paintText.setTextAlign(Paint.Align.LEFT);
			paintText.setTextSize(ViewTools.spToPixels(getContext(), 16));
			paintText.getTextBounds(text, 0, text.length(), textBoundedRect);

			xText = (int) rayonCoin;
			yText = ViewTools.spToPixels(getContext(), 24);

			for (Pack pack : packageLevel.getPacks()) {

				// Each title advances one 16 sp line at 1.2 spacing from a 24 sp start, the same
				// per-pack step onMeasure uses. The compound assignment truncates to int.
				yText += ViewTools.spToPixels(getContext(), 16)*1.2;

				paintText.setColor(RessourceColors.getDifficultyColor(getContext(), pack.getDifficulty()));
				paintText.setAlpha(200);

				canvas.drawText(pack.getTitre(), xText, yText+(isPressed() ? rayonCoin/2f : 0), paintText);

			}
		}
	}

	/**************************************************************************
	 * Methods
	 **************************************************************************/

	public void setLevel(Level packageLevel){
		this.packageLevel = packageLevel;
		// Invalidate redraws the view, and requestLayout is needed because the measured height
		// depends on the pack count.
		invalidate();
		requestLayout();
	}

}
