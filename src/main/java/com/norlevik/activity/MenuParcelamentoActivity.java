/*
 * Shows the installment menu: a ListView with two fixed entries, first pay the invoice in
 * installments and then check an installment. The adapter turns the option strings into rows, and
 * item clicks go to MenuParcelamentoItemListener. Page tracking is sent on creation, an analytics
 * screen view is sent when the list is built, and an AdWords conversion is reported on each
 * resume.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.TrackerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppLogger;
import unnamed.MenuParcelamentoItemListener;

public class MenuParcelamentoActivity extends BaseMenuDrawerActivity {

	SingletonMenu singletonMenu;
	private ListView listView = null;
	private ArrayList<String> options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);

		View activityView = LayoutInflater.from(this).inflate(R.layout.menu_activity, null, false);
		/*ViewGroup que esta dentro do xml-pai */
		final ViewGroup frame = (ViewGroup) this.findViewById(R.id.content_frame);
		frame.addView(activityView);

		AppLogger.info("EXEMPLO", "[Activity] Menu de Parcelamentos");
		getSupportActionBar().setTitle(getString(R.string.titulo_parcelamento));
		
		// Found through the activity rather than activityView; this works only because
		// activityView was added to content_frame first.
		listView = (ListView) findViewById(R.id.itens_parcelamento_fatura);
		setupList();
		
		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Menu Parcelamento de Fatura");
		
	}

	private void setupList() {
		options = new ArrayList<String>();
		// The insertion order sets the list positions, 0 for installment payment and 1 for the
		// installment query.
		options.add(getString(R.string.parcelar_fatura));
		options.add(getString(R.string.consultar_parcelamento));
		
		// The adapter gets the base context, and only uses it to obtain its LayoutInflater.
		InstallmentAdapter adapter = new InstallmentAdapter(options, getBaseContext());
		listView.setAdapter(adapter);
		
		HashMap<String, String> map = new HashMap<String, String>();
		// The "&cd" key carries the screen name in the Google Analytics hit parameters.
		map.put("&cd", "MenuParcelamento");
		GoogleAnalyticsUtils.sendTracker(map, this);
		
		listView.setOnItemClickListener(new MenuParcelamentoItemListener(this));
		
	}

	class InstallmentAdapter extends BaseAdapter{
		private List<String> items;
		private LayoutInflater inflater;

		public InstallmentAdapter(List<String> itens, Context context){
			items = itens;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list is treated as empty, so the ListView shows no rows instead of failing.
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

		@SuppressLint({"ViewHolder", "InflateParams"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView, and inflates with a
			// null parent; both are why the lint warnings are suppressed.
			convertView = inflater.inflate(R.layout.rowlist_menu_atendimento, null);
			TextView tv = (TextView) convertView.findViewById(R.id.tNome);
			tv.setText(items.get(position));
			return convertView;
		}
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
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen reports the conversion again.
		AdWordsUtils.reportWithConversionId(getApplicationContext(), "MenuParcelamentoActivity");
	}
}
