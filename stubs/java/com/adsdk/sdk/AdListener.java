// Stand-in for the MobFox ad SDK (AdListener), written for this project. Ad event callbacks.
package com.adsdk.sdk;

public interface AdListener {
	void adClicked();
	void adClosed(Ad ad, boolean completed);
	void adLoadSucceeded(Ad ad);
	void adShown(Ad ad, boolean succeeded);
	void noAdFound();
}
