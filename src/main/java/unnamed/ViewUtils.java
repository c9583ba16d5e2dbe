package unnamed;

import android.util.SparseArray;
import android.view.View;

/**
 * Busca de views de uma linha de lista guardando o resultado na propria linha (tag), para a linha
 * reciclada nao procurar de novo.
 */
public class ViewUtils {

	@SuppressWarnings("unchecked")
	public static View findCachedView(View linha, int id) {
		SparseArray<View> cache = (SparseArray<View>) linha.getTag();
		if (cache == null) {
			cache = new SparseArray<View>();
			linha.setTag(cache);
		}
		View view = cache.get(id);
		if (view == null) {
			view = linha.findViewById(id);
			cache.put(id, view);
		}
		return view;
	}
}
