/*
 * Builds one tab per adapter page into an inner strip and wires each tab's click to the pager. It
 * installs its own page listener, which moves the indicator, scrolls the bar and then forwards
 * every event to the listener given through setOnPageChangeListener. The indicator's position
 * (selected index and scroll offset) lives on the strip and is redrawn on each scroll event. The
 * custom tab layout and even distribution are read only while tabs are built, so they must be set
 * before setViewPager. Indicator colour and height redraw at once.
 */
package com.norlevik.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Barra de abas de um ViewPager: uma aba por pagina (titulo de getPageTitle), o toque numa aba
 * muda a pagina, e um indicador desliza sob a aba da pagina atual. O primeiro filho e a faixa
 * (LinearLayout) que guarda as abas, na ordem das paginas.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private final TabStrip faixa;
	private ViewPager viewPager;
	/**
	 * Kept separately because setViewPager replaces the pager's listener with OuvintePaginas,
	 * which forwards events here.
	 */
	private ViewPager.OnPageChangeListener ouvinteExterno;
	/**
	 * Zero means plain TextView tabs built in code.
	 */
	private int layoutAba;
	private int textoAba;
	private boolean distribuirIgualmente;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to at least the bar's width, so evenly weighted tabs fill it when
		// their content is narrower.
		setFillViewport(true);
		faixa = new TabStrip(context);
		addView(faixa, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/** Cores do indicador; com varias, a aba i usa a cor i (modulo o numero de cores). */
	public void setSelectedIndicatorColors(int... cores) {
		// The array is stored as given. An empty array makes the strip skip drawing the indicator.
		faixa.cores = cores;
		faixa.invalidate();
	}

	/** Altura do indicador em pixels. */
	public void setSelectedIndicatorSize(int altura) {
		faixa.altura = altura;
		faixa.invalidate();
	}

	/** Cada aba e inflada deste layout, e o titulo vai no TextView de id textViewId. */
	public void setCustomTabView(int layoutId, int textViewId) {
		layoutAba = layoutId;
		textoAba = textViewId;
	}

	public void setDistributeEvenly(boolean distribuir) {
		distribuirIgualmente = distribuir;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		ouvinteExterno = listener;
	}

	/**
	 * Old tabs are removed first. A null pager leaves the bar empty, and a pager without an
	 * adapter gets no tabs.
	 */
	public void setViewPager(ViewPager pager) {
		faixa.removeAllViews();
		viewPager = pager;
		if (pager != null) {
			pager.setOnPageChangeListener(new OuvintePaginas());
			criarAbas();
		}
	}

	private void criarAbas() {
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View aba;
			TextView titulo;
			if (layoutAba != 0) {
				// The tab is inflated with attachToRoot false because faixa.addView below adds it.
				// If textoAba is not found, titulo is null and the tab shows no title.
				aba = LayoutInflater.from(getContext()).inflate(layoutAba, faixa, false);
				titulo = (TextView) aba.findViewById(textoAba);
			} else {
				titulo = new TextView(getContext());
				titulo.setGravity(Gravity.CENTER);
				int espaco = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
				titulo.setPadding(espaco, espaco, espaco, espaco);
				aba = titulo;
			}
			if (distribuirIgualmente) {
				// Width 0 with weight 1 splits the strip's width equally among all tabs.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
				aba.setLayoutParams(lp);
			}
			if (titulo != null) {
				titulo.setText(adapter.getPageTitle(i));
			}
			// A final copy per iteration, so each tab's click selects its own page.
			final int pagina = i;
			aba.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(pagina);
				}
			});
			faixa.addView(aba);
		}
		// The indicator starts under the pager's current page with no offset.
		faixa.selecionar(viewPager.getCurrentItem(), 0f);
	}

	private void rolarPara(int pagina, float deslocamento) {
		View aba = faixa.getChildAt(pagina);
		if (aba != null) {
			// Centres the moving tab in the bar. For example, with a tab at left 300, tab width
			// 100, bar width 400 and offset 0.5, the scroll x is 300 + 50 - 150 = 200.
			smoothScrollTo(aba.getLeft() + (int) (deslocamento * aba.getWidth()) - (getWidth() - aba.getWidth()) / 2, 0);
		}
	}

	private class OuvintePaginas implements ViewPager.OnPageChangeListener {
		/**
		 * The last scroll state reported by the pager, read by onPageSelected.
		 */
		private int estado;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			faixa.selecionar(position, positionOffset);
			rolarPara(position, positionOffset);
			if (ouvinteExterno != null) {
				ouvinteExterno.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			estado = state;
			if (ouvinteExterno != null) {
				ouvinteExterno.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// While dragging or settling, onPageScrolled already tracks the position, so a direct
			// jump is made only when the pager is idle.
			if (estado == ViewPager.SCROLL_STATE_IDLE) {
				faixa.selecionar(position, 0f);
				rolarPara(position, 0f);
			}
			if (ouvinteExterno != null) {
				ouvinteExterno.onPageSelected(position);
			}
		}
	}

	/** A faixa de abas, que desenha o indicador sob a aba selecionada. */
	private static class TabStrip extends LinearLayout {
		/**
		 * The default is a single indicator colour.
		 */
		int[] cores = {0xFF33B5E5};
		/**
		 * Indicator height in pixels, which defaults to 3dp converted for the screen.
		 */
		int altura;
		private int selecionada;
		private float deslocamento;
		private final Paint paint = new Paint();

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default, and without this call the indicator would
			// never be painted.
			setWillNotDraw(false);
			altura = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		}

		void selecionar(int posicao, float deslocamento) {
			selecionada = posicao;
			this.deslocamento = deslocamento;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View aba = getChildAt(selecionada);
			if (aba == null || cores.length == 0) {
				return;
			}
			int esquerda = aba.getLeft();
			int direita = aba.getRight();
			View proxima = getChildAt(selecionada + 1);
			if (deslocamento > 0f && proxima != null) {
				// Interpolates linearly toward the next tab. For example, offset 0.25 from left 0
				// toward left 200 gives 50.
				esquerda = (int) (deslocamento * proxima.getLeft() + (1f - deslocamento) * esquerda);
				direita = (int) (deslocamento * proxima.getRight() + (1f - deslocamento) * direita);
			}
			// Colours cycle by tab index. With 3 colours, tab 4 uses colour 4 % 3 = 1.
			paint.setColor(cores[selecionada % cores.length]);
			canvas.drawRect(esquerda, getHeight() - altura, direita, getHeight(), paint);
		}
	}
}
