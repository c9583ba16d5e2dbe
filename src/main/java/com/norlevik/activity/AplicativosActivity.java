/*
 * Shows a list of apps under two section headers, marks each one as installed or free, and on a
 * tap opens the installed app or its store page. onCreate builds the Aplicativo entries and copies
 * them, in the same order, into MenuPrincipal rows for the inner adapter; montaTela then sets the
 * click handler, which reads back from apps by position. For a logged-in user the list layout sits
 * inside the side-menu layout's content frame; otherwise it fills the whole screen.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.norlevik.model.Aplicativo;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.MenuPrincipal;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AplicativosActivity extends BaseMenuDrawerActivity {
	public ListView aplicativos = null;
	public ArrayAdapter<String> apps_adapter = null;
	public List<Aplicativo> apps;

	public Aplicativo itauTokPag;
	public Aplicativo itauPers;
	public Aplicativo itauCrianca;
	public Aplicativo itauCorretora;
	public Aplicativo itauEmpresa;
	public Aplicativo itau;
	public Aplicativo itauUni;
	public Aplicativo bikeSp;
	public Aplicativo bikeRj;
	public Aplicativo ibba;
	public Aplicativo arvoreDosSonhos;
	
	SingletonMenu menuLateral;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Customiza o ActionBar
		ActionBar actionBar = getSupportActionBar();
			
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		// A logged-in user gets the drawer layout with this screen inflated into content_frame, so
		// the findViewById below finds the list in either branch.
		if (Utils.isLogado(SingletonLogin.getInstance())) {
			setContentView(R.layout.menulateral_activity);
			LayoutInflater li = LayoutInflater.from(this);
			View incrementV = li.inflate(R.layout.aplicativos_activity, null, false);
			ViewGroup frameLayout = (ViewGroup) this.findViewById(R.id.content_frame);
			frameLayout.addView(incrementV);
		} else {
			setContentView(R.layout.aplicativos_activity);
			// Here isLogado was false, so configActionBar sets the back icon.
			configActionBar(actionBar);
		}

		Log.i("BANCO", "[Activity] Aplicativos");
		getSupportActionBar().setTitle(getString(R.string.titulo_aplicativos));
		
		aplicativos = (ListView) findViewById(R.id.aplicativos);

		apps = new ArrayList<Aplicativo>();

		itauTokPag = new Aplicativo("tokpag.png",
				getString(R.string.itau_tokpag), getString(R.string.descritivo_tokpag),
				"com.tokpag",
				isInstalled("com.tokpag"), false);

		itauPers = new Aplicativo("personnalite.png",
				getString(R.string.itau_personnalite),
				getString(R.string.descritivo_personnalite), "com.daldadex.pers",
				isInstalled("com.daldadex.pers"), false);

		itauCrianca = new Aplicativo(
				"itau.png",
				getString(R.string.itau_30_horas),
				getString(R.string.descritivo_30_horas),
				"com.daldadex",
				isInstalled("com.daldadex"), false);

		itauCorretora = new Aplicativo(
				"itau.png",
				getString(R.string.itau_corretora),
				getString(R.string.descritivo_corretora),
				"com.daldadex.broker",
				isInstalled("com.daldadex.broker"), false);

		itauEmpresa = new Aplicativo("itau.png",
				getString(R.string.itau_empresas),
				getString(R.string.descritivo_empresa), "com.daldadex.empresas",
				isInstalled("com.daldadex.empresas"), false);
		
		// Header rows have a title and empty image, description and package, plus a final true
		// argument. The adapter and the click handler both check isHeader to treat these rows as
		// plain section labels.
		Aplicativo cabecalhoApenasItau = new Aplicativo("", getString(R.string.apenas_itau),
				"", "", false, true);
		
		Aplicativo cabecalhoRecomendados = new Aplicativo("", getString(R.string.recomendados),
				"", "", false, true);
		
		bikeSp = new Aplicativo("bikesp.png",
				getString(R.string.bike_sp),
				getString(R.string.descritivo_bikesp), 
				"com.mobilicidade.bikesampa",
				isInstalled("com.mobilicidade.bikesampa"), false);

		bikeRj = new Aplicativo("bikerio.png",
				getString(R.string.bike_rio),
				getString(R.string.descritivo_bikerj), 
				"com.mobilicidade.bikerio", 
				isInstalled("com.mobilicidade.bikerio"), false);
		
		arvoreDosSonhos = new Aplicativo("arvore_dos_sonhos.png", 
				getString(R.string.arvore_dos_sonhos),
				getString(R.string.descritivo_arvore), 
				"air.air.br.com.itau.arvoresonhos.arvoreapp2", 
				isInstalled("air.air.br.com.itau.arvoresonhos.arvoreapp2"), false);

		// Insertion order is the display order. The click handler indexes apps with the adapter
		// position, so apps and itensMenu must stay the same length and order.
		apps.add(cabecalhoApenasItau);
		apps.add(itauTokPag);
		apps.add(itauPers);
		apps.add(itauCrianca);
		apps.add(itauCorretora);
		apps.add(itauEmpresa);
		
		apps.add(cabecalhoRecomendados);
		apps.add(bikeSp);
		apps.add(bikeRj);
		apps.add(arvoreDosSonhos);
		
		List<MenuPrincipal> itensMenu = new ArrayList<MenuPrincipal>();
		
		for(int cont = 0; cont < apps.size(); cont++){
			// Each row gets the icon name for the drawable lookup, the title, a fresh isInstalled
			// check on the package, and the header flag, at the same index as its apps entry.
			itensMenu.add(new MenuPrincipal(Utils.removeImageExtension(apps.get(cont).getImageName()), apps.get(cont).getName(), isInstalled(apps.get(cont).getLinkMarket()), apps.get(cont).isHeader()));
		}
		
		// The adapter uses the base context to inflate rows and to look up drawables and strings.
		aplicativos.setAdapter(new AdapterAplicativos(itensMenu, getBaseContext()));
		
		montaTela();
	}
	
	@Override
	public void configActionBar(ActionBar actionBar) {
		if (Utils.isLogado(SingletonLogin.getInstance())) {
			actionBar.setIcon(R.drawable.menu_itau3);
			actionBar.setLogo(R.drawable.menu_itau3);
		} else {
			actionBar.setIcon(R.drawable.icon_voltar);
		}
	}

	/**
	 * Sends one screen-view hit named Aplicativos, then sets the item click handler. It runs once,
	 * from onCreate, after the adapter is set.
	 */
	public void montaTela() {
		Tracker t = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("&cd", "Aplicativos");
		t.send(m);
		
		aplicativos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position comes straight from the adapter, so it is a valid index into apps only
				// while apps and itensMenu stay parallel.
				if (apps.get(position).isHeader()) {
					return;
				}
				String aplicativo = apps.get(position).getLinkMarket();

				PackageManager pm = getPackageManager();

				try {
					Intent intent = pm
							.getLaunchIntentForPackage(aplicativo);
					// A package can be installed yet have no launcher activity, which makes the
					// intent null. Throwing NameNotFoundException sends that case down the same
					// store-page path as a missing package.
					if (intent == null) {
						throw new PackageManager.NameNotFoundException();
					}
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivity(intent);

				} catch (PackageManager.NameNotFoundException e) {
					try {
						// Opens the store listing through the market scheme.
						// ActivityNotFoundException means no app on the device handles that
						// scheme, so an incompatibility dialog is shown instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id="
										+ aplicativo)));
					} catch (ActivityNotFoundException anfe) {
						DialogUtis.alertDialog(AplicativosActivity.this, R.string.nao_compatibilidade,
								R.string.ok);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Reports a conversion every time the screen comes back to the foreground, so repeat visits
	 * report again.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Google AdWords Converion Traking
		AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "000000000", "CONVERSION_LABEL",
		"AplicativosActivity", true);
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
	 * the only way this returns false.
	 */
	private boolean isInstalled(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;

		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	
	/**
	 * Adapter over the MenuPrincipal rows: headers are drawn as section labels, and app rows as an
	 * icon, a title and an installed-or-free label.
	 */
	@SuppressLint({"InflateParams","ViewHolder"})
	class AdapterAplicativos extends BaseAdapter {
		private Context context;
        private List<MenuPrincipal> list;
        private LayoutInflater inflater;
        
		
		public AdapterAplicativos(List<MenuPrincipal> products, Context context) {
	        super();
	        this.list    = products;
	        this.context = context;
	        inflater = LayoutInflater.from(context);
	    }
		
		@Override
		public int getCount() {
			 return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuPrincipal item = (MenuPrincipal) getItem(position);
			
			// Both branches inflate a new view on every call and ignore convertView; header rows
			// and app rows use different layouts.
			if (item.isHeader()) {
				View v = inflater.inflate(R.layout.list_item_section, null);
				((TextView) v.findViewById(R.id.tNome)).setText(item.title);
				
				return v;
			} else {
				
			convertView = inflater.inflate(R.layout.rowlist_menu_aplicativos, parent, false);
			
			ImageView img = (ImageView) convertView.findViewById(R.id.icone_menu);
			TextView txt = (TextView) convertView.findViewById(R.id.titulo_menu);
			TextView instalado = (TextView) convertView.findViewById(R.id.tInstalado);
			ImageView flecha = (ImageView) convertView.findViewById(R.id.imgFlecha);
	        txt.setText(item.title);
	        
	        int resId = 0;
			
	        String uri = "drawable/" + item.icon;
			// Looks up drawable/<icon> in this app's package; getIdentifier returns 0 when no
			// drawable has that name.
			resId = context.getResources().getIdentifier(uri, null, context.getPackageName());
			img.setImageResource(resId);
			
			// The installed label is filled in only when the row layout contains a tInstalado
			// view.
			if(instalado != null)
			instalado.setText(item.instaled ? context.getString(R.string.instalado) : context.getString(R.string.gratis));
			
			return convertView;
		}
	}
}
}
