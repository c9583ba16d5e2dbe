package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.norlevik.component.SpinnerFloatHint;

/**
 * Toque no campo de escolha: avisa o observador do clique e abre a lista de opcoes.
 */
public class HintClickListener implements View.OnClickListener {

	private final SpinnerFloatHint hint;

	public HintClickListener(SpinnerFloatHint hint) {
		this.hint = hint;
	}

	@Override
	public void onClick(View view) {
		SpinnerFloatHint.getClickObserver(hint).onClick(view);
		AlertDialog dialog = SpinnerFloatHint.getDialog(hint);
		if (dialog != null) {
			dialog.show();
		}
	}
}
