package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Rows of the card choice dialog (the job of CartaoAdapter).
 */
public class u2d1 extends CartaoAdapter {

	public u2d1(Context context, List<String> cartoes, int selectedPosition) {
		super(context, cartoes, selectedPosition);
	}
}
