// Stand-in for SocialAuth Android (DialogListener), written for this project. Sign-in callbacks.
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
	void onComplete(Bundle values);
	void onError(SocialAuthError error);
	void onCancel();
	void onBack();
}
