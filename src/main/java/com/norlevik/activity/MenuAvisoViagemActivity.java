/*
 * Shows a three-entry travel-notice menu and opens AvisoViagemActivity for the tapped entry,
 * telling it which operation to run through the tagAvisoViagem extra. onCreate fills the list from
 * a fixed array and then calls montaTela to attach the click handler.
 */
package com.norlevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.norlevik.utils.BaseMenuDrawerActivity;

public class MenuAvisoViagemActivity extends BaseMenuDrawerActivity {
	
	private ListView itensMenu;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity);
		
		Log.i("APP","[Activity] Menu de Aviso Viagem");
		
		String[] itens = new String[3];
		itens[0] = "Cadastrar";
		itens[1] = "Consultar";
		itens[2] = "Cancelar";
		
		ArrayAdapter<String> meuAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.rowlist_itemgeral,R.id.item,  itens);
		
		itensMenu = (ListView) findViewById(R.id.itens_parcelamento_fatura);
		itensMenu.setAdapter(meuAdapter);
		
		montaTela();
		
	}
	
	protected void montaTela(){
		
		itensMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent itemMenu = new Intent(getApplicationContext(), AvisoViagemActivity.class);
				
				// Positions follow the order of the itens array set in onCreate, so reordering
				// that array also requires reordering these cases.
				switch (position) {
					case 0: //Itens Cadastrar Aviso de Viagem
						itemMenu.putExtra("tagAvisoViagem", "AVISOVIAGEM_CADASTRO_NEW");
						startActivity(itemMenu);
						break;
					case 1: //Itens Consultar Aviso de Viagem
						itemMenu.putExtra("tagAvisoViagem", "AVISOVIAGEM_CONSULTA_NEW");
						startActivity(itemMenu);
						break;
					case 2: //Itens Cancelar Aviso de Viagem
						itemMenu.putExtra("tagAvisoViagem", "AVISOVIAGEM_CANCELAMENTO_NEW");
						startActivity(itemMenu);
						break;
					default:
						break;
				}
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports a conversion each time this screen comes to the foreground, labelled with this
		// activity's name.
		AdWordsConversionReporter.reportWithConversionId(this.getApplicationContext(), 
										    	      "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "MenuAvisoViagemActivity", true);  
	}
	
}
