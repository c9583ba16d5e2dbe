/*
 * Parses a JSON configuration string into flags and a list of named pages, all inside the
 * constructor; the getters and setters then expose or override those parsed values. The text must
 * hold a "config" object, and when that object has any keys, its "usabilidade" object and its
 * "barcodeMensagemLeituraIncorreta" string are read as well.
 */
package com.daldadex;

import com.daldadex.beans.Resource;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigJson implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private boolean usabilidade = false;
	private String enderecoLogon = null;
	private boolean habilitaMensagemValidacaoBarcode = false;
	private Resource[] resources;
	
	public AppConfigJson( String jsonResult ) throws JSONException {

		JSONObject jsonObject = new JSONObject( jsonResult );
		// getJSONObject throws JSONException when the key is absent, so input without "config"
		// fails the constructor instead of leaving the defaults.
		jsonObject = jsonObject.getJSONObject( "config" );
		
		if( jsonObject.length() > 0 ) {
			JSONObject jsonObjectUsabilidade = jsonObject.getJSONObject( "usabilidade" );
			if( jsonObjectUsabilidade != null ) {
				// parseBoolean yields true only for "true" in any letter case, so values such as
				// "1" or "sim" leave the flag false.
				this.usabilidade = Boolean.parseBoolean( jsonObjectUsabilidade.getString( "ativa" ) );
				this.enderecoLogon = jsonObjectUsabilidade.getString( "urllogon" );
				JSONArray jsonArrayWebPageApp = jsonObjectUsabilidade.getJSONArray( "webPagesToApp" );
			
				// An empty array leaves resources null rather than a zero-length array. Example:
				// two entries give an array of two Resource objects, each with its name from
				// "nome" and its value from "pagina".
				if( jsonArrayWebPageApp.length() > 0 ) {
					this.resources = new Resource[ jsonArrayWebPageApp.length() ];
					for( int i = 0; i < jsonArrayWebPageApp.length(); i++ ) {
						JSONObject jsonObjectWebPageApp = jsonArrayWebPageApp.getJSONObject( i );
						Resource r = new Resource();
						r.setName( jsonObjectWebPageApp.getString( "nome" ) );
						r.setValue( jsonObjectWebPageApp.getString( "pagina" ) );
						this.resources[ i ] = r;
					}
				}
			}	
			this.habilitaMensagemValidacaoBarcode = Boolean.parseBoolean( jsonObject.getString( "barcodeMensagemLeituraIncorreta" ) );
		}
	}

	public boolean isUsabilidade() {
		return usabilidade;
	}

	public void setUsabilidade(boolean usabilidade) {
		this.usabilidade = usabilidade;
	}

	public String getEnderecoLogon() {
		return enderecoLogon;
	}

	public void setEnderecoLogon(String enderecoLogon) {
		this.enderecoLogon = enderecoLogon;
	}

	public Resource[] getResources() {
		return resources;
	}

	public void setResources(Resource[] resources) {
		this.resources = resources;
	}
	
	public boolean isHabilitaMensagemValidacaoBarcode() {
		return habilitaMensagemValidacaoBarcode;
	}

	public void setHabilitaMensagemValidacaoBarcode(
			boolean habilitaMensagemValidacaoBarcode) {
		this.habilitaMensagemValidacaoBarcode = habilitaMensagemValidacaoBarcode;
	}
}
