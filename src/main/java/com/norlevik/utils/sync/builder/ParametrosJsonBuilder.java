package com.norlevik.utils.sync.builder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlevik.utils.sync.model.JsonDefault;
import com.norlevik.utils.sync.model.JsonEntity;

/**
 * O corpo de um servico: os campos comuns de JsonDefault mais um campo por parametro, com os nomes
 * dados (em ordem). Sem nomes, os parametros vao na lista "parametros". Um parametro nulo fica de fora.
 */
public class ParametrosJsonBuilder extends JsonBuilderTemplate {

	private final String[] nomes;

	public ParametrosJsonBuilder(String[] nomes) {
		this.nomes = nomes;
	}

	@Override
	protected JsonEntity getEntity(String[] args) {
		return new Cabecalho();
	}

	/** So os campos comuns; os parametros entram em build. */
	static class Cabecalho extends JsonDefault {
	}

	@Override
	public String build(String[] args) {
		JsonObject json = JsonParser.parseString(super.build(args)).getAsJsonObject();
		if (nomes == null) {
			JsonArray parametros = new JsonArray();
			for (String arg : args) {
				parametros.add(arg);
			}
			json.add("parametros", parametros);
		} else {
			for (int i = 0; i < nomes.length && i < args.length; i++) {
				if (args[i] != null) {
					json.addProperty(nomes[i], args[i]);
				}
			}
		}
		return json.toString();
	}
}
