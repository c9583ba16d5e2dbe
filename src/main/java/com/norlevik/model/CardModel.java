/*
 * Models one card and builds lists of cards from a JSON response. The first getListaCartoes walks
 * the "cartoes" array and reads each field as a string, empty when absent. It derives the last
 * four digits and an image URL, and takes a two-colour gradient or a default one. Only the first
 * card gets its due day and best-purchase day, from the response's bill summary, and the
 * index-based overload fills those two days into one card of an existing list. Equality and
 * hashing use only idCartao, and the nested CorModel and GradienteCartaoModel hold the RGB colours
 * of a card's gradient.
 */
package com.norlevik.model;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ReflectionHelper;

public class CardModel implements Serializable, Cloneable {

	public static final String VISA = "VISA";
	public static final String MASTERCARD = "MASTERCARD";

	private final static String TAG = CardModel.class.getSimpleName();
	private static final long serialVersionUID = 1L;
	@SerializedName("numero_cartao")
	private String numeroCartao;
	@SerializedName("nome_cartao")
	private String nomeCartao;
	@SerializedName("id_cartao")
	private String idCartao;
	@SerializedName("codigo_produto")
	private String codigoProduto;
	@SerializedName("nome_cliente")
	private String nomeCliente;
	@SerializedName("nome_titular")
	private String nomeTitular;
	@SerializedName("id_cartao_titular")
	private String idCartaoTitular;
	/**
	 * diaVencimento and melhorDataCompra are set only after construction, through the setters, and
	 * clone does not copy them.
	 */
	@SerializedName("dia_vencimento")
	private String diaVencimento;
	@SerializedName("melhor_data_compra")
	private String melhorDataCompra;
	/**
	 * getFinalCard fills this from numeroCartao the first time it is read while still null.
	 */
	@SerializedName("finalCard")
	private String finalCard;
	@SerializedName("indicador_alertas")
	private String indicadorAlertas;
	@SerializedName("nome_programa_recompensas")
	private String nomeProgramaRecompensas;
	@SerializedName("tarifa_alertas")
	private String tarifaAlertas;
	@SerializedName("valor_anuidade")
	private double valorAnuidade;
	@SerializedName("url")
	private String url;
	@SerializedName("url_imagem")
	private String urlImagem;
	@SerializedName("dn")
	private String dnCard;
	@SerializedName("bandeira_cartao")
	private String bandeiraCartao;
	@SerializedName("gradiente_cartao")
	private GradienteCartaoModel gradienteCartao;

	/**
	 * Neither constructor sets position or check, so a new or cloned card has 0 and false until
	 * the setters are called.
	 */
	@SerializedName("position")
	private int position;
	@SerializedName("check")
	private boolean check;

	/**
	 * These keys are read from the whole response in getDatas, not from single card objects.
	 */
	private static final String DATA_MELHOR_COMPRA = "data_melhor_compra";
	private static final String DATA_VENCIMENTO = "data_vencimento";
	private static final String PROXIMA = "proxima";
	private static final String FATURAS = "faturas";
	private static final String FATURA_ABERTA_RESUMO = "fatura_aberta_resumo";
	private static final String FATURA_RESUMO = "fatura_resumo";
	private static final String DN = "dn";
	private static final String BANDEIRA_CARTAO = "bandeira_cartao";
	private static final String GRADIENTE_CARTAO = "gradiente_cartao";

	/**
	 * These keys are read from each element of the "cartoes" array in getListaCartoes.
	 */
	private static final String CARTOES = "cartoes";
	private static final String NOME_CARTAO = "nome_cartao";
	private static final String NUMERO_CARTAO = "numero_cartao";
	private static final String ID_CARTAO = "id_cartao";
	private static final String CODIGO_PRODUTO = "codigo_produto";
	private static final String NOME_CLIENTE = "nome_cliente";

	public String getDn() {
		return dnCard;
	}

	public String getIndicadorAlertas() {
		return indicadorAlertas;
	}

	public void setIndicadorAlertas(String indicadorAlertas) {
		this.indicadorAlertas = indicadorAlertas;
	}

	public String getTarifaAlertas() {
		return tarifaAlertas;
	}

	public void setTarifaAlertas(String tarifaAlertas) {
		this.tarifaAlertas = tarifaAlertas;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public double getValorAnuidade() {
		return valorAnuidade;
	}

	public void setValorAnuidade(double valorAnuidade) {
		this.valorAnuidade = valorAnuidade;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getUrlImagem() {
		return urlImagem;
	}

	public void setUrlImagem(String urlImagem) {
		this.urlImagem = urlImagem;
	}

	public String getFinalCard() {
		// The result is cached, so a later setNumeroCartao does not change it; a null number or
		// one shorter than four characters caches "----".
		if (finalCard == null) {
			finalCard = extractFinalCardNumber(this.numeroCartao);
		}
		return finalCard;
	}

	public void setFinalCard(String finalCard) {
		this.finalCard = finalCard;
	}

	public String getDiaVencimento() {
		return diaVencimento;
	}

	public void setDiaVencimento(String diaVencimento) {
		this.diaVencimento = diaVencimento;
	}

	public String getMelhorDataCompra() {
		return melhorDataCompra;
	}

	public void setMelhorDataCompra(String melhorDataCompra) {
		this.melhorDataCompra = melhorDataCompra;
	}

	public String getNumeroCartao() {
		return numeroCartao;
	}

	public void setNumeroCartao(String numeroCartao) {
		this.numeroCartao = numeroCartao;
	}

	public String getNomeCartao() {
		return nomeCartao;
	}

	public void setNomeCartao(String nomeCartao) {
		this.nomeCartao = nomeCartao;
	}

	public String getIdCartao() {
		return idCartao;
	}

	public void setIdCartao(String idCartao) {
		this.idCartao = idCartao;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public String getNomeTitular() {
		return nomeTitular;
	}

	public void setNomeTitular(String nomeTitular) {
		this.nomeTitular = nomeTitular;
	}

	public String getIdCartaoTitular() {
		return idCartaoTitular;
	}

	public void setIdCartaoTitular(String idCartaoTitular) {
		this.idCartaoTitular = idCartaoTitular;
	}

	public CardModel() {
		super();
	}

	public CardModel(String numeroCartao, String nomeCartao, String idCartao, String codigoProduto, String nomeCliente,
			String finalCard, String urlImagem, String dnCard, String bandeiraCartao,
			GradienteCartaoModel gradienteCartao) {
		super();
		this.numeroCartao = numeroCartao;
		this.nomeCartao = nomeCartao;
		this.idCartao = idCartao;
		this.codigoProduto = codigoProduto;
		this.nomeCliente = nomeCliente;
		this.finalCard = finalCard;
		this.urlImagem = urlImagem;
		this.dnCard = dnCard;
		this.bandeiraCartao = bandeiraCartao;
		this.gradienteCartao = gradienteCartao;
	}

	/**
	 * Returns an empty list if the response cannot be parsed or has no "cartoes" array. The catch
	 * sits outside the loop, so a JSONException on a later element keeps the cards already added
	 * and drops the rest.
	 */
	public static ArrayList<CardModel> getListaCartoes(String respostaJSONConsultaFaturas, Context context) {
		ArrayList<CardModel> listaCartoes = new ArrayList<>();
		// This Gson instance is used only to parse each card's gradient.
		final Gson gson = Utils.buildGson();
		try {
			final JSONObject jsonResposta = new JSONObject(respostaJSONConsultaFaturas);
			final JSONArray arrayCartoes = jsonResposta.getJSONArray(CARTOES);
			for (int i = 0; i < arrayCartoes.length(); i++) {
				final JSONObject objetoCartao = arrayCartoes.getJSONObject(i);
				final String numeroCartao = extractString(objetoCartao, NUMERO_CARTAO);
				final String nomeCartao = extractString(objetoCartao, NOME_CARTAO);
				final String idCartao = extractString(objetoCartao, ID_CARTAO);
				final String codigoProduto = extractString(objetoCartao, CODIGO_PRODUTO);
				final String nomeCliente = extractString(objetoCartao, NOME_CLIENTE);
				// The last four characters come from the parsed number, for example "123456" gives
				// "3456".
				final String finalCard = extractFinalCardNumber(numeroCartao);
				final String dnCard = extractString(objetoCartao, DN);
				// The image URL depends only on the "dn" value, which is "" when that key is
				// absent.
				final String urlImagem = extractUrlImage(dnCard);
				final String bandeiraCartao = extractString(objetoCartao, BANDEIRA_CARTAO);
				final GradienteCartaoModel gradienteCartao = extractGradienteCartao(context, gson, objetoCartao,
						GRADIENTE_CARTAO);
				final CardModel objCard = new CardModel(numeroCartao, nomeCartao, idCartao, codigoProduto, nomeCliente,
						finalCard, urlImagem, dnCard, bandeiraCartao, gradienteCartao);
				// Only the first card receives the two days; the other cards keep null until the
				// index-based overload sets them.
				if (i == 0) {
					// getDatas returns null when the summary is missing or malformed, and then
					// both fields stay null.
					final String[] datas = getDatas(jsonResposta);
					if (datas != null) {
						objCard.setDiaVencimento(datas[0]);
						objCard.setMelhorDataCompra(datas[1]);
					}
				}
				listaCartoes.add(objCard);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return listaCartoes;
	}

	/**
	 * Any failure here, including a failed reflective lookup, is rethrown unchanged without being
	 * declared. It therefore escapes getListaCartoes, whose catch covers only JSONException.
	 */
	private static String extractUrlImage(final String cardId) {
		try {
			StringBuilder ImgUrl = new StringBuilder();
			// path segment read from a static field of a class resolved at runtime
			Object br = ((Class<?>) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
					.getField("\u0374").get(null);
			// The URL is a fixed prefix, then the reflected value as text, then cardId, then
			// "_000.jpg". An empty dn still gives a URL that ends in "_000.jpg", and the full URL
			// is written to the debug log.
			ImgUrl.append("https://bankline.bank.example/imagens/").append(br).append(cardId).append("_000.jpg");
			final String result = ImgUrl.toString();
			Log.d(TAG, "IMG_URL: " + result);
			return result;
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	private static GradienteCartaoModel extractGradienteCartao(final Context context, final Gson gson,
			final JSONObject objetoCartao, final String namePattern) {
		if (objetoCartao.has(namePattern)) {
			try {
				// get returns the raw JSON value, and Gson parses its text again into the list of
				// colours.
				final GradienteCartaoModel gradiente = gson.fromJson(objetoCartao.get(namePattern).toString(),
						GradienteCartaoModel.class);
				// A list with one colour or with three is rejected too, so a card built here has
				// either a two-colour gradient or the default from
				// Utils.generateDefaultGradienteCartao.
				if (gradiente != null && gradiente.size() == 2) {
					return gradiente;
				}
			} catch (JsonSyntaxException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return Utils.generateDefaultGradienteCartao(context);
	}

	/**
	 * Changes and returns the same list that was passed in, and indexRemover picks which card is
	 * updated. When dates are found, an index outside the list throws IndexOutOfBoundsException,
	 * which is not caught here.
	 */
	public static ArrayList<CardModel> getListaCartoes(String respostaJSONConsultaFaturas, int indexRemover,
			ArrayList<CardModel> listaCartoes) {

		try {
			final String[] datas = getDatas(new JSONObject(respostaJSONConsultaFaturas));
			if (datas != null) {
				listaCartoes.get(indexRemover).setDiaVencimento(datas[0]);
				listaCartoes.get(indexRemover).setMelhorDataCompra(datas[1]);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return listaCartoes;
	}

	/**
	 * Returns {due day, best-purchase day}, each cut to its last two characters, or null when a
	 * required key is missing.
	 */
	private static String[] getDatas(final JSONObject jsonObject) {
		final String[] datas = new String[2];
		try {
			// getJSONObject throws JSONException for a key that is missing or is not an object, so
			// an absent "fatura_resumo" reaches the catch and the method returns null.
			if (jsonObject.getJSONObject(FATURA_RESUMO) != null) {
				final JSONObject faturaAbertaResumo = jsonObject.getJSONObject(FATURA_RESUMO).getJSONObject(
						FATURA_ABERTA_RESUMO);
				String melhorCompra = null;
				if (!jsonObject.isNull(DATA_MELHOR_COMPRA)) {
					// The value sits one level deeper under the same key: {"data_melhor_compra":
					// {"data_melhor_compra": value}}. When the key is absent, melhorCompra stays
					// null and later becomes "--".
					melhorCompra = jsonObject.getJSONObject(DATA_MELHOR_COMPRA).getString(DATA_MELHOR_COMPRA);
				}
				String diaVencimento = faturaAbertaResumo.getString(DATA_VENCIMENTO);
				// An empty due date in the open-bill summary falls back to
				// faturas.proxima.data_vencimento, but only when that value is not empty. A
				// missing "faturas" object here throws, so the whole result becomes null.
				if (TextUtils.isEmpty(diaVencimento)) {
					final JSONObject jsonDadosFatura = jsonObject.getJSONObject(FATURAS);
					if (!TextUtils.isEmpty(jsonDadosFatura.getJSONObject(PROXIMA).getString(DATA_VENCIMENTO))) {
						diaVencimento = jsonDadosFatura.getJSONObject(PROXIMA).getString(DATA_VENCIMENTO);
					}
				}
				// Both values are reduced to their last two characters, which is the DD of a
				// yyyyMMdd string.
				datas[0] = extractDaysYYYYMMDD(diaVencimento);
				datas[1] = extractDaysYYYYMMDD(melhorCompra);
				return datas;
			}
		} catch (JSONException ex) {
			Log.w(TAG, ex.getMessage(), ex);
		}
		return null;
	}

	public static String extractDaysYYYYMMDD(final String data) {
		try {
			// Null, empty and one-character inputs all throw inside the try and return "--", since
			// substring gets a negative start index; a two-character input is returned whole.
			return data.substring(data.length() - 2, data.length());
		} catch (final Exception e) {
			return "--";
		}
	}

	public static String extractFinalCardNumber(final String numeroCartao) {
		try {
			// "123456" gives "3456", and exactly four characters returns the input itself. Null or
			// a shorter input throws inside the try and gives "----".
			return numeroCartao.substring(numeroCartao.length() - 4, numeroCartao.length());
		} catch (final Exception e) {
			return "----";
		}
	}

	private static String extractString(final JSONObject gsonCard, final String namePattern) {
		// Returns "" when the key is absent or getString fails; getString turns non-string values,
		// such as numbers, into their text.
		String valor = "";
		if (gsonCard.has(namePattern)) {
			final JSONObject jsonObject = gsonCard;
			try {
				valor = jsonObject.getString(namePattern);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return valor;
	}

	@Override
	public CardModel clone() {
		// Copies only the ten constructor fields. The due and purchase days, alert fields, annual
		// fee, url, holder fields, reward name, position and check go back to their defaults, and
		// the gradient list object is shared with the original rather than copied.
		return new CardModel(numeroCartao, nomeCartao, idCartao, codigoProduto, nomeCliente, finalCard, urlImagem, dnCard, bandeiraCartao, gradienteCartao);
	}

	@Override
	public String toString() {
		return "CardModel [numero_cartao=" + numeroCartao + ", id_cartao=" + idCartao + ", indicador_alertas="
				+ indicadorAlertas + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only idCartao counts, to match equals, so cards with the same id collide in sets and
		// maps even when other fields differ. A null id hashes to 31 * 1 + 0 = 31.
		result = prime * result + ((idCartao == null) ? 0 : idCartao.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass means an instance of a subclass never equals a plain CardModel.
		if (getClass() != obj.getClass())
			return false;
		final CardModel other = (CardModel) obj;
		if (idCartao == null) {
			if (other.idCartao != null)
				return false;
		} else if (!idCartao.equals(other.idCartao))
			return false;
		return true;
	}

	public String getNomeProgramaRecompensas() {
		return nomeProgramaRecompensas;
	}

	public void setNomeProgramaRecompensas(String nomeProgramaRecompensas) {
		this.nomeProgramaRecompensas = nomeProgramaRecompensas;
	}

	public String getBandeiraCartao() {
		return bandeiraCartao;
	}

	public void setBandeiraCartao(final String bandeiraCartao) {
		this.bandeiraCartao = bandeiraCartao;
	}

	public GradienteCartaoModel getGradienteCartao() {
		return gradienteCartao;
	}

	public void setGradienteCartao(final GradienteCartaoModel gradiente) {
		this.gradienteCartao = gradiente;
	}

	// rethrows any throwable, checked or not, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is erased, so the cast is not checked at runtime and the original throwable is thrown
		// as it is. Callers write "throw rethrowUnchecked(...)" only so the compiler sees that the
		// branch ends.
		throw (T) thrown;
	}

	/**
	 * The channels are boxed Integers, which stay null when a component is missing from the JSON;
	 * getColor then returns 0.
	 */
	public static class CorModel implements Serializable {
		private static final long serialVersionUID = 1L;
		private Integer red;
		private Integer green;
		private Integer blue;

		public CorModel() {
		}

		public CorModel(final int color) {
			// Each channel is taken as 0 to 255 and the alpha is dropped, so getColor later
			// rebuilds a fully opaque colour.
			red = Color.red(color);
			green = Color.green(color);
			blue = Color.blue(color);
		}

		public Integer getRed() {
			return red;
		}

		public void setRed(Integer red) {
			this.red = red;
		}

		public Integer getGreen() {
			return green;
		}

		public void setGreen(Integer green) {
			this.green = green;
		}

		public Integer getBlue() {
			return blue;
		}

		public void setBlue(Integer blue) {
			this.blue = blue;
		}

		public int getColor() {
			if (red != null && green != null && blue != null) {
				return Color.rgb(red, green, blue);
			}
			// 0 is fully transparent black as an ARGB int.
			return 0;
		}

	}

	/**
	 * Extending ArrayList lets Gson read a JSON array of colour objects straight into this type
	 * through its no-argument constructor.
	 */
	public static class GradienteCartaoModel extends ArrayList<CorModel> implements Serializable {
		private static final long serialVersionUID = 1L;

		public GradienteCartaoModel() {
		}

		public GradienteCartaoModel(final int startColor, final int endColor) {
			this();
			add(new CorModel(startColor));
			add(new CorModel(endColor));
		}

		public int getStartColor() {
			// Missing entries give 0 instead of throwing, so an empty or single-colour list can
			// still be drawn.
			if (size() >= 1) {
				return get(0).getColor();
			}
			return 0;
		}

		public int getEndColor() {
			if (size() >= 2) {
				return get(1).getColor();
			}
			return 0;
		}
	}

}
