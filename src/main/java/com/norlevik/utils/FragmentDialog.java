/*
 * DialogFragment whose body is either one Fragment placed in a FrameLayout or, for slide dialogs,
 * a ViewPager of Fragments. Up to two buttons sit below the body. The page list, texts and
 * listeners live only in instance fields, so they are set through the factory and with... methods
 * before showing. The current page is kept in a static field shared by every instance.
 * createSlideDialog, onCreateView and page changes all write to that field, so it reflects
 * whichever slide dialog last did so.
 */
package com.norlevik.utils;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialogo cujo conteudo e um Fragment (ou varias paginas deslizantes de Fragments), com um botao
 * laranja (acao principal) e um botao link (acao secundaria) embaixo. A pagina atual do dialogo
 * aberto fica em {@link #getPositionDialog()}.
 */
public class FragmentDialog extends DialogFragment {

	private static final int COR_LARANJA = Color.parseColor("#ec7000");

	/**
	 * Static, so it is shared across all instances; two slide dialogs at once overwrite each
	 * other's position.
	 */
	private static int positionDialog;

	/**
	 * Not saved to a Bundle. An instance the system recreates starts with this list empty, which
	 * onCreate handles by dismissing.
	 */
	private final List<Fragment> paginas = new ArrayList<Fragment>();
	private boolean deslizante;
	private int textoLaranja;
	private View.OnClickListener ouvinteLaranja;
	private int textoLink;
	private View.OnClickListener ouvinteLink;
	private ViewPager.OnPageChangeListener ouvintePagina;

	private ViewPager pager;
	private Button botaoLaranja;
	private Button botaoLink;

	/** Dialogo de uma pagina so. */
	public static FragmentDialog newInstance(Fragment conteudo) {
		FragmentDialog dialog = new FragmentDialog();
		dialog.paginas.add(conteudo);
		return dialog;
	}

	/** Dialogo com uma pagina por Fragment, trocadas deslizando ou por {@link #nextDialog()}. */
	public static FragmentDialog createSlideDialog(List<Fragment> fragments) {
		FragmentDialog dialog = new FragmentDialog();
		dialog.paginas.addAll(fragments);
		dialog.deslizante = true;
		// Reset here so a read before the view exists does not return the previous dialog's page.
		positionDialog = 0;
		return dialog;
	}

	/** A pagina mostrada pelo ultimo dialogo deslizante (0 = primeira). */
	public static int getPositionDialog() {
		return positionDialog;
	}

	/**
	 * The text alone does not create the button: onCreateView adds it only when the listener is
	 * non-null.
	 */
	public FragmentDialog withLaranjaButton(int texto, View.OnClickListener listener) {
		textoLaranja = texto;
		ouvinteLaranja = listener;
		return this;
	}

	public FragmentDialog withLinkButton(int texto, View.OnClickListener listener) {
		textoLink = texto;
		ouvinteLink = listener;
		return this;
	}

	public void setListenerPage(ViewPager.OnPageChangeListener listener) {
		ouvintePagina = listener;
	}

	/**
	 * Before the view exists, or when no button was built, this only stores the text for later.
	 */
	public void setTextBtnLaranja(int texto) {
		textoLaranja = texto;
		if (botaoLaranja != null) {
			botaoLaranja.setText(texto);
		}
	}

	public void setTextBtnLink(int texto) {
		textoLink = texto;
		if (botaoLink != null) {
			botaoLink.setText(texto);
		}
	}

	/** Vai para a proxima pagina (na ultima, nada muda). */
	public void nextDialog() {
		// With 3 pages on index 2, 2 + 1 < 3 is false, so the pager stays on the last page;
		// without a pager, for example in a single-page dialog, nothing happens.
		if (pager != null && pager.getCurrentItem() + 1 < paginas.size()) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (paginas.isEmpty()) {
			// Recriado pelo sistema sem o conteudo: nao ha o que mostrar.
			dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getDialog() is null when the fragment is embedded instead of shown as a dialog, so the
		// title flag is set only when a window exists.
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		LinearLayout raiz = new LinearLayout(getActivity());
		raiz.setOrientation(LinearLayout.VERTICAL);
		raiz.setBackgroundColor(Color.WHITE);
		int espaco = dp(16);
		raiz.setPadding(espaco, espaco, espaco, espaco);

		if (deslizante) {
			pager = new ViewPager(getActivity());
			// FragmentPagerAdapter needs a container with an id to attach and tag its page
			// fragments, so the view is given a generated one.
			pager.setId(View.generateViewId());
			// Pages are child fragments of this dialog, and the adapter returns the same Fragment
			// objects from the list rather than creating new ones.
			pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					return paginas.get(position);
				}

				@Override
				public int getCount() {
					return paginas.size();
				}
			});
			// The wrapper records the selected page before forwarding, and reads ouvintePagina at
			// event time, so setListenerPage also works after the view is built.
			pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float offset, int offsetPixels) {
					if (ouvintePagina != null) {
						ouvintePagina.onPageScrolled(position, offset, offsetPixels);
					}
				}

				@Override
				public void onPageSelected(int position) {
					positionDialog = position;
					if (ouvintePagina != null) {
						ouvintePagina.onPageSelected(position);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					if (ouvintePagina != null) {
						ouvintePagina.onPageScrollStateChanged(state);
					}
				}
			});
			// Matches the pager's starting page each time the view is built.
			positionDialog = 0;
			// The pager gets a fixed height of 360dp, because its pages give it no height of their
			// own.
			raiz.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(360)));
		} else {
			FrameLayout conteudo = new FrameLayout(getActivity());
			conteudo.setId(View.generateViewId());
			raiz.addView(conteudo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// After recreation the child fragment manager restores its own fragments, so the
			// initial replace runs only on first creation.
			if (savedInstanceState == null) {
				getChildFragmentManager().beginTransaction().replace(conteudo.getId(), paginas.get(0)).commit();
			}
		}

		// The orange button is added only when a listener was given; the stored text alone does
		// not add it.
		if (ouvinteLaranja != null) {
			botaoLaranja = new Button(getActivity());
			botaoLaranja.setText(textoLaranja);
			botaoLaranja.setTextColor(Color.WHITE);
			botaoLaranja.setBackgroundColor(COR_LARANJA);
			botaoLaranja.setOnClickListener(ouvinteLaranja);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.topMargin = espaco;
			raiz.addView(botaoLaranja, lp);
		}
		if (ouvinteLink != null) {
			botaoLink = new Button(getActivity());
			botaoLink.setText(textoLink);
			botaoLink.setTextColor(COR_LARANJA);
			botaoLink.setBackgroundColor(Color.TRANSPARENT);
			botaoLink.setGravity(Gravity.CENTER);
			botaoLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			botaoLink.setOnClickListener(ouvinteLink);
			raiz.addView(botaoLink, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return raiz;
	}

	/**
	 * Pixels for the given dp, truncated, e.g. 360dp at density 1.5 gives 540px.
	 */
	private int dp(int valor) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor, getResources().getDisplayMetrics());
	}
}
