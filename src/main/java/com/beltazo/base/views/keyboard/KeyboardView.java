package com.beltazo.base.views.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.beltazo.tvshow.R;

import fr.selrerex.commun.outils.StringTools;
import fr.selrerex.commun.views.ViewTools;

import java.util.Vector;

public class KeyboardView extends ViewGroup  implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
	// constantes appelees dans le code source
	public static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static int nbLignes = 2; // TODO ajouter le nombre de colonne en parametre
	private static int nbColonnesClassiques = 8;
	private static int nbColonnesExtras = 1;
	private static int nbColonnesTotal = nbColonnesClassiques + nbColonnesExtras;
	private static int nbTouches = nbLignes*nbColonnesTotal;
	private static int nbLettres = nbLignes*nbColonnesClassiques;
	
	
	// a usage interne - le champ sur lequel on ecrit le texte
	private KeyboardTextView keyboardTextView;
	
	// a usage interne - les evenements
	private Vector<IKeyboardEvent> keyboardEventHandlers = new Vector<IKeyboardEvent>();
	private static final int[] DefaultAttrs = new int[] {
	   android.R.attr.background
	};
	
	private KeyboardState state;

	
	private int margin;
	private Button[] keys;
	private Button keyBackspace;
	private Button keyJokerLetters;
	
	// TODO changer la signature pour un tableau de caractere
	public static boolean isLettre(char caractere) {
		// The character is compared after accent removal and uppercasing, so lowercase letters
		// count.
		return LETTERS.contains(StringTools.supprimerAccents("" + caractere).toUpperCase());
	}
	
	// TODO changer la signature pour un tableau de caractere
	public static String normalize(String text) {
		// Non-letters are dropped but the case is kept; callers use the length.
		String normalizedText = "";
		for (int i = 0; i < text.length(); i++)
			if (isLettre(text.charAt(i)))
				normalizedText += text.charAt(i);
		return normalizedText;
	}
	
	public KeyboardView(Context context) {
		this(context, null);
	}

	public KeyboardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// android attribute
	    TypedArray attrsAndroid = context.obtainStyledAttributes(attrs, DefaultAttrs);
		
		
		margin = ViewTools.dpToPixels(context,5);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.setBackgroundColor(attrsAndroid.getColor(0,Color.BLACK));
		Point point = new Point();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = 0;
		// size methode only available since API 13
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
		    display.getSize(point);
		    screenWidth = point.x;
		} else {
			screenWidth = display.getWidth();  // deprecated
		}
		
		
		// Keys are squares: 9 columns and 10 margins share the width. For 1080 px with 15 px
		// margins, (1080-150)/9 = 103 after integer division.
		int keyWidth = (screenWidth-(nbColonnesTotal+1)*margin)/nbColonnesTotal;
		keys = new Button[nbTouches];
		for (int i = 0 ; i < nbTouches ; i++) {
			keys[i] = new Button(context);
			// The tag holds the key's AnimationManager, which onTouch reads back.
			keys[i].setTag(new AnimationManager(context, keys[i]));
			keys[i].setId(i);
			keys[i].setHapticFeedbackEnabled(true);
			// The negative top padding lifts the letter; for a 103 px key it is -22.
			keys[i].setPadding(0,(int)(-keyWidth/4.5),0,0);
			keys[i].setTextSize(ViewTools.pixelsToSp(getContext(), keyWidth));
			keys[i].setTypeface(null, Typeface.BOLD);
			keys[i].setBackgroundResource(R.drawable.keyboard_key_background);
			keys[i].setOnTouchListener(this);
			addView(keys[i], params);
		}
		
		// The backspace key is the last column of row 0 (index 8), and the joker key is the last
		// column of the last row (index 17). Both have empty text, and onTouch uses that to tell
		// them from letter keys.
		keyBackspace = keys[nbColonnesTotal-1];
		keyJokerLetters = keys[nbColonnesTotal-1+(nbLignes-1)*nbColonnesTotal];
		keyBackspace.setBackgroundResource(R.drawable.btn_backspace_composed);
		keyBackspace.setText("");
		keyBackspace.setOnLongClickListener(this);
		keyJokerLetters.setBackgroundResource(R.drawable.btn_joker_lettres_composed);
		keyJokerLetters.setText("");
		attrsAndroid.recycle();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (keys != null) {
			int w = (this.getWidth()-(nbColonnesTotal+1)*margin)/nbColonnesTotal;
			for (int y = 0 ; y < nbLignes ; y++ )
				for (int x = 0 ; x < nbColonnesTotal ; x++ ) {
					l = w*x+margin*x + margin;
					t = w*y+margin*y + margin;
					// The key index is row*9+column, the same as in the constructor and
					// updateViews.
					keys[y*nbColonnesTotal+x].layout(l, t, l+w, t+w);
				}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int keyWidth = (desiredWidth-(nbColonnesTotal+1)*margin)/nbColonnesTotal;
		// Two rows of keys plus three margins: (15+103)*2+15 = 251.
		int desiredHeight = (margin+keyWidth)*nbLignes+margin; 
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        if (widthMode == MeasureSpec.EXACTLY)
            width = widthSize;
        else if (widthMode == MeasureSpec.AT_MOST)
            width = Math.min(desiredWidth, widthSize);
        else
            width = desiredWidth;
        if (heightMode == MeasureSpec.EXACTLY)
            height = heightSize;
        else if (heightMode == MeasureSpec.AT_MOST)
            height = Math.min(desiredHeight, heightSize);
        else
            height = desiredHeight;
        setMeasuredDimension(width, height);
	}
	//
	// le champ sur lequel on ecrit
	//
	public void attachKeyboardTextView(KeyboardTextView keyboardTextView) {
		this.keyboardTextView = keyboardTextView;
		addKeyboardEvent(keyboardTextView);
	}
	
	//
	// gestion evenementielle
	//
	public void addKeyboardEvent(IKeyboardEvent handler) {
		keyboardEventHandlers.add(handler);
	}
	
	public void removeKeyboardEvent(IKeyboardEvent handler) {
		keyboardEventHandlers.remove(handler);
	}


	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Keys react on ACTION_DOWN instead of on click, which is why onClick is empty.
		// A key hidden by its animation is not clickable and takes no touch until it is back.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
				&& view instanceof Button && view.isClickable()) {
			view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
			Button button = (Button) view;
			if (!button.getText().equals("")) {
				// le touch screen = le clic bouton ...
				// ici on applique la logique de traitement
				boolean prisEnCompte = false;
				for (IKeyboardEvent eventHandler : keyboardEventHandlers) {
					// Every handler is called even after one has accepted the key, because the
					// call comes before the `|| prisEnCompte` test. The key counts as accepted if
					// any handler returned true.
					if (eventHandler.onKeyPressed(button.getText().charAt(0)) || prisEnCompte)
						prisEnCompte = true;
				}
				if (prisEnCompte) {
					// The key stays unclickable until its hide animation gives it a new letter.
					button.setClickable(false);
					for (int i = 0 ; i < keys.length ; i++)
						if (view == keys[i])
							state.keyPressed(i);
					AnimationManager anim = (AnimationManager)view.getTag();
					anim.hide();
					// Only accepted letters consume the touch.
					return true;
				}
			} else {
				// ici on applique la logique de traitement
				// cas de la touche effacer
				if (button == keyBackspace) {
					// notification du champ concerne
					for (IKeyboardEvent eventHandler : keyboardEventHandlers) {
						eventHandler.onBackspace();
					}
					// With nothing pressed the state is unchanged, so the views are not rebuilt.
					if (state.backPressed()) {
						updateViews();
					}
				}
				if (button == keyJokerLetters) {
					jokerLettres();
					// notification du champ concerne
					for (IKeyboardEvent eventHandler : keyboardEventHandlers) {
						eventHandler.onJoker();
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View view) {
	}
	
	
	@Override
	public boolean onLongClick(View view) {
		if (view == keyBackspace) {
			// notification du champ concerne
			for (IKeyboardEvent eventHandler : keyboardEventHandlers) {
				eventHandler.onErase();
			}
			// A long press empties all pressed keys and the joker word together.
			state.clear();
			updateViews();
		}
		return true;
	}

	private boolean needAnotherLetter(Button key) {
		return newLetter(key) != '-';
	}
	
	private char newLetter(Button key) {
		// The first nbLettres feed letters fill the initial keys. The key freed by the n-th pressed
		// key takes feedLetters[nbLettres+n-1], as in updateViews; after the first press that is
		// index 16.
		int nextIndex = nbLettres+state.keyPressed.lastIndexOf(key.getId());
		// '-' marks the end of the feed. Feed letters are only A to Z, so it never matches a real
		// letter.
		return (nextIndex < state.feedLetters.length())?state.feedLetters.charAt(nextIndex):'-';
	}

    
    // ###################################################
    // gestion du clignotement et de l'animation des boutons
	
	class AnimationManager {

		private Animation animationCacherBouton;
		private Animation animationAfficherBouton;
		private Button button;
		
		
		public AnimationManager(Context context, Button keyButton) {
			button = keyButton;
			// gestion de l'animation du bouton de la lettre
			animationCacherBouton = AnimationUtils.loadAnimation(context, R.anim.anim_hide_zooming);
			// gestion de l'animation du bouton pour revenir dans l'autre sens
			animationAfficherBouton = AnimationUtils.loadAnimation(context, R.anim.anim_show_zooming);
			
			// les listeners d'animation pour savoir quand l'animation est terminee
			animationCacherBouton.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// When the hide animation ends, the key either shows the next feed letter or
					// stays hidden for good. A key given back by backspace keeps its letter.
					if (!state.keyPressed.contains(button.getId()))
						return;
					if (needAnotherLetter(button))
					{
						button.setText("" + newLetter(button));
						button.startAnimation(animationAfficherBouton);
						button.setBackgroundResource(R.drawable.keyboard_key_background);
						button.setClickable(true);
					}
					else
					{
						button.setVisibility(View.INVISIBLE);
					}
				}
			});
			animationAfficherBouton.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
		}

		public void hide()
		{
			button.startAnimation(animationCacherBouton);
		}
	}
	
	public class KeyboardState	{
		public String feedLetters = "";
		public String texteAttendu = "";
		private Vector <Integer> keyPressed = new Vector<Integer>();
		public Vector<String> words = new Vector<String>();
		public String currentDisplayJoker = "";
		
		public KeyboardState(String titreAttendu) {
			texteAttendu = StringTools.supprimerAccents(titreAttendu).toUpperCase();
			feedLetters = "";
			words.removeAllElements();
			// The limit -1 keeps empty and trailing tokens, so every separator moves to the next
			// token, as currentWord does below.
			String[] splittedWords = texteAttendu.toUpperCase().split("[^" + LETTERS + "]", -1);
			int currentWord = 0;
			
			for (int i = 0 ; i < texteAttendu.length() ; i++) {
				if (KeyboardView.isLettre(texteAttendu.charAt(i))) {
					feedLetters += texteAttendu.charAt(i);
					// words stays parallel to the letters of the expected text: entry k is the
					// token that holds letter k. Letters of one word share the same String
					// instance.
					words.add(splittedWords[currentWord]);
				}
				if (!KeyboardView.isLettre(texteAttendu.charAt(i)) && currentWord < splittedWords.length)
					currentWord++;
			}

			// Decoys fill the 16 letter keys and add at least a quarter more. "FRIENDS" gives
			// max(16-7, 7/4) = 9; 40 letters give max(-24, 10) = 10.
			int nbWrongLetters = Math.max(nbLettres-feedLetters.length(), feedLetters.length()/4);
			for (int i = 1 ; i <= nbWrongLetters ; i++) {
				int insertPos = (int)(Math.random() * (feedLetters.length()+1));
				feedLetters = feedLetters.substring(0, insertPos) 
							+ LETTERS.charAt((int)(Math.random()*LETTERS.length()))
							+ feedLetters.substring(insertPos, feedLetters.length());
			}
			
			// Only the first nbLettres letters are shuffled. This needs at least 16 letters, which
			// the decoys above guarantee; updateViews reads the same range.
			for (int i = 1; i <= 50 ; i++) {
				int index1 = (int)(Math.random() * nbLettres);
				int index2 = (int)(Math.random() * nbLettres);
				feedLetters = StringTools.swapChars(feedLetters, index1, index2);
			}
		}

		public void clear() {
			keyPressed.clear();
			currentDisplayJoker = "";
		}

		public void keyPressed(int keyCode) {
			// TODO implanter le verrouillage du clavier
			keyPressed.add(keyCode);
			int nbLetters = keyPressed.size();
			// Moving onto a letter of a different word clears the joker word. The test compares by
			// reference.
			if (nbLetters > 0 && nbLetters < words.size() && words.elementAt(nbLetters-1) != words.elementAt(nbLetters))
				currentDisplayJoker = "";
		}
		
		public boolean backPressed() {
			boolean removed = false;
			if (!keyPressed.isEmpty()) {
				keyPressed.removeElementAt(keyPressed.size()-1);
				int nbLetters = keyPressed.size();
				// Stepping back across a word boundary clears the joker word as well.
				if (nbLetters < words.size()-1 && words.elementAt(nbLetters) != words.elementAt(nbLetters+1))
					currentDisplayJoker = "";
				removed = true;
			}
			return removed;
		}		
		
		public int keyPressedCount() {
			return keyPressed.size();
		}
		
		public int keyPressedAt(int i) {
			return keyPressed.elementAt(i);
		}
		
		public String currentWord() {
			int i = keyPressed.size();
			// Once every letter is typed, the last word stays current. A title without letters has
			// no word.
			return words.isEmpty()?"":(i >= words.size())?words.lastElement():words.elementAt(i);
		}
	}
	
	
	public void setTexteAttendu(String texte, KeyboardState etat) {
		if (etat != null)
			state = etat;
		else {
			state = new KeyboardState(texte);
			state.texteAttendu = StringTools.supprimerAccents(texte).toUpperCase();
		}
		updateViews();
	}
	
	public KeyboardState getState() {
		return state;
	}

	/**
	 * Rebuilds every key from the state, so it can be called after any change.
	 */
	private void updateViews() {
		// etat d'origine des touches
		// chaque touche programmee prend sa premiere lettre dans les champs
		int pos = 0; 
		for (int col = 0 ; col < nbColonnesClassiques ; col++)
			for (int row = 0; row < nbLignes ; row++)
			{
				// Feed letters are laid out column by column: pos 0 goes to key 0, pos 1 to key 9,
				// pos 2 to key 1.
				int index = nbColonnesTotal*row + col;
				keys[index].setVisibility(Button.VISIBLE);
				keys[index].setText("" + state.feedLetters.charAt(pos));
				keys[index].setBackgroundResource(R.drawable.keyboard_key_background);
				keys[index].setClickable(true);
				pos++;
			}

		// les touches deja pressees recoivent les lettres suivantes
		int i;
		// Pressed key i shows feedLetters[nbLettres+i], or is hidden when the feed is exhausted. A
		// key pressed twice keeps its later assignment.
		for (i = 0 ; i < state.keyPressedCount() ; i++)
		{
			// pas assez de lettres on cache la touche
			if (nbLettres+i < state.feedLetters.length())
				keys[state.keyPressedAt(i)].setText("" + state.feedLetters.charAt(nbLettres+i));
			else
				keys[state.keyPressedAt(i)].setVisibility(Button.INVISIBLE);
		}

		// occulter les bonnes lettres dans le joker
		String currentWord = state.currentDisplayJoker;
		String inputWord = motSaisi();
		for (i = 0 ; i < inputWord.length() ; i++) {
			// One occurrence is removed per typed letter, so only the letters still missing from
			// the joker word are highlighted.
			currentWord = currentWord.replaceFirst(("" + inputWord.charAt(i)).toUpperCase(),"");
		}

		// faire passer au vert tous les boutons du currentWord avec remplacement de currentWord
		for (int col = 0 ; col < nbColonnesClassiques ; col++)
			for (int row = 0; row < nbLignes ; row++)
			{
				int index = nbColonnesTotal*row + col;
				if (keys[index].getVisibility() == Button.VISIBLE && currentWord.contains(keys[index].getText())) 
				{
					// Each green key uses up one occurrence, so a letter needed twice lights at
					// most two keys.
					currentWord = currentWord.replaceFirst(keys[index].getText().toString().toUpperCase(),"");
					keys[index].setBackgroundResource(R.drawable.keyboard_green_key);
				}
			}
		
	}
	
	
	private String motSaisi() {
		// Only the first handler supplies the typed word.
		return (keyboardEventHandlers.size() == 0)?"":keyboardEventHandlers.elementAt(0).lastWord();
	}
    
	
    private void jokerLettres() {
    	state.currentDisplayJoker = state.currentWord().toUpperCase();
		updateViews();
    }
    
    public void jokerAvailable(boolean available) {
		keyJokerLetters.setEnabled(available);
    }
}
