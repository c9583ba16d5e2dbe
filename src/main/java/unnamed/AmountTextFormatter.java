/*
 * Turns a formatted amount string into styled text for the limit header. Everything after the
 * currency symbol is made bold, and that same range plus two pixel sizes read from dimension
 * resources is passed to Utils.spanAbsoluteSizeText. styleTitle and styleSubtitle differ only in
 * which pair of dimensions they read.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.norlevik.utils.Moeda;
import com.norlevik.utils.Utils;

public class AmountTextFormatter {
	 
	public static Spanned styleTitle(Context context, String title) {
		return buildSpannedText(
				title, 
				context.getResources().getDimensionPixelOffset(R.dimen.header_limite_titleSize), 
				context.getResources().getDimensionPixelOffset(R.dimen.header_limite_titleSizeSpan)
		);
	}
	
	public static Spanned styleSubtitle(Context context, String subtitle) {
		return buildSpannedText(
				subtitle, 
				context.getResources().getDimensionPixelOffset(R.dimen.header_limite_subTitleSize), 
				context.getResources().getDimensionPixelOffset(R.dimen.header_limite_subTitleSizeSpan)
		);
	}
	
	private static Spanned buildSpannedText(String text, int rsSpanFontSize, int centsSpanFontSize) {
		
		// If the symbol is missing, indexOf gives -1, so the range starts at the symbol's length
		// minus one instead of just after a symbol.
		int rsStartIndex = text.indexOf(Moeda.BRL.getMoeda()) + Moeda.BRL.getMoeda().length();
		int centsStartIndex = text.length();	
		StyleSpan bold = new StyleSpan(Typeface.BOLD);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(bold, rsStartIndex, centsStartIndex, 0);
        return Utils.spanAbsoluteSizeText(ss, rsStartIndex, centsStartIndex, rsSpanFontSize, centsSpanFontSize);
	}
}
