/*
 * Holds one per-service result from the timeline response: which API answered, its numeric
 * response code and a response body text. The nested Gson deserializer builds it field by field,
 * so corpo_resposta can arrive either as a plain value or as an object carrying a mensagem field.
 * StatusModel later matches the api value against the API_ constants and the code against
 * CODIGO_RESPOSTA_SUCESSO.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Type;

public class MensagensModel implements Serializable
{	
	
	private static final long serialVersionUID = 1L;

	/**
	 * Values expected in the api field; StatusModel.isServiceSuccess compares them with equals, so
	 * case and spelling must match the payload exactly.
	 */
	public static final String API_DATA_MELHOR_COMPRA 		= "data_melhor_compra";
	public static final String API_LIMITES 					= "limites";
	public static final String API_COMPRAS_PARCELADAS 		= "compras_parceladas";
	public static final String API_HISTORICO_AUTORIZACAO	= "historico_autorizacao";
	public static final String API_FATURA_NORLEVIK			= "fatura_norlevik";
	public static final String API_FATURA_RESUMO			= "fatura_resumo";
	public static final String API_FATURAS_BOLETO			= "faturas_boleto";
	public static final String API_PROGRAMA_PONTO			= "programa_ponto";
	public static final String API_CARTOES					= "cartoes";
	
	/**
	 * StatusModel treats a message as successful only when its code equals
	 * CODIGO_RESPOSTA_SUCESSO.
	 */
	public static int CODIGO_RESPOSTA_SUCESSO = 200;
	public static int CODIGO_RESPOSTA_FALHA = 422;
	
	private String api;
	private int codigo_resposta;
	private String corpo_resposta;

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public int getCodigo_resposta() {
		return codigo_resposta;
	}

	public void setCodigo_resposta(int codigo_resposta) {
		this.codigo_resposta = codigo_resposta;
	}

	public String getCorpo_resposta() {
		return corpo_resposta;
	}

	public void setCorpo_resposta(String corpo_resposta) {
		this.corpo_resposta = corpo_resposta;
	}
	
	/**
	 * Takes effect only in a Gson instance where it is registered for MensagensModel; keys absent
	 * from the object leave the defaults of null api, code 0 and null body.
	 */
	public static class MensagensModelJsonDeserializer implements JsonDeserializer<MensagensModel> {

		private static final String FIELD_API = "api";
		private static final String FIELD_CODIGO_RESPOSTA = "codigo_resposta";
		private static final String FIELD_CORPO_RESPOSTA = "corpo_resposta";
		private static final String FIELD_MENSAGEM = "mensagem";

		@Override
		public MensagensModel deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
			// Arrays, primitives and JSON null yield no model at all rather than an empty one.
			if (!json.isJsonObject()) {
				return null;
			}

			final JsonObject jObj = json.getAsJsonObject();
			final MensagensModel mensagensModel = new MensagensModel();

			if (jObj.has(FIELD_API)) {
				mensagensModel.setApi(getAsString(jObj.get(FIELD_API)));
			}
			if (jObj.has(FIELD_CODIGO_RESPOSTA)) {
				mensagensModel.setCodigo_resposta(getAsInt(jObj.get(FIELD_CODIGO_RESPOSTA)));
			}
			if (jObj.has(FIELD_CORPO_RESPOSTA)) {
				final JsonElement jCorpoResposta = jObj.get(FIELD_CORPO_RESPOSTA);
				// A primitive body is taken after trimming; an object body contributes only its
				// mensagem value, so {"mensagem":" Erro "} becomes "Erro"; arrays, and objects
				// without mensagem, leave the body null.
				if (jCorpoResposta.isJsonPrimitive()) {
					mensagensModel.setCorpo_resposta(getAsString(jCorpoResposta));
				} else if (jCorpoResposta.isJsonObject()) {
					final JsonObject jCorpoRespostaObject = jCorpoResposta.getAsJsonObject();
					if (jCorpoRespostaObject.has(FIELD_MENSAGEM)) {
						mensagensModel.setCorpo_resposta(getAsString(jCorpoRespostaObject.get(FIELD_MENSAGEM)));
					}					

				}
			}
			return mensagensModel;
		}

		/**
		 * JSON null maps to 0; a non-numeric value still makes getAsInt throw.
		 */
		private static int getAsInt(final JsonElement element) {
			return element.isJsonNull() ? 0 : element.getAsInt();
		}

		/**
		 * JSON null maps to an empty string and other values are trimmed, so returned text carries
		 * no surrounding whitespace.
		 */
		private static String getAsString(final JsonElement element) {
			return element.isJsonNull() ? "" : element.getAsString().trim();
		}
	}
}
