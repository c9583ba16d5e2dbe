/*
 * Binds ATM entries to rows built from the given layout plus three TextViews that the adapter adds
 * itself, one each for name, address and distance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlevik.utils.MapaList;

import java.util.List;

/**
 * Lista de caixas eletronicos: cada linha (o layout dado, um LinearLayout) mostra o nome, o endereco
 * e a distancia do caixa.
 */
public class ListaCaixaAdapter extends ArrayAdapter<MapaList> {

	private final int layout;

	public ListaCaixaAdapter(Context context, int layout, List<MapaList> caixas) {
		super(context, layout, caixas);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup linha = (ViewGroup) convertView;
		// Only a freshly inflated row gets the three TextViews, added after whatever children the
		// layout already has. A recycled row has them already.
		if (linha == null) {
			linha = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout, parent, false);
			TextView nome = new TextView(getContext());
			nome.setTypeface(Typeface.DEFAULT_BOLD);
			linha.addView(nome);
			linha.addView(new TextView(getContext()));
			linha.addView(new TextView(getContext()));
		}
		MapaList caixa = getItem(position);
		// The three added views are always the last children. A layout with one child of its own
		// ends up with four, so base is 1.
		int base = linha.getChildCount() - 3;
		((TextView) linha.getChildAt(base)).setText(caixa.getNomeCaixa());
		((TextView) linha.getChildAt(base + 1)).setText(caixa.getEndCaixa());
		((TextView) linha.getChildAt(base + 2)).setText(caixa.getDistanciaCaixa());
		return linha;
	}
}
