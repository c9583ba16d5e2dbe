/*
 * Builds one row per chosen Type each time the view is created. Each type is checked against the
 * installed packages and becomes an Aplicativo kept in items. Each type also becomes a
 * MenuPrincipal row handed to AppAdapter, with the same position indexing both lists. setTypes
 * must run before onCreateView, since a later call only takes effect when the view is made again.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.model.Aplicativo;
import com.norlevik.utils.MenuPrincipal;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The bank apps where the customer's iToken is installed, for the screens that ask to cancel it
 * there ("ir no … e cancelar", "cancelar em todos os aplicativos"). The host picks the apps with
 * setTypes before adding the fragment; each row shows whether the app is installed, and a tap
 * opens it (or its store page) through MarketLinkClickListener, which reads items.
 */
public class TokenAppsFragment extends Fragment {

	/**
	 * The apps that can hold the token: icon (drawable name), name and description, package.
	 */
	public enum Type {
		ITAU_PF("itau.png", R.string.itau_30_horas, R.string.descritivo_30_horas, "com.daldadex"),
		ITAU_PERS("personnalite.png", R.string.itau_personnalite, R.string.descritivo_personnalite, "com.daldadex.pers"),
		ITAU_EMPRESAS("empresas.png", R.string.itau_empresas, R.string.descritivo_empresa, "com.daldadex.empresas"),
		TOKPAG("tokpag.png", R.string.itau_tokpag, R.string.descritivo_tokpag, "com.tokpag");

		/**
		 * Includes the file extension; the row passes it through Utils.removeImageExtension before
		 * it becomes the drawable name looked up in AppAdapter.getView.
		 */
		final String imageName;
		final int nameRes;
		final int descricaoRes;
		final String packageName;

		Type(String imageName, int nameRes, int descricaoRes, String packageName) {
			this.imageName = imageName;
			this.nameRes = nameRes;
			this.descricaoRes = descricaoRes;
			this.packageName = packageName;
		}
	}

	/**
	 * With the empty default, a fragment whose types were never set shows an empty list.
	 */
	private Type[] types = new Type[0];

	/**
	 * The apps shown, in row order.
	 */
	final List<Aplicativo> items = new ArrayList<Aplicativo>();

	/**
	 * The array is stored as passed and read only in onCreateView.
	 */
	public void setTypes(Type... types) {
		this.types = types;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.descadastramento_fragment, container, false);
		ListView listView = (ListView) view.findViewById(R.id.aplicativos);

		// onCreateView can run again for the same fragment, so items is emptied first to keep it
		// matching the new rows.
		items.clear();
		List<MenuPrincipal> itens = new ArrayList<MenuPrincipal>();
		for (Type type : types) {
			// With two types set, items ends with two entries and a tap on row 1 refers to
			// items.get(1).
			boolean instalado = isInstalled(type.packageName);
			Aplicativo aplicativo = new Aplicativo(type.imageName, getString(type.nameRes), getString(type.descricaoRes),
					type.packageName, instalado, false);
			items.add(aplicativo);
			itens.add(new MenuPrincipal(Utils.removeImageExtension(aplicativo.getImageName()), aplicativo.getName(),
					instalado, aplicativo.isHeader()));
		}

		listView.setAdapter(new AppAdapter(itens, getActivity()));
		listView.setOnItemClickListener(new MarketLinkClickListener(this));
		return view;
	}

	private boolean isInstalled(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed. The
			// flag only widens the data returned, so the call succeeding is the whole test.
			getActivity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Shows MenuPrincipal rows with icon, title and an installed-or-free label.
	 */
	static class AppAdapter extends BaseAdapter {

		private final List<MenuPrincipal> itens;
		private final Context context;
		private final LayoutInflater inflater;

		AppAdapter(List<MenuPrincipal> itens, Context context) {
			this.itens = itens;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return itens.size();
		}

		@Override
		public Object getItem(int position) {
			return itens.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, matching the parallel items list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuPrincipal item = itens.get(position);
			// Every row uses the same layout, so any recycled view can be refilled.
			View row = convertView != null ? convertView : inflater.inflate(R.layout.rowlist_menu_aplicativos, parent, false);
			ImageView icone = (ImageView) row.findViewById(R.id.icone_menu);
			TextView titulo = (TextView) row.findViewById(R.id.titulo_menu);
			TextView instalado = (TextView) row.findViewById(R.id.tInstalado);
			titulo.setText(item.title);
			// getIdentifier resolves the drawable by name at run time within the app's own
			// package.
			icone.setImageResource(context.getResources().getIdentifier("drawable/" + item.icon, null, context.getPackageName()));
			// When the layout has no tInstalado view, the row still gets its title and icon.
			if (instalado != null) {
				instalado.setText(item.instaled ? context.getString(R.string.instalado) : context.getString(R.string.gratis));
			}
			return row;
		}
	}
}
