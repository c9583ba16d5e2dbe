/*
 * Inflates one row per configuration into the given LinearLayout and keeps a map from each
 * configuration type to its checked state, which tapping a row updates. build must run before
 * getCheckResultsMap, which returns null until then. Rows whose model reports isSaibaMais get a
 * link that opens a dialog with that model's title and disclaimer.
 */
package com.norlevik.aquisicao.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.aquisicao.model.ConfiguracaoModel;
import com.norlevik.aquisicao.utils.DialogConfigSaibaMais;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.R;


public class ConfiguracoesAdapter {

	private Activity context;
	private LinearLayout linear;
	/**
	 * checked state of each configuration, keyed by the checkbox id (the configuration type)
	 */
	private Map<Integer, Boolean> checkResultsMap;
	
	public ConfiguracoesAdapter(LinearLayout linear, Activity context){
		this.linear = linear;
		this.context = context;
	}
	
	public void build(final List<ConfiguracaoModel> listaConfiguracoes) {
		
		checkResultsMap = new HashMap<Integer, Boolean>();
		
		View row;
		LayoutInflater inflater = LayoutInflater.from(context);
		ConfiguracaoModel model;
		for (int i = 0; i < listaConfiguracoes.size(); i++) {
			model = listaConfiguracoes.get(i);
			row = inflater.inflate(R.layout.row_selecao_configuracoes_aquisicao, null);
			
			// Only the last row shows its bottom divider; with three configurations, only index 2.
			if(i == listaConfiguracoes.size()-1){
				View line = row.findViewById(R.id.bottom_line);
				line.setVisibility(View.VISIBLE);
			}
			
			TextView txtViewDescricao = (TextView) row.findViewById(R.id.txtConfiguracoesDescricao);
			final TextView tvSaibaMais = (TextView) row.findViewById(R.id.txtSaibaMais);
			final CheckBox cbConfig = (CheckBox) row.findViewById(R.id.selecao_config_checkbox_id);
			// Sets the view's selected state for the first row only, which is separate from the
			// checked state stored in the map.
			cbConfig.setSelected(i==0);
			String string = model.getDescricao_configuracoes();
			string = string + " ";
			// The checkbox id becomes the configuration type, so the map is keyed by type; two
			// models with the same type share one entry.
			cbConfig.setId(model.getType());
			checkResultsMap.put( cbConfig.getId(),  cbConfig.isChecked());

			//config info button
			if(model.isSaibaMais()){
				// The link's id holds the list index, which the click handler uses to look its
				// model up again; the third row's link gets id 2.
				tvSaibaMais.setId(i);
				tvSaibaMais.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ConfiguracaoModel model = listaConfiguracoes.get(v.getId());
						String title = context.getString(model.getTitulo());
						
						DialogConfigSaibaMais dialog = new DialogConfigSaibaMais();
						dialog.createDialogCustom(context, title, model.getDisclaimer());
					}
				});
				tvSaibaMais.setText(Html.fromHtml(context.getString(R.string.saibamaisunderscore)));
				tvSaibaMais.setVisibility(View.VISIBLE);
			}
			
			
			txtViewDescricao.setText(Html.fromHtml(string));
			
			// A tap anywhere on the row flips the checkbox and stores the new state under the same
			// type key, keeping the map in step with the screen.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 //on select an item change the checkbox
					boolean checked = !cbConfig.isChecked();
					cbConfig.setChecked(checked);
					
					checkResultsMap.put( cbConfig.getId(), checked);
					
				}
			});
			//add the row to the layout
			linear.addView(row);
		}
	}
	
	/**
	 * Returns the map itself, not a copy; it is null before the first build.
	 */
	public Map<Integer, Boolean> getCheckResultsMap() {
		return checkResultsMap;
	}
	
	public interface CheckCallback{
		public void notifyCheckChange();
	}
}
