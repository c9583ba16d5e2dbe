package com.norlevik.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText que repassa os eventos de tecla recebidos antes do IME a um listener
 */
public class ListenerEditText extends EditText {

	private KeyImeChangeListener keyImeListener;

	/**
	 * Interface usada para tratar eventos de tecla antes do IME
	 */
	public interface KeyImeChangeListener {
		public boolean handleKeyPreIme (int keyCode, KeyEvent event);
	}

	public ListenerEditText (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyImeChangeListener (KeyImeChangeListener listener) {
		this.keyImeListener = listener;
	}

	/**
	 * Returning false leaves the key to normal dispatch. A listener returning true consumes it
	 * before the IME sees it.
	 */
	@Override
	public boolean onKeyPreIme (int keyCode, KeyEvent event) {
		return keyImeListener != null ? keyImeListener.handleKeyPreIme(keyCode, event) : false;
	}
}
