/*
 * Runs one pack of a movie-title guessing game: a ViewPager shows each media of the pack, and the
 * player types a title either in an EditText with the system keyboard or in a custom KeyboardView
 * that writes into a KeyboardTextView. A guess goes through proposerTitre to the game object,
 * which grades it; the grade opens ActivityPopup with a request code, and onActivityResult then
 * either ends the pack with a dialog or moves to the next unsolved media. Each media keeps its
 * unsent guess and keyboard state, saved when a drag starts or instance state is saved, and
 * restored whenever a page is selected. onStart resets the timer used to credit time to a solved
 * media, re-applies fullscreen, jumps to an unsolved page and may show a one-time tip.
 */
package com.beltazo.base.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.beltazo.base.adapters.MediasAdapter;
import com.beltazo.base.controllers.ApplicationController;
import com.beltazo.base.controllers.JokerController;
import com.beltazo.base.fragments.FragmentMedia;
import com.beltazo.base.game.Media;
import com.beltazo.base.game.Pack;
import com.beltazo.base.game.Photo;
import com.beltazo.base.views.keyboard.IKeyboardEvent;
import com.beltazo.base.views.keyboard.KeyboardTextView;
import com.beltazo.base.views.keyboard.KeyboardView;
import com.beltazo.tvshow.R;

import fr.selrerex.commun.views.AdView;

import java.io.File;
import java.io.FileOutputStream;

public class ActivityPlayPack extends ActionBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, IKeyboardEvent {
	/**
	 * Start of the timing window for the current media; reset in onStart and after each correct
	 * answer, so the time credited runs from the later of the two.
	 */
	protected long startTime;
	/**
	 * Page shown when the last drag began; once the pager is idle it is compared with the current
	 * page to reset the zoom of the page left.
	 */
	private int previousItem;
	private ViewPager mViewPager;
	private Pack pack;
	private TextView txtTitre;
	private AdView adView;
	private ApplicationController app;
	private KeyboardView keyboardView;
	/**
	 * Starts false so that the first activerClavier(true) in onStart really switches the views,
	 * since that method returns early when the mode is unchanged.
	 */
	private boolean clavierQuizzAppActivated = false;
	private ImageButton btnFullScreen;
	private KeyboardTextView keyboardTextView;
	private JokerController jokerController;
	private Handler hdlr = new Handler();
	private View titreBackground;

	/**
	 * Both may be null; activerClavier only toggles their visibility when they are set.
	 */
	private MenuItem menuClavierAndroid;
	private MenuItem menuClavierQuizzApp;

	/**
	 * Request codes for ActivityPopup; only the success code leads to any action in
	 * onActivityResult.
	 */
	private static final int REQUESTCODE_FIN_POPUP_SUCESS = 1;
	private static final int REQUESTCODE_FIN_POPUP_NOT_SUCESS = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (ApplicationController) getApplication();

		jokerController = app.game.getJokerController();

		setContentView(R.layout.layout_play_pack);

		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// Passes the screen size in pixels to Photo before the pager and its fragments are set up.
		Photo.setImageSize(outMetrics.widthPixels, outMetrics.heightPixels);

		// getExtras() returns null for an intent with no extras, so this screen must be started
		// with extras; a missing key alone reads as 0.
		int levelId = getIntent().getExtras().getInt("levelId");
		int packId = getIntent().getExtras().getInt("packId");
		pack = app.game.getPack(levelId, packId);

		// Adapter returning a fragment for each media of the pack
		MediasAdapter mSectionsPagerAdapter = new MediasAdapter(getSupportFragmentManager(), pack);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Page-change callbacks drive the saving and restoring of each page's guess.
		mViewPager.setOnPageChangeListener(this);

		// mettre en place le clavier
		txtTitre = (EditText) findViewById(R.id.txtTitre);
		// Enter on key-down submits the current text, and returning true consumes that key event.
		txtTitre.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					proposerTitre();
					return true;
				}
				return false;
			}
		});

		titreBackground = findViewById(R.id.titreBackground);
		txtTitre.setHint("Titre du film");

		adView = (AdView) findViewById(R.id.adView);

		// mettre en place le clavier quizzapp
		keyboardView = (KeyboardView) findViewById(R.id.keyboardView);
		keyboardTextView = (KeyboardTextView) findViewById(R.id.keyboardTextView);

		// The keyboard writes its letters into the attached text view and reports its events
		// (onKeyPressed, onJoker and the others below) to this activity.
		keyboardView.attachKeyboardTextView(keyboardTextView);
		keyboardView.addKeyboardEvent(this);

		// mettre en place le bouton full screen
		btnFullScreen = (ImageButton) findViewById(R.id.btnFullScreen);
		btnFullScreen.setOnClickListener(this);
		// Hidden until toggleHideyBar enters immersive mode, which shows it as the way back.
		btnFullScreen.setVisibility(View.GONE);
		
		

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_jeu, menu);
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		int index = mViewPager.getCurrentItem();
		// Keeps the visible page's unsent guess in its Media object, from which onPageSelected
		// restores it.
		savePendingProposition(index);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start resets the timer, so time credited to a media counts only from the latest
		// start or correct answer.
		startTime = System.currentTimeMillis();
		activerClavier(true);
		// The fullscreen choice is kept in the application controller and re-applied each time the
		// screen starts.
		if (app.isPlayingFullscreen()) {
			toggleHideyBar();
		}
		
		// Also refreshes the title, guess and keyboard of the page reached, through
		// onPageSelected.
		gotoNextImageAvailable();

		showTips();
		
		EasyTracker.getInstance().activityStart(this); 
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this); 
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// the joker's pending check dies with the screen
		hdlr.removeCallbacksAndMessages(null);
		adView.destroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void updateFullscreenMode() {
		// Reapplies the current system UI visibility flags unchanged
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();
			getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void toggleHideyBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Toggle the IMMERSIVE flag.
			// Set the content to appear under the system bars so that the
			// content
			// doesn't resize when the system bars hide and show.
			int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();
			// Immersive mode is judged from the IMMERSIVE bit alone: OR-ing it in leaves the value
			// unchanged only when the bit is already set.
			boolean isImmersiveModeEnabled = ((newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE) == newUiOptions);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// XOR flips each flag, so the same calls both enter and leave fullscreen; on API
				// levels below each check, those flags stay untouched.
				newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
				newUiOptions ^= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				newUiOptions ^= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				newUiOptions ^= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE;
			}

			// Example: when immersive was off, isImmersiveModeEnabled is false, so the button
			// becomes visible and the stored fullscreen setting becomes true.
			btnFullScreen.setVisibility(isImmersiveModeEnabled ? View.GONE : View.VISIBLE);

			if (!isImmersiveModeEnabled) {
				activerClavier(true);
				app.setPlayFullscreen(true);
			} else {
				activerClavier(true);
				app.setPlayFullscreen(false);
			}

			getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
		}
	}

	private void activerClavier(boolean clavierQuizzApp) {
		// A call with the current mode is a no-op, so views and menu items are only touched on a
		// real switch.
		if (clavierQuizzApp == clavierQuizzAppActivated)
			return;

		clavierQuizzAppActivated = clavierQuizzApp;

		if (menuClavierAndroid != null) {
			menuClavierAndroid.setVisible(clavierQuizzApp);
		}
		if (menuClavierQuizzApp != null) {
			menuClavierQuizzApp.setVisible(!clavierQuizzApp);
		}

		if (clavierQuizzApp) {
			titreBackground.setVisibility(View.GONE);
			txtTitre.setVisibility(View.GONE);
			keyboardView.setVisibility(View.VISIBLE);
			keyboardTextView.setVisibility(View.VISIBLE);
			// recuperation de la proposition en cours
			this.onPageSelected(mViewPager.getCurrentItem());

		} else {
			titreBackground.setVisibility(View.VISIBLE);
			txtTitre.setVisibility(View.VISIBLE);
			// Switching to the system keyboard clears whatever the EditText held.
			txtTitre.setText("");
			keyboardView.setVisibility(View.GONE);
			keyboardTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menuJokerAmi:
			envoyerDemandeAideAmi();
			break;
		case R.id.menuFullscreen:
			toggleHideyBar();
			break;
		}
		// Returns true for every item, including ids the switch does not handle.
		return true;
	}

	protected void updateJokerState() {
		// availableIn is used as a count of seconds: at 0 or below the joker is enabled; otherwise
		// it is disabled and this method runs again after 1000 * availableIn ms, e.g. 5 gives a
		// re-check 5000 ms later.
		long availableIn = jokerController.availableIn();

		if (availableIn <= 0) {
			keyboardView.jokerAvailable(true);
		} else {
			keyboardView.jokerAvailable(false);

			hdlr.postDelayed(new Runnable() {
				public void run() {
					updateJokerState();
				}
			}, (1000 * availableIn));
		}

	}

	protected void envoyerDemandeAideAmi() {
		// Sends the current media's image with a help message to another app, through ACTION_SEND.
		int photoIndex = mViewPager.getCurrentItem();
		Media media = pack.getMediaFromIndex(photoIndex);

		EasyTracker.getTracker().sendEvent("ui_action", "aide_ami", pack.getTitre(), (long) media.id); 
		
		
		String msgIntent = getString(R.string.joker_ami_intent);
		String msgTitre = getString(R.string.joker_ami_titre);
		String msgAide = getString(R.string.joker_ami_content,pack.getTitre());

		try {
			Photo photo = new Photo(this, media);
			Bitmap bitmap = photo.getImage();
			
			// The image is written as help.jpg in the app's external pictures folder at JPEG
			// quality 60, replacing any earlier file of that name.
			File jokerFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),"help.jpg");
			FileOutputStream out = new FileOutputStream(jokerFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
			} finally {
				// The stream is closed even when compress throws.
				out.close();
			}
			
			Uri jokerAmiFilePath=Uri.fromFile(jokerFile);

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("application/image");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, msgTitre);
			emailIntent.putExtra(Intent.EXTRA_TEXT, msgAide);
			emailIntent.putExtra(Intent.EXTRA_STREAM, jokerAmiFilePath);
			startActivity(emailIntent);
		} catch (Exception e) {
			Toast.makeText(this, R.string.joker_ami_erreur, Toast.LENGTH_LONG).show();
		}
	}

	protected void proposerTitre() {
		int photoIndex = mViewPager.getCurrentItem();
		Media media = pack.getMediaFromIndex(photoIndex);

		String titre = txtTitre.getText().toString();
		// With the custom keyboard active, its text replaces the EditText's.
		if (clavierQuizzAppActivated)
			titre = keyboardTextView.getText();

		Intent intent = new Intent(ActivityPlayPack.this, ActivityPopup.class);
		intent.putExtra(ActivityPopup.DURATION, 1000);
		int code = 0;
		// The grade picks the popup image and request code: 1 credits time, clears the text and
		// updates the page's fragment; -1 keeps the text so it can be corrected; any other value
		// clears it.
		switch (app.game.proposerTitre(pack, photoIndex, titre, clavierQuizzAppActivated)) {
		case 1:
			// titre trouve
			addTimeToMedia(media);
			txtTitre.setText("");

			intent.putExtra(ActivityPopup.DRAWABLE_RESSOURCE, R.drawable.bien_joue);
			code = REQUESTCODE_FIN_POPUP_SUCESS;
			FragmentMedia fm = (FragmentMedia) mViewPager.getAdapter().instantiateItem(mViewPager, photoIndex);
			if (fm != null) {
				fm.resetZoom();
				fm.update();
			}
			break;
		case -1:
			// titre proche
			intent.putExtra(ActivityPopup.DRAWABLE_RESSOURCE, R.drawable.presque);
			code = REQUESTCODE_FIN_POPUP_NOT_SUCESS;
			break;
		default:
			txtTitre.setText("");
			intent.putExtra(ActivityPopup.DRAWABLE_RESSOURCE, R.drawable.mauvaise_reponse);
			code = REQUESTCODE_FIN_POPUP_NOT_SUCESS;
		}

		// The result arrives in onActivityResult once the popup closes itself after its 1000 ms
		// duration.
		this.startActivityForResult(intent, code);
	}

	protected void addTimeToMedia(Media media) {
		// Calcul du temps passe sur la photo
		double temps = (System.currentTimeMillis() - startTime) / 1000.0;
		app.game.addTimeToMedia(media, temps);
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUESTCODE_FIN_POPUP_SUCESS:
			// A finished pack leaves fullscreen, plays a sound and shows the points dialog, where
			// "Packs" closes this screen and "Ok" stays on it; otherwise the pager moves to the
			// next unsolved media.
			if (pack.isFinished()) {
				if (app.isPlayingFullscreen())
					toggleHideyBar();
				
				app.sound.play(R.raw.sound_finish);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Pack terminé !");
				builder.setMessage("Vous avez gagné " + pack.getPoints() + " points !");
				builder.setPositiveButton("Packs", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.setNegativeButton("Ok", null);
				builder.show();
				
				// The event value is the pack's time cast to long.
				EasyTracker.getTracker().sendEvent("game_event", "pack_finished", pack.getTitre(), (long) pack.getTemps()); 
				
				
			} else {
				gotoNextImageAvailable();
			}
			break;
		case REQUESTCODE_FIN_POPUP_NOT_SUCESS:
			// rien
			break;
		}
	}

	protected void gotoNextImageAvailable() {
		// Example with 5 medias, current page 3, medias 3 and 4 solved and 1 open: the first loop
		// checks 3 to 4 and finds none, the second starts at 0 and picks 1; with all solved the
		// index stays -1 and falls back to 0.
		int imageIndex = -1;

		// on cherche en partant de la photo courante a l'index le plus petit
		int photoIndex = mViewPager.getCurrentItem();
		for (int i = photoIndex; i < pack.getNombrePhotos(); i++) {
			Media media = pack.getMediaFromIndex(i);
			if (!media.completed) {
				imageIndex = i;
				break;
			}
		}

		// si on a pas trouve on part de l'index 0
		if (imageIndex == -1) {
			for (int i = 0; i < pack.getNombrePhotos(); i++) {
				Media media = pack.getMediaFromIndex(i);
				if (!media.completed) {
					imageIndex = i;
					break;
				}
			}
		}
		
		if (imageIndex < 0)
			imageIndex = 0;

		mViewPager.setCurrentItem(imageIndex);
		// setCurrentItem does not notify the listener when the page is unchanged, so
		// onPageSelected is called directly to refresh the title, guess and keyboard.
		onPageSelected(imageIndex);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// The position shown is 1-based, e.g. index 2 in a pack of 10 gives "<title> (3/10)".
		this.setTitle(pack.getTitre()+" ("+(index+1)+"/"+pack.getNombrePhotos()+")");
		restorePendingProposition(index);

		Media media = pack.getMediaFromIndex(index);

		// A solved media shows its title as hint, locks the EditText and hides the custom
		// keyboard; an open one shows that keyboard only when its mode is active.
		if (media.completed) {
			txtTitre.setHint(media.title);
			txtTitre.setEnabled(false);
			keyboardView.setVisibility(View.GONE);
		} else {
			txtTitre.setEnabled(true);
			txtTitre.setHint(this.getResources().getString(R.string.entrez_le_titre_du_film));
			keyboardView.setVisibility(clavierQuizzAppActivated ? View.VISIBLE : View.GONE);
		}

		keyboardTextView.setTrouve(media.completed);

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Saving when a drag starts stores the guess of the page being left, before onPageSelected
		// restores the new page's guess.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			previousItem = mViewPager.getCurrentItem();
			savePendingProposition(previousItem);
		}

		// Once the pager settles on another page, the page left has its zoom reset; a drag that
		// returns to the same page leaves the zoom alone.
		if (state == ViewPager.SCROLL_STATE_IDLE && previousItem != mViewPager.getCurrentItem()) {
			FragmentMedia fm = (FragmentMedia) mViewPager.getAdapter().instantiateItem(mViewPager, previousItem);
			if (fm != null) {
				fm.resetZoom();
			}
		}
	}

	protected void savePendingProposition(int index) {
		Media media = pack.getMediaFromIndex(index);

		// l'utilisateur était sur le clavier androide ?
		if (txtTitre.getVisibility() == View.VISIBLE) {
			// The visible input decides which text is saved; the custom keyboard's state is stored
			// in both cases.
			media.setPendingProposition(txtTitre.getText().toString(), keyboardView.getState());
		} else {
			media.setPendingProposition(keyboardTextView.getText(), keyboardView.getState());
		}
	}

	protected void restorePendingProposition(int position) {
		Media media = pack.getMediaFromIndex(position);

		// Both inputs receive the saved guess and both keyboard views get the expected title, the
		// custom keyboard with its saved state, whichever mode is visible.
		txtTitre.setText(media.getPendingProposition());

		keyboardTextView.setText(media.getPendingProposition());
		keyboardTextView.setTexteAttendu(pack.getMediaFromIndex(position).title);
		keyboardView.setTexteAttendu(pack.getMediaFromIndex(position).title, media.getKeyboardState());

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnFullScreen:
			toggleHideyBar();
			break;
		default:
			break;
		}
	}

	protected void showTips() {

		// Tip 1 is shown once: its flag is set right after the dialog opens, so later starts skip
		// it.
		boolean tipShowed = app.getTipShowed(1);

		if (!tipShowed) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
	        LayoutInflater inflater = LayoutInflater.from(this);
	        View vg = inflater.inflate(R.layout.dialog_resultat, null);
	        b.setView(vg);
	        
			b.setTitle(getString(R.string.PourCommencer));
			
			ImageView iv = (ImageView)vg.findViewById(R.id.image);
			iv.setImageResource(R.drawable.aide_swipe);
			
			b.setMessage(getString(R.string.TrouvezTousLesFilmsDuPack));
			b.setNeutralButton(getString(R.string.ok), null);
			b.show();
			
			app.setTipShowed(1);
		}

	}

	@Override
	public boolean onKeyPressed(char key) {
		int photoIndex = mViewPager.getCurrentItem();
		Media media = pack.getMediaFromIndex(photoIndex);

		// Reaching the title's length submits the guess; the return value is true while the text
		// is shorter than the title, e.g. for a 5-letter title the fifth letter triggers
		// proposerTitre and false is returned.
		if (keyboardTextView.getText().length() == media.title.length()) {
			proposerTitre();
		}

		return (keyboardTextView.getText().length() < media.title.length());
	}

	@Override
	public void onBackspace() {

	}

	@Override
	public void onErase() {

	}

	@Override
	public void onJoker() {
		// After a joker is used, updateJokerState disables it and keeps re-checking until
		// availableIn reaches 0.
		jokerController.useJoker();
		updateJokerState();
	}

	@Override
	public String getText() {
		return "";
	}

	@Override
	public String lastWord() {
		return "";
	}

}
