/*
 * List adapter for the HabilitarNoCEI screen that shows one row per label. Each row is inflated
 * from lista_botoes_inferiores and uses the label as its text; the row at position 1 gets a
 * different icon.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.activity.token.HabilitarNoCEI;

public class HabilitarBotoesAdapter extends BaseAdapter {

	final HabilitarNoCEI cei;
	final String[] labels;

	public HabilitarBotoesAdapter(HabilitarNoCEI cei, String[] labels) {
		this.cei = cei;
		this.labels = labels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The convertView argument is ignored and a new row is inflated on every call. Because the
		// parent is null, the row root's layout parameters from XML are not applied against the
		// list.
		convertView = LayoutInflater.from(this.cei.getBaseContext()).inflate(R.layout.lista_botoes_inferiores, null);
		TextView text = (TextView) convertView.findViewById(R.id.tvbotaoinferior);
		text.setText((String) getItem(position));
		
		ImageView icon = (ImageView) convertView.findViewById(R.id.iconLista);
		// Only the row at position 1 gets icon_compra_cinza; other rows keep the icon from the
		// layout.
		if (position == 1) {
			icon.setImageResource(R.drawable.icon_compra_cinza);
		}
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Positions must lie within 0 to labels.length - 1.
		return labels[position];
	}

	public int getCount() {
		return labels.length;
	}
}
