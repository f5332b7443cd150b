package fr.selrerex.commun.outils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

/**
 * Outil pour la gestions des partages
 */
public class SocialTool implements DialogListener, Runnable {

	protected SocialAuthAdapter         social;
	protected Context                   context;
	protected SocialAuthAdapter.Provider provider;
	protected Handler                   hdlr;
	protected String                    waitTitle;
	protected String                    waitMessage;
	protected String                    successMessage;
	protected String                    failMessage;
	protected ProgressDialog            progressDialog;
	/**
	 * Guards against overlapping publications. It is set in publish and cleared on every outcome:
	 * error, cancel, back, or end of the upload.
	 */
	protected boolean					publishing = false;
	protected String                    publishMessage = "";
	protected Bitmap                    publishBitmap = null;
	
	/**
	 * Constructeur
	 * 
	 * @param context
	 * @param waitTitle Le titre du dialog d'attente
	 * @param waitMessage Le message du dialog d'attente
	 * @param successMessage Le message affiche si la publication a reussie
	 * @param failMessage Le message affiche si la publication est en echec
	 */
	public SocialTool(Context context, String waitTitle, String waitMessage, String successMessage, String failMessage) {
		this.context = context;
		this.waitTitle = waitTitle;
		this.waitMessage = waitMessage;
		this.successMessage = successMessage;
		this.failMessage = failMessage;
		this.social = new SocialAuthAdapter(this);
		// The handler is bound to the looper of the constructing thread, so the upload thread's
		// toasts are shown there. Construct this on a thread that has a looper.
		this.hdlr = new Handler();
	}

	/**
	 * Publication d'un message et d'une image
	 * 
	 * @param message Le message
	 * @param photo La photo
	 * @param network Le reseau social
	 */
	public void publish(String message, Bitmap photo, SocialAuthAdapter.Provider network) {
		// A call made while a publication is in progress is ignored.
		if(!publishing) {
			publishing = true;
			publishBitmap = photo;
			publishMessage = message;
			provider = network;
			try {
				progressDialog = ProgressDialog.show(context, waitTitle, waitMessage, true);
				// Authorization answers through the DialogListener callbacks below, and only
				// onComplete goes on to the upload.
				social.authorize(context, provider);
			} catch (Exception e) {
				// Release the flag so a later call can try again.
				publishing = false;
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Deconnexion de tous les reseaux sociaux
	 */
	public void disconnect() {
		try {
			social.signOut("facebook");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A separate try, so a failed Facebook sign-out does not skip Twitter.
		try {
			social.signOut("twitter");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/******** Implementation du Runnable ********/
	
	@Override
	public void run() {
		try {
			// Runs on the SocialPost thread, which keeps the network upload off the UI thread.
			// Status 200 counts as success, and any other code is shown in the failure toast.
			final int res = social.uploadImage(publishMessage, "MovieQuizz.png", publishBitmap, 100);
			hdlr.post(new Runnable() {
				public void run() {
					if (res == 200) Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show();
					else Toast.makeText(context, failMessage +" (Err:"+res+")", Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			hdlr.post(new Runnable() {
				public void run() {
					Toast.makeText(context, failMessage, Toast.LENGTH_LONG).show();
				}
			});
		}
		// Reached even when the upload throws, which then shows the failure toast.
		publishing = false;
		progressDialog.dismiss();
	}

	/******** Implementation du DialogListener ********/
	
	@Override
	public void onError(final SocialAuthError exception) {
		hdlr.post(new Runnable() {
			public void run() {
				Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
		publishing = false;
		progressDialog.dismiss();
	}

	@Override
	public void onComplete(Bundle bundle) {
		Thread thread = new Thread(this, "SocialPost");
		thread.start();
	}

	@Override
	public void onCancel() {
		publishing = false;
		progressDialog.dismiss();
	}

	@Override
	public void onBack() {
		publishing = false;
		progressDialog.dismiss();
	}
	
	

}
