/*
 * Serializable record of one cash point's address, reference point, opening hours, coordinates and
 * distance from the user. Construction reformats both hour strings, dado() joins address and hours
 * into a multi-line display text, and the getters expose the stored values.
 */
package com.daldadex.beans;

import com.daldadex.util.Util;

import java.io.Serializable;

public class Caixa implements Serializable {

	/**
	 * Beam de caixa
	 */
	private static final long serialVersionUID = -941100571281768692L;

	public String nome;
	public String endereco;
	public String bairro;
	public String cep;
	public String cidade;
	public String uf;
	public String pontoReferencia;
	public String horarioAbertura;
	public String horarioFechamento;
	public String longitude;
	public String latitude;
	public double distanciaParaUsuario;

	public Caixa(final String nome,final String endereco,final String bairro,
				 final String cep,final String cidade,final String uf,
				 final String pontoReferencia, final String horarioAbertura,
				 final String horarioFechamento, final String longitude,
				 final String latitude) {
		// Delegates with Util.DISTANCIA_DESCONHECIDA when no distance is given.
		this(nome, endereco, bairro,cep, cidade, uf, pontoReferencia, 
				horarioAbertura, horarioFechamento, longitude, latitude,
				Util.DISTANCIA_DESCONHECIDA);
	}
	
	public Caixa(final String nome,final String endereco,final String bairro, 
			final String cep,final String cidade,final String uf,
			final String pontoReferencia, final String horarioAbertura,
			final String horarioFechamento, final String longitude,
			final String latitude, final double distanciaParaUsuario) {
		this.nome = nome;
		this.endereco = endereco;
		this.bairro = bairro;
		this.cep = cep;
		this.cidade = cidade;
		this.uf = uf;
		this.pontoReferencia = pontoReferencia;
		// Same hhmm to hh + "h" + mm rewrite as in the agency bean: "1800" becomes "18h00", and a
		// null input or one shorter than four characters throws.
		this.horarioAbertura = horarioAbertura.substring(0,2);
		this.horarioAbertura = this.horarioAbertura.concat("h");
		this.horarioAbertura = this.horarioAbertura.concat(horarioAbertura.substring(2,4));
		this.horarioFechamento = horarioFechamento.substring(0,2);
		this.horarioFechamento = this.horarioFechamento.concat("h");
		this.horarioFechamento = this.horarioFechamento.concat(horarioFechamento.substring(2,4));
		this.longitude = longitude;
		this.latitude = latitude;
		this.distanciaParaUsuario = distanciaParaUsuario;
	}
	 
	/**
	 * Includes every field except distanciaParaUsuario, comma separated inside "Caixa = ( )".
	 */
	public String toString() {
		String s = "";
		s = s.concat("Caixa = (");
		s = s.concat(this.nome + ", ");
		s = s.concat(this.endereco + ", ");
		s = s.concat(this.bairro + ", ");
		s = s.concat(this.cep + ", ");
		s = s.concat(this.cidade + ", ");
		s = s.concat(this.uf + ", ");
		s = s.concat(this.pontoReferencia + ", ");
		s = s.concat(this.horarioAbertura + ", ");
		s = s.concat(this.horarioFechamento + ", ");
		s = s.concat(this.longitude + ", ");
		s = s.concat(this.latitude + ")");
		return s;
	}

	/**
	 * Returns only nome, whereas the agency version puts the id before the name.
	 */
	public String agNnome() {
		return nome;
	}
	public String end() {
		return endereco;
	}
	/**
	 * Builds endereco, then a line of bairro (empty when null) followed by "-" and the CEP when
	 * present, then "cidade - uf"; bairro "Centro" with cep "01000-000" gives the line
	 * "Centro-01000-000".
	 */
	public String dado() {
		String dado;
		dado=endereco+"\n";
		dado+=(bairro!=null?bairro:"");
		if(cep!=null){
			dado+="-"+cep;
		}
		dado+="\n";
		dado+=cidade+" - "+uf;
		// The hour lines are appended only when horarioAbertura is non-null and non-empty; a
		// newline comes first because the city line has no trailing newline.
		if(horarioAbertura!=null && !horarioAbertura.equals("")){
			dado+="\nHorário de Abertura: "+horarioAbertura+"\n";
			dado+="Horário de Fechamento: "+horarioFechamento;
		}
		return dado;
	}
	
	/**
	 * Read-only accessors; the fields are also public, so callers can change them directly.
	 */
	public String getBairro() {
		return bairro;
	}
	
	public String getCep() {
		return cep;
	}
	
	public String getCidade() {
		return cidade;
	}

	public String getUf() {
		return uf;
	}

	public String getPontoReferencia() {
		return pontoReferencia;
	}

	public String getHorarioAbertura() {
		return horarioAbertura;
	}

	public String getHorarioFechamento() {
		return horarioFechamento;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public double getDistanciaParaUsuario() {
		return distanciaParaUsuario;
	}
}
