package unnamed;

import android.view.ViewGroup;

/**
 * Troca os paineis do widget de limite: o aberto (com os valores) e o fechado.
 */
public interface WidgetLimiteToggleListener {

	void showClosedView(ViewGroup openViewGroup, ViewGroup closedViewGroup);

	void showOpenView(ViewGroup openViewGroup, ViewGroup closedViewGroup);
}
