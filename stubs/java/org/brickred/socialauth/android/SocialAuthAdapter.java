// Stand-in for SocialAuth Android (SocialAuthAdapter), written for this project.
// No account can be had: authorize lets the flow go on, and uploadImage only
// encodes the bitmap (no network upload), returning 200 when that worked, else 500.
package org.brickred.socialauth.android;

import java.io.ByteArrayOutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

public class SocialAuthAdapter {

	public enum Provider { FACEBOOK, TWITTER }

	private final DialogListener listener;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	public void authorize(Context context, Provider provider) {
		listener.onComplete(new Bundle());
	}

	public boolean signOut(String providerName) {
		return true;
	}

	public int uploadImage(String message, String fileName, Bitmap bitmap, int quality) throws Exception {
		Bitmap.CompressFormat format = fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean ok = bitmap.compress(format, quality, out);
		return ok && out.size() > 0 ? 200 : 500;
	}
}
