/*
 * Opens ParcelamentoActivity from a two-row menu, sending an analytics event and a tagParcelamento
 * extra that depend on the tapped row.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.MenuParcelamentoActivity;
import com.norlevik.activity.ParcelamentoActivity;

public class MenuParcelamentoItemListener implements AdapterView.OnItemClickListener {

	final MenuParcelamentoActivity activity;

	public MenuParcelamentoItemListener(MenuParcelamentoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(activity.getApplicationContext(), ParcelamentoActivity.class);
		// Row 0 sends the ParcelarFatura event with tag NET_PARCELAR_FATURA; row 1 sends
		// ConsultarParcelamento with CONSULTA_PARCELAMENTO; any other position starts nothing.
		switch (position) {
		case 0:
			// The event is sent before the activity starts, with category ui_action, action
			// select_row and a null value.
			EasyTracker.getInstance(activity.getApplicationContext()).send(MapBuilder.createEvent("ui_action","select_row","ParcelamentoDaFatura_ParcelarFatura",null).build());
			it.putExtra("tagParcelamento", "NET_PARCELAR_FATURA");
			activity.startActivity(it);
			break;
		case 1:
			EasyTracker.getInstance(activity.getApplicationContext()).send(MapBuilder.createEvent("ui_action","select_row","ParcelamentoDaFatura_ConsultarParcelamento",null).build());
			it.putExtra("tagParcelamento", "CONSULTA_PARCELAMENTO");
			activity.startActivity(it);
			break;
		}

	}

}
