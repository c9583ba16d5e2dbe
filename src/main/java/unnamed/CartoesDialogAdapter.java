package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Rows of the card choice dialog (the job of CartaoAdapter).
 */
public class CartoesDialogAdapter extends CartaoAdapter {

	public CartoesDialogAdapter(Context context, List<String> cartoes, int selectedPosition) {
		super(context, cartoes, selectedPosition);
	}
}
