/*
 * Lists two banking apps, each marked as installed or free depending on whether its package is
 * present on the device. Content is inflated into content_frame of the menulateral_activity
 * layout. Each app is described by an Aplicativo and turned into a MenuPrincipal row in the same
 * order, so an adapter position matches the index in the list handed to AppItemClickListener. Back
 * either runs menu item 16 or finishes, depending on an isLoginToToken extra.
 */
package com.norlevik.activity.token;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.model.Aplicativo;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.MenuPrincipal;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppItemClickListener;
import unnamed.AppLogger;
import unnamed.R;

public class CadastroPFActivity extends BaseMenuDrawerActivity {

	private ListView appListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.info("APP", "[Activity] " + this.getClass().getSimpleName());
		setContentView(R.layout.menulateral_activity);
		// The screen's own layout is inflated separately and added into content_frame, keeping the
		// base layout around it.
		View view = LayoutInflater.from(this).inflate(R.layout.cadastro_pf_activity, null, false);
		((ViewGroup) findViewById(R.id.content_frame)).addView(view);
		getSupportActionBar().setTitle(getString(R.string.titulo_iToken));

		appListView = (ListView) findViewById(R.id.aplicativos);
		ArrayList<Aplicativo> appItems = new ArrayList<Aplicativo>();
		Aplicativo appItau = new Aplicativo("itau.png",
										 	getString(R.string.itau_30_horas),
											getString(R.string.descritivo_30_horas),
											"com.daldadex",
										   	isPackageInstalled("com.daldadex"),
										   	false);
		Aplicativo appPersonnalite = new Aplicativo("personnalite.png",
												   getString(R.string.itau_personnalite),
												   getString(R.string.descritivo_personnalite),
												   "com.daldadex.pers",
												   isPackageInstalled("com.daldadex.pers"),
												   false);

		appItems.add(appItau);
		appItems.add(appPersonnalite);

		List<MenuPrincipal> itemsApp = new ArrayList<MenuPrincipal>();
		// Builds one row per app in the same order, using the image name with its extension
		// removed; installed status is checked again here from getLinkMarket rather than read from
		// the Aplicativo.
		for (int i = 0; i < appItems.size(); i++) {
			MenuPrincipal app = new MenuPrincipal(Utils.removeImageExtension(appItems.get(i).getImageName()),
					appItems.get(i).getName(),
					isPackageInstalled(appItems.get(i).getLinkMarket()),
					appItems.get(i).isHeader());
			itemsApp.add(app);
		}

		// Clicks go to a listener holding appItems, which works because row i was built from
		// appItems.get(i).
		appListView.setAdapter(new AppMenuAdapter(itemsApp, getBaseContext()));
		appListView.setOnItemClickListener(new AppItemClickListener(this, appItems));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Collects lifecycle data on every resume, not only on the first start.
		AdobeMobileUtils.collectLifecycleData(this);
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, so reaching the next
	 * line means the package is installed; the activity details it returns are not used.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	};

	/**
	 * A fresh row is inflated on every getView call and convertView is ignored, so no row view is
	 * reused.
	 */
	class AppMenuAdapter extends BaseAdapter {

		private List<MenuPrincipal> items;
		private LayoutInflater inflater;
		private Context context;

		public AppMenuAdapter(List<MenuPrincipal> items, Context context) {
			this.items = items;
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// A null list is treated as empty, giving zero rows.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MenuPrincipal item = (MenuPrincipal) getItem(position);
			View view = inflater.inflate(R.layout.rowlist_menu_aplicativos, parent, false);

			ImageView imgIcon = (ImageView) view.findViewById(R.id.icone_menu);
			TextView tvTitle = (TextView) view.findViewById(R.id.titulo_menu);
			TextView tInstalado = (TextView) view.findViewById(R.id.tInstalado);
			ImageView imgFlecha = (ImageView) view.findViewById(R.id.imgFlecha);

			tvTitle.setText(item.title);
			// The icon is looked up at runtime as "drawable/<icon>" in this app's package;
			// getIdentifier returns 0 when no such drawable exists, so icon names must match
			// drawable resources.
			String nomeRecurso = "drawable" + "/" + item.icon;
			int imageResource = context.getResources().getIdentifier(nomeRecurso, null, context.getPackageName());
			imgIcon.setImageResource(imageResource);

			// The null check allows row layouts without this view; when it is present it shows
			// either the installed string or the free string.
			if (tInstalado != null) {
				tInstalado.setText(item.instaled ? context.getString(R.string.instalado) : context.getString(R.string.gratis));
			}

			return view;

		}

	}

	@Override
	public void configActionBar(ActionBar actionBar) {
		actionBar.setIcon(R.drawable.ic_action_voltar);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every menu item, including home, behaves like back.
		this.onBackPressed();

		return true;

	}

	@Override
	public void onBackPressed() {

		// The starting intent must carry extras, since getExtras returns null otherwise; when
		// isLoginToToken is true, menu item 16 is run instead of finishing.
		Bundle bundle = getIntent().getExtras();
		boolean isLoginToToken = bundle.getBoolean("isLoginToToken", false);
		if (isLoginToToken)
			actionClickMenuItem(16);
		else
			finish();

	}

}
