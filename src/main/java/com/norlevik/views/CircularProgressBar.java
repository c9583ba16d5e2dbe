package com.norlevik.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import unnamed.ProgressAnimationEndListener;

/**
 * Anel de progresso (0 a 100): o arco do progresso sobre o anel de fundo. As cores valem para
 * todos os aneis e sao trocadas por {@link #setColorsBacks(String, String)} antes de animar.
 */
public class CircularProgressBar extends View {

	/** Avisado no inicio, a cada ponto percentual e no fim de uma animacao do progresso. */
	public interface AnimationListener {
		void onAnimationStart();

		void onAnimationProgress(int progress);

		void onAnimationFinish();
	}

	/** O mesmo ouvinte, pelo nome que a tela de pontos usa. */
	public interface ProgressAnimationListener extends AnimationListener {
	}

	private static int corProgresso = Color.parseColor("#5f1678");
	private static int corFundo = Color.parseColor("#c8c8c8");

	private static final float LARGURA_DP = 6f;

	private final Paint paintProgresso = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFundo = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF area = new RectF();
	private int progress;
	private ValueAnimator animator;

	public CircularProgressBar(Context context) {
		this(context, null);
	}

	public CircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float largura = LARGURA_DP * getResources().getDisplayMetrics().density;
		paintProgresso.setStyle(Paint.Style.STROKE);
		paintProgresso.setStrokeWidth(largura);
		paintProgresso.setStrokeCap(Paint.Cap.ROUND);
		paintFundo.setStyle(Paint.Style.STROKE);
		paintFundo.setStrokeWidth(largura);
	}

	/** Cores ("#rrggbb") do arco de progresso e do anel de fundo. */
	public static void setColorsBacks(String progresso, String fundo) {
		corProgresso = Color.parseColor(progresso);
		corFundo = Color.parseColor(fundo);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	/** Para a animacao em curso e volta o progresso a zero. */
	public void reset() {
		if (animator != null) {
			animator.removeAllListeners();
			animator.cancel();
			animator = null;
		}
		setProgress(0);
	}

	public void resetProgress() {
		reset();
	}

	/** Anima o progresso de inicio a fim (em pontos percentuais) em duracao milissegundos. */
	public void animateTo(int inicio, int fim, int duracao, AnimationListener listener) {
		reset();
		setProgress(inicio);
		animator = ValueAnimator.ofFloat(inicio, fim);
		animator.setDuration(duracao);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new unnamed.ProgressAnimationListener(this, listener));
		animator.addListener(new ProgressAnimationEndListener(this, fim, listener));
		animator.start();
	}

	public void animateProgress(int inicio, int fim, int duracao, AnimationListener listener) {
		animateTo(inicio, fim, duracao, listener);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float meia = paintFundo.getStrokeWidth() / 2f;
		float lado = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float esquerda = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - lado) / 2f;
		float topo = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - lado) / 2f;
		area.set(esquerda + meia, topo + meia, esquerda + lado - meia, topo + lado - meia);
		paintFundo.setColor(corFundo);
		paintProgresso.setColor(corProgresso);
		canvas.drawArc(area, 0, 360, false, paintFundo);
		if (progress > 0) {
			canvas.drawArc(area, -90, 360f * progress / 100f, false, paintProgresso);
		}
	}
}
