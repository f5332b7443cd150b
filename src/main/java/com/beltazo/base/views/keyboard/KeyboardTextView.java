/*
 * Shows an expected phrase as a grid of square cells, one per character, and fills them as
 * keyboard events arrive through IKeyboardEvent. setTexteAttendu sizes the per-character rect and
 * state arrays. onMeasure counts rows for the offered width with computeGridSize, and onDraw
 * places the cells row by row, wrapping before the word that follows a space, then paints each
 * cell. addLetter appends typed letters together with the expected non-letter characters around
 * them, so each typed letter stays at its cell's index. checkLastWord colours a whole word once
 * its last letter is in; rectLettres and lettersState are sized to texteAttendu.
 */
package com.beltazo.base.views.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.beltazo.base.controllers.ApplicationController;

import fr.selrerex.commun.outils.StringTools;
import fr.selrerex.commun.views.ViewTools;
import fr.selrerex.beltazo.R;

public class KeyboardTextView extends View implements IKeyboardEvent
{
  /**
   * Holds a single attribute, so index 0 of the array obtained from it is the background colour.
   */
  private static final int[] DefaultAttrs = {android.R.attr.background};
  
  private ApplicationController app;
  private int nbLignes = 0;
  private int nbColonnes = 0;
  /**
   * Phrase to guess, passed through StringTools.supprimerAccents; its length fixes the number of
   * cells.
   */
  private String texteAttendu = "";
  /**
   * Typed text, aligned index by index with texteAttendu because separators are copied in
   * automatically.
   */
  private String texte = "";
  private Paint paintLetterBG;
  private Paint paintLetterBGCorrect;
  private Paint paintLetterBGWrong;
  private Paint paintSpaceBG;
  private TextPaint paintLetter;
  /**
   * One cell rectangle per character of texteAttendu, filled in by onDraw; a rect set to (0,0,0,0)
   * marks a space that is not drawn.
   */
  private Rect[] rectLettres;
  /**
   * Per-cell state read by onDraw: 0 neutral, 1 word correct, -1 word wrong.
   */
  private int[] lettersState;
  /**
   * Gap in pixels between cells and around the grid, from ViewTools.dpToPixels with 5.
   */
  private int marge;
  /**
   * When set, every cell shows the expected character instead of the typed one.
   */
  private boolean trouve;

  public KeyboardTextView( Context context, AttributeSet attrs, int defStyle )
  {
    super( context, attrs, defStyle );
    
    TypedArray attrsCustom = context.obtainStyledAttributes( attrs, R.styleable.KeyboardTextView );
    TypedArray attrsAndroid = context.obtainStyledAttributes( attrs, DefaultAttrs );
    // The application object is only fetched outside edit mode.
    if( ! isInEditMode() )
      app = (ApplicationController)context.getApplicationContext();

    marge = ViewTools.dpToPixels( context, 5 ); 
    // Allocates empty cell arrays so onDraw and onMeasure never meet null arrays.
    setTexteAttendu( "" );
    // Falls back to black when no android:background is given.
    setBackgroundColor( attrsAndroid.getColor( 0, Color.BLACK ) );
    paintLetterBG = new Paint();
    paintLetterBG.setColor( attrsCustom.getColor( R.styleable.KeyboardTextView_kbLetterColor, Color.GRAY ) );
    paintLetterBG.setStyle( Style.FILL );
    paintLetterBGCorrect = new Paint();
    paintLetterBGCorrect.setColor( attrsCustom.getColor( R.styleable.KeyboardTextView_kbLetterCorrectColor, Color.GREEN ) );
    paintLetterBGCorrect.setStyle( Style.FILL );
    paintLetterBGWrong = new Paint();
    paintLetterBGWrong.setColor( attrsCustom.getColor( R.styleable.KeyboardTextView_kbLetterWrongColor, Color.RED ) );
    paintLetterBGWrong.setStyle( Style.FILL );
    paintSpaceBG = new Paint();
    paintSpaceBG.setColor( attrsCustom.getColor( R.styleable.KeyboardTextView_kbSpaceColor, Color.GRAY ) );
    paintSpaceBG.setStyle( Style.FILL );
    paintLetter = new TextPaint();
    paintLetter.setTextSize( ViewTools.spToPixels( getContext(), 18 ) );
    paintLetter.setColor( Color.WHITE );
    paintLetter.setTypeface( Typeface.DEFAULT_BOLD );
    attrsCustom.recycle();
    attrsAndroid.recycle();
  }

  public KeyboardTextView( Context context, AttributeSet attrs )
  {
    this( context, attrs, 0 );
  }

  public KeyboardTextView( Context context )
  {
    this( context, null );
  }

  /**
   * True when the uppercased result of StringTools.supprimerAccents for the character is found in
   * the A–Z string.
   */
  public static boolean isLettre( char caractere )
  {
    return( "ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains( StringTools.supprimerAccents( "" + caractere ).toUpperCase() ) );
  }
  
  @Override
  protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
  {
    int ideal_width = MeasureSpec.getSize( widthMeasureSpec );
    computeGridSize( ideal_width );
    // Height is one top gap plus a cell and a gap per row; with marge 10, cell 40 and 2 rows that
    // gives 10 + 50 × 2 = 110.
    int ideal_height = this.marge + ( this.marge + largeurLettre() ) * nbLignes;
    
    int widthMode = MeasureSpec.getMode( widthMeasureSpec );
    int widthSize = MeasureSpec.getSize( widthMeasureSpec );
    int heightMode = MeasureSpec.getMode( heightMeasureSpec );
    int heightSize = MeasureSpec.getSize( heightMeasureSpec );

    int width;
    int height;

    if( widthMode == MeasureSpec.EXACTLY )
        // Must be this size
        width = widthSize;
    else if( widthMode == MeasureSpec.AT_MOST )
        // Can't be bigger than...
        width = Math.min( ideal_width, widthSize );
    else
        // Be whatever you want
        width = ideal_width;

    //
    // Measure Height
    //
    if( heightMode == MeasureSpec.EXACTLY )
        // Must be this size
        height = heightSize;
    else if( heightMode == MeasureSpec.AT_MOST )
        // Can't be bigger than...
        height = Math.min( ideal_height, heightSize );
    else
        // Be whatever you want
        height = ideal_height;

    setMeasuredDimension( width, height );
  }

  @Override
  protected void onDraw( Canvas canvas )
  {
    String texteSecondaire;
    Rect rect;
    int sizeLetter;
    int nbLettresLigneMax;
    int ligne = 0;
    int nbLettresLigne = 0;
    int indiceSpace = -1;
    int offsetX;
    int offsetY;

    sizeLetter = largeurLettre();
    // Cells that fit on a row: with width 330, marge 10 and cell 40, (330 − 10) / 50 = 6.
    nbLettresLigneMax = ( canvas.getWidth() - marge ) / ( marge + sizeLetter );
    
    texteSecondaire = texte;
    // Once found, the expected text in upper case replaces the typed text for every cell.
    if( trouve )
      texteSecondaire = texteAttendu.toUpperCase();

    for( int i = 0; i < texteAttendu.length(); i++ )
    {
      if( texteAttendu.charAt( i ) == ' ' )
      {
        indiceSpace = i;
        // A space that would open a row is hidden and skipped.
        if( nbLettresLigne == 0 )
        {
          rectLettres[ i ].set( 0, 0, 0, 0 );
          i++;
        }
      }

      // Row full: if a space was met on this row, that space is hidden and i restarts just after
      // it, so the word after the space is placed again at the start of the next row. With "LE
      // CHAT" and 6 per row, C A T are first laid on row 0, then at T the loop returns to C and
      // puts CHAT on row 1.
      if( nbLettresLigne >= nbLettresLigneMax )
      {
        // On est sur un espace : ligne complete sans étre en fin de mot
        if( indiceSpace > -1 )
        {
          // On considére que l'espace n'existe pas
          rectLettres[ indiceSpace ].set( 0, 0, 0, 0 );
          i = indiceSpace + 1;
          indiceSpace = -1;
        }

        ligne++;
        nbLettresLigne = 0;
      }

      // Cell position comes only from its row and column, each step being one cell plus one gap.
      rectLettres[ i ].left   = marge + ( this.marge + sizeLetter ) * nbLettresLigne;
      rectLettres[ i ].top    = marge + ( this.marge + sizeLetter ) * ligne;
      rectLettres[ i ].right  = rectLettres[ i ].left + sizeLetter;
      rectLettres[ i ].bottom = rectLettres[ i ].top + sizeLetter;
      nbLettresLigne++;
    }

    for( int i = 0; i < texteAttendu.length(); i++ )
    {
      // Skips the spaces zeroed by the layout loop; placed cells start at marge or further.
      if( ( rectLettres[ i ].left == 0 ) && ( rectLettres[ i ].top == 0 ) )
        continue;

      // Characters that KeyboardView.isLettre rejects get the space colour; letters are coloured
      // by their state.
      if( ! KeyboardView.isLettre( texteAttendu.charAt( i ) ) )
        canvas.drawRect( rectLettres[ i ], paintSpaceBG );
      else
        switch( lettersState[ i ] )
        {
          case 0 :  canvas.drawRect( rectLettres[ i ], paintLetterBG );
                    break;

          case -1 : canvas.drawRect( rectLettres[ i ], paintLetterBGWrong );
                    break;

          case 1 :  canvas.drawRect( rectLettres[ i ], paintLetterBGCorrect );
                    break;
        }

      // Only cells that already have a typed character, or every cell when found, get a glyph.
      if( trouve || ( i < texteSecondaire.length() ) )
      {
        rect = new Rect();
        paintLetter.getTextBounds( "" + texteSecondaire.charAt( i ) , 0, 1, rect );
        // Centres the glyph: with a 40 px cell and a 20 px wide glyph the x offset is 10; the y
        // offset is measured up from the bottom to the baseline.
        offsetX = ( sizeLetter - ( rect.right - rect.left ) ) / 2;
        offsetY = ( sizeLetter - ( rect.bottom - rect.top ) ) / 2;
        canvas.drawText( "" + texteSecondaire.charAt( i ), rectLettres[ i ].left + offsetX, rectLettres[ i ].bottom - offsetY, paintLetter );
      }
    }
  }

  /**
   * Replaces the phrase and resets every cell to neutral; the row count may change, hence
   * requestLayout as well as invalidate.
   */
  public void setTexteAttendu( String texteAttendu )
  {
    this.texteAttendu = StringTools.supprimerAccents( texteAttendu );
    this.rectLettres = new Rect[ this.texteAttendu.length() ];
    this.lettersState = new int[ this.texteAttendu.length() ];
    for( int i = 0; i < this.texteAttendu.length(); i++ )
    {
      rectLettres[ i ] = new Rect();
      lettersState[ i ] = 0;
    }

    invalidate();
    requestLayout();
  }

  /**
   * Returns false without change once texte is as long as texteAttendu. Otherwise it copies
   * pending expected separators, appends the letter, grades the word it ends, then copies the
   * separators that follow. With "LE CHAT" and texte "L", typing E gives "LE", marks LE, then adds
   * the space: "LE ".
   */
  public boolean addLetter( char letter )
  {
    boolean isLetterAdded;

    if( texte.length() >= texteAttendu.length() )
      isLetterAdded = false;
    else
    {
      int i;

      // Copier les espaces precedents
      for( i = texte.length(); ( i < texteAttendu.length() ) && ( ! KeyboardView.isLettre( texteAttendu.charAt( i ) ) ); i++ )
        texte += texteAttendu.charAt( i ); 

      // Copier la lettre saisie
      texte += letter;

      // Mettre à jour les états de la lettre et du mot
      i++;
      // Runs before the trailing separators are appended, so the last index of texte is the letter
      // just typed.
      checkLastWord();

      // Copier les espaces suivants
      for( ; ( i < texteAttendu.length() ) && ( ! KeyboardView.isLettre( texteAttendu.charAt( i ) ) ); i++ )
        texte += texteAttendu.charAt( i ); 

      isLetterAdded = true;
      invalidate();
    }

    return( isLetterAdded );
  }

  /**
   * Only a finished word (state 1 or -1) changes colours; every letter cell of that word, walking
   * back from the last typed one, gets the state.
   */
  private void checkLastWord()
  {
    int state;

    state = checkWord( texte.length() - 1 );
    switch( state )
    {
      case 1 :
      case -1 : for( int i = texte.length() - 1; ( i >= 0 ) && ( KeyboardView.isLettre( texteAttendu.charAt( i ) ) ); i-- )
                  lettersState[ i ] = state;
                // The wrong sound is skipped when the phrase has just been completed.
                if( ( state == -1 ) && ( texte.length() < texteAttendu.length() ) )
                  app.sound.play( com.beltazo.tvshow.R.raw.sound_wrong );
                break;
    }

  }

  /**
   * Finds the bounds of the word of texteAttendu containing endAt, and returns 0 unless texte
   * reaches that word's end, else 1 if both match ignoring case and -1 if not. For "LE CHAT" with
   * texte "LE C" and endAt 3, the word spans 3..6 and 6 is not below 4, so 0.
   */
  private int checkWord( int endAt )
  {
    String mot;
    String motAttendu;
    int result = 0;
    int startAt = 0;
    int i;

    startAt = endAt;
    if( ( endAt >= 0 ) && ( endAt < texteAttendu.length() ) )
    {
      i = endAt;
      while( ( i < texteAttendu.length() ) && ( KeyboardView.isLettre( texteAttendu.charAt( i ) ) ) )
        i++;
      endAt = i;

      i = startAt;
      while( ( i >= 0 ) && ( KeyboardView.isLettre( texteAttendu.charAt( i ) ) ) )
        i--;
      startAt = i;

      endAt -= 1;
      startAt += 1;

      if( endAt < texte.length() )
      {
        mot = texte.substring( startAt, endAt + 1 ).toUpperCase();
        motAttendu = texteAttendu.substring( startAt, endAt + 1 ).toUpperCase();
        result = mot.equals( motAttendu ) ? 1 : -1;
      }
    }
    
    return( result );
  }
  /**
   * Cell side equals the text size, both ViewTools.spToPixels with 18.
   */
  private int largeurLettre()
  {
    return( ViewTools.spToPixels( getContext(), 18 ) );
  }
  /**
   * Runs the same wrapping rule as onDraw without placing cells, to count rows. With 6 columns,
   * "LE CHAT" overflows at T, restarts after the space at index 2, and ends with 2 rows.
   */
  private void computeGridSize( int totalWidth )
  {
    int indiceSpace = -1;
    int nbCols = 0;
    int nbLignes = 0;
    
    nbColonnes = ( totalWidth - this.marge ) / ( largeurLettre() + this.marge );
    for( int i = 0; i < texteAttendu.length(); i++ )
    {
      if( texteAttendu.charAt( i ) == ' ' )
        indiceSpace = i;

      nbCols++;

      if( nbCols > nbColonnes )
      {
        // On est sur un espace : ligne complete sans étre en fin de mot
        if( indiceSpace > -1 )
        {
          // On considére que l'espace n'existe pas
          i = indiceSpace;
          indiceSpace = -1;
          nbCols = 0;
        }
        else
          // the letter that overflowed starts the new row, as in onDraw
          nbCols = 1;

        nbLignes++;
      }
    }
    
    // Breaks were counted, so rows are one more; an empty phrase still gives one row.
    this.nbLignes = nbLignes + 1;
  }
  
  @Override
  public boolean onKeyPressed( char key )
  {
    return( addLetter( key ) );
  }

  /**
   * Drops the auto-copied separators at the end, then one letter, then clears the states of the
   * removed letter's cell and its word's earlier letters. From "LE " the text becomes "L" and both
   * L and E return to neutral.
   */
  @Override
  public void onBackspace()
  {
    if( texte.length() > 0 )
    {
      while( ( texte.length() > 0 ) && ( ! KeyboardView.isLettre( texte.charAt( texte.length() - 1 ) ) ) )
        texte = texte.substring( 0, texte.length() - 1 );

      if( texte.length() > 0 )
        texte = texte.substring( 0, texte.length() - 1 );
    }
    for( int i = texte.length(); ( i >= 0 ) && ( KeyboardView.isLettre( texteAttendu.charAt( i ) ) ); i-- )
      lettersState[ i ] = 0;
    
    invalidate();
  }
  
  @Override
  public void onErase()
  {
    // Keeps the phrase and layout; only the typing and the colours are reset.
    texte = "";
    for( int i = 0; i < lettersState.length; i++ )
      lettersState[ i ] = 0;
    invalidate();
  }
  
  @Override
  public void onJoker()
  {}
  
  @Override
  public String getText()
  {
    // Includes the separators copied in by addLetter.
    return( texte );
  }

  /**
   * Returns the trailing run of letters of texte in upper case, or "" when texte is empty or ends
   * with a non-letter: "LE CH" gives "CH", "LE " gives "".
   */
  @Override
  public String lastWord()
  {
    String mot;

    int i;
    int startAt = 0;
    int endAt = texte.length() - 1;

    startAt = texte.length() - 1;
    if( ( endAt >= 0 ) && ( endAt < texte.length() ) )
    {
      i = endAt;
      while( ( i < texte.length() ) && ( KeyboardView.isLettre( texte.charAt( i ) ) ) )
        i++;
      endAt = i;

      i = startAt;
      while( ( i >= 0 ) && ( KeyboardView.isLettre( texte.charAt( i ) ) ) )
        i--;
      startAt = i;

      endAt -= 1;
      startAt += 1;

      // A trailing non-letter leaves startAt one past endAt.
      if( endAt < startAt )
        mot = "";
      else
        mot = texte.substring( startAt, endAt + 1 ).toUpperCase();
    }
    else
      mot = "";
    
    return( mot );
  }
  
  /**
   * Sets texte as given, with no separator copying and no state update.
   */
  public void setText( String text )
  {
    this.texte = text;
    invalidate();
  }
  
  /**
   * Switches between showing typed and expected characters.
   */
  public void setTrouve( boolean trouve )
  {
    this.trouve = trouve;
    invalidate();
  }
}
