package unnamed;

import android.view.View;

/**
 * Toque num widget de limite (o painel ou um item dele).
 */
public interface WidgetClickListener {

	void onClickWidgetLimite(View view);
}
