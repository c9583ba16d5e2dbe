/*
 * Fills the credit-limit widget with available, used and total amounts and animates its circular
 * progress bar. Each show method sets visibility and texts and stores ratio, the available share
 * of the limit. The bar stays full until replayProgress animates it toward that share, and
 * resetProgress puts it back to full. A show method should therefore run before replayProgress;
 * otherwise the last stored ratio, 0 at first, is used.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.ProgressBarView;
import com.norlevik.views.TextIconView;

public class LimitViewHolder {
	
	private final Context context;
	private final ProgressBarView progressBar;
	private final TextIconView warningIcon;
	private final TextView titleText;
	private final TextView subtitleText;
	private final TextView usedText;
	private final TextView totalText;
	private final View limitLayout;
	
	/**
	 * Available share written by the three show methods and read only by replayProgress.
	 */
	private double ratio = 0;
	
	/**
	 * Both are 1000, so one factor maps a ratio to a progress value and also to a number of
	 * milliseconds.
	 */
	public static final int MAX_PROGRESS = 1000;
	public static final int FULL_PROGRESS = 1000;
	public static final int MIN_ANIMATION_MS = 500;
	
	public LimitViewHolder(View contentView) {
		
		context = contentView.getContext();	
		
		progressBar = (ProgressBarView) contentView.findViewById(R.id.progressBarView_limiteCircular);
		warningIcon = (TextIconView) contentView.findViewById(R.id.textIconView_warning);
		
		titleText = (TextView) contentView.findViewById(R.id.textView_progressTitle);
		subtitleText = (TextView) contentView.findViewById(R.id.textView_progressSubTitle);
		
		usedText = (TextView) contentView.findViewById(R.id.textView_limiteUtilizado);
		totalText = (TextView) contentView.findViewById(R.id.textView_limiteTotal);
		
		limitLayout = contentView.findViewById(R.id.linearLayout_limite);
		
		progressBar.setMax(MAX_PROGRESS);
		progressBar.setProgress(FULL_PROGRESS);
		
	}
	
	public void showLimit(double usedValue, double totalValue) {
		
		limitLayout.setVisibility(View.VISIBLE);
		warningIcon.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		subtitleText.setVisibility(View.VISIBLE);
		
		double disponivel = totalValue - usedValue;
		
		// The ratio is computed only when getIntWith2Decimals of the total is nonzero, which
		// avoids dividing by a zero total. For example, used 300 and total 1000 give an available
		// amount of 700 and a ratio of 0.7.
		int totalValueIntValue = Utils.getIntWith2Decimals(totalValue);
		if (totalValueIntValue != 0) {
			ratio = 1 - (usedValue / totalValue);
		} else {
			ratio = 0;
		}
		
		// When the amount is over the limit, for example used 1200 of 1000, the available amount
		// shows as zero and a replay empties the bar.
		if (disponivel < 0) {
			disponivel = 0;
			ratio = 0;
		}
		
		int disponivelIntValue = Utils.getIntWith2Decimals(disponivel);
		
		// The warning icon appears when getIntWith2Decimals of the available amount is 0, which
		// includes the over-limit case.
		if (disponivelIntValue == 0) {
			warningIcon.setVisibility(View.VISIBLE);
		}

        titleText.setText(R.string.label_disponivel);
		subtitleText.setText(AmountTextFormatter.styleSubtitle(context, MoneyUtils.formatReaisSignFirst(Double.valueOf(disponivel))));

		Spanned usado = AmountTextFormatter.styleTitle(context,MoneyUtils.formatReaisSignFirst(usedValue));
		usedText.setText(usado);
		
		Spanned total = AmountTextFormatter.styleTitle(context,MoneyUtils.formatReaisSignFirst(totalValue));
		totalText.setText(total);

		// The bar is left full here; the drop to the ratio happens only in replayProgress.
		progressBar.setProgress(FULL_PROGRESS);

	}
	
	public void showFlexibleLimit() {
		limitLayout.setVisibility(View.GONE);
		warningIcon.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		subtitleText.setVisibility(View.GONE);
		titleText.setText(R.string.label_flexivel);
		// A ratio of 1 keeps the bar full when replayed, with a 1000 ms animation.
		ratio = 1;
	}
	
	public void showEmptyLimit() {
		
		limitLayout.setVisibility(View.VISIBLE);
		warningIcon.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		subtitleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.label_disponivel);
		subtitleText.setText("-");
		usedText.setText("-");
		totalText.setText("-");
		// A ratio of 0 makes a replay empty the bar over the 500 ms minimum.
		ratio = 0;
	}
	
	public void replayProgress() {
		animateProgress(ratio);
	}

	public void resetProgress() {
		progressBar.setProgress(FULL_PROGRESS);
	}

	private void animateProgress(double ratio) {
		
		// The duration in ms equals the target progress, with MIN_ANIMATION_MS as the floor. A
		// ratio of 0.7 animates to 700 over 700 ms, and a ratio of 0.3 animates to 300 over 500
		// ms.
		int animationDuration = (int) (MAX_PROGRESS * ratio);
		
		if (animationDuration < MIN_ANIMATION_MS) {
			animationDuration = MIN_ANIMATION_MS;
		}
		
		// Cancelling and resetting to full makes every replay start from the same state, even
		// while an earlier run is still going. Each run then starts after a MIN_ANIMATION_MS
		// delay.
		progressBar.cancelAnimation();
		progressBar.setProgress(FULL_PROGRESS);
		Animator animator = progressBar.animateTo((int) (MAX_PROGRESS * ratio));
		animator.setDuration(animationDuration);
		animator.setStartDelay(MIN_ANIMATION_MS);
		animator.start();
		
	}
	
}
