package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norlevik.activity.MapaActivity;
import com.norlevik.activity.token.HabilitarNoCEI;

/**
 * The only option of the "habilitar no CEI" list ("mapa"): opens the map of the cash machines
 * where the iToken can be enabled.
 */
public class CeiItemClickListener implements AdapterView.OnItemClickListener {

	final HabilitarNoCEI activity;

	public CeiItemClickListener(HabilitarNoCEI activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.startActivity(new Intent(activity, MapaActivity.class));
	}
}
