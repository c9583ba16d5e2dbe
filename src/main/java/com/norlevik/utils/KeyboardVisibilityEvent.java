package com.norlevik.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Avisa quando o teclado virtual aparece ou some numa tela: a area visivel da janela fica menor
 * que 85% da altura da raiz enquanto o teclado esta aberto.
 */
public class KeyboardVisibilityEvent {

	public interface KeyboardVisibilityEventListener {
		void onVisibilityChanged(boolean visible);
	}

	private static final float PROPORCAO_TECLADO = 0.85f;

	public static void setEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
		final View raiz = activity.findViewById(android.R.id.content).getRootView();
		raiz.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private final Rect visivel = new Rect();
			private boolean aberto;

			@Override
			public void onGlobalLayout() {
				raiz.getWindowVisibleDisplayFrame(visivel);
				int altura = raiz.getHeight();
				boolean agora = altura > 0 && visivel.height() < altura * PROPORCAO_TECLADO;
				if (agora != aberto) {
					aberto = agora;
					listener.onVisibilityChanged(agora);
				}
			}
		});
	}
}
