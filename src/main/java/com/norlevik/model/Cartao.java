/*
 * Holds nine display strings for a card and passes them between Android components as a
 * Parcelable, written and read as one string array in a fixed index order. A static table maps a
 * one-letter currency code to its symbol. getImageBitmap loads the card image from a URL built
 * from the imagem path.
 */
package com.norlevik.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.norlevik.utils.UrlImageUtils;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Cartao implements Parcelable {

	private String imagem;
	private String nome;
	private String cartao;
	private String vencimento;
	private String melhorData;
	private String limite;
	private String condicoes;
	private String numeroFinalCartao;
	private String tipoMoeda;
	/**
	 * All instances share this map, which is filled once by the static block below and not changed
	 * afterwards.
	 */
	private static final Map<String, String> literalMoeda = new HashMap<String, String>();

	static {
		literalMoeda.put("R", "R$");
		literalMoeda.put("D", "US$");
		literalMoeda.put("E", "\u20ac");
		literalMoeda.put("L", "\u00A3");
	}

	public Cartao(String imagem, String nome, String cartao, String vencimento, String melhorData, String limite,
			String condicoes, String numeroFinalCartao, String tipoMoeda) {
		super();
		this.imagem = imagem;
		this.nome = nome;
		this.cartao = cartao;
		this.vencimento = vencimento;
		this.melhorData = melhorData;
		this.limite = limite;
		this.condicoes = condicoes;
		this.numeroFinalCartao = numeroFinalCartao;
		this.tipoMoeda = tipoMoeda;
	}

	public String getImagem() {
		return imagem;
	}

	public void setImagem(String imagem) {
		this.imagem = imagem;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCartao() {
		return cartao;
	}

	public void setCartao(String cartao) {
		this.cartao = cartao;
	}

	public String getVencimento() {
		return vencimento;
	}

	public void setVencimento(String vencimento) {
		this.vencimento = vencimento;
	}

	public String getLimite() {
		return limite;
	}

	public void setLimite(String limite) {
		this.limite = limite;
	}

	public String getMelhorData() {
		return melhorData;
	}

	public void setMelhorData(String melhorData) {
		this.melhorData = melhorData;
	}

	public String getCondicoes() {
		return condicoes;
	}

	public void setCondicoes(String condicoes) {
		this.condicoes = condicoes;
	}

	public String getNumeroFinalCartao() {
		return numeroFinalCartao;
	}

	public void setNumeroFinalCartao(String numeroFinalCartao) {
		this.numeroFinalCartao = numeroFinalCartao;
	}

	public String getTipoMoeda() {
		return tipoMoeda;
	}

	public void setTipoMoeda(String tipoMoeda) {
		this.tipoMoeda = tipoMoeda;
	}

	public String getLiteralTipoMoeda() {
		// Returns null for a null code or any code other than R, D, E and L; for example "D" gives
		// "US$".
		return literalMoeda.get(tipoMoeda);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The index order here must match the Parcel constructor exactly, so adding a field means
		// changing both arrays and their length of 9 together.
		String[] stringArray = new String[9];
		stringArray[0] = imagem;
		stringArray[1] = nome;
		stringArray[2] = cartao;
		stringArray[3] = vencimento;
		stringArray[4] = melhorData;
		stringArray[5] = limite;
		stringArray[6] = condicoes;
		stringArray[7] = numeroFinalCartao;
		stringArray[8] = tipoMoeda;
		dest.writeStringArray(stringArray);
	}

	public static final Parcelable.Creator<Cartao> CREATOR = new Parcelable.Creator<Cartao>() {
		public Cartao createFromParcel(Parcel in) {
			return new Cartao(in);
		}

		public Cartao[] newArray(int size) {
			return new Cartao[size];
		}
	};

	public Cartao(Parcel in){
		// readStringArray fills an array of the same length as the one written, and a different
		// length makes it throw.
		String[] stringArray = new String[9];
		in.readStringArray(stringArray);
		imagem = stringArray[0];
		nome = stringArray[1];
		cartao = stringArray[2];
		vencimento = stringArray[3];
		melhorData = stringArray[4];
		limite = stringArray[5];
		condicoes = stringArray[6];
		numeroFinalCartao = stringArray[7];
		tipoMoeda = stringArray[8];
	}

	public Bitmap getImageBitmap(Context context) throws IOException {
		// Any IOException from the image fetch goes to the caller. The cleaned path from
		// ajustarNomeImagem is added to the fixed base before being passed through
		// UrlImageUtils.getUrl.
		return Utils.getImageFromWebConsultaLancamentos(UrlImageUtils.getUrl("https://bankline.bank.example/imagens/" + ajustarNomeImagem(getImagem())), context);
	}

	private String ajustarNomeImagem(final String imagem) {
		// Backslashes become slashes first, so "\imagens\abc.jpg" turns into "/imagens/abc.jpg"
		// and then "abc.jpg", since the base already ends in that folder. Every "/imagens/" in the
		// string is removed, and a null imagem throws NullPointerException.
		return imagem.replace("\\", "/").replace("/imagens/", "");
	}

}
