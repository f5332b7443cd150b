/*
 * Callbacks a keyboard sends to its text target: key presses, deletion, a joker action, and
 * reading back the text.
 */
package com.beltazo.base.views.keyboard;

public interface IKeyboardEvent
{
  public boolean onKeyPressed( char key );
  public void onBackspace();
  public void onErase();
  public void onJoker();
  public String getText();
  public String lastWord();
}
