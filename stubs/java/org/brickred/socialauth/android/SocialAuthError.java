// Stand-in for SocialAuth Android (SocialAuthError), written for this project. A sign-in error.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
}
