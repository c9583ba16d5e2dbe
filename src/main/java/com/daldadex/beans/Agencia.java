/*
 * Serializable record of one agency's address, contact data, opening hours, coordinates and
 * distance from the user, with methods that turn these fields into display strings. The
 * constructors reformat the two hour fields once. telefone() and dado() change their output based
 * on mensagem, and dado() also overwrites the coordinates when that value marks restricted access.
 */
package com.daldadex.beans;

import com.daldadex.util.Util;

import java.io.Serializable;

public class Agencia implements Serializable {

	/**
	 * Beam de agencia
	 */
	private static final long serialVersionUID = -7424250573202360500L;

	public String id;
	public String nome;
	public String endereco;
	public String cep;
	public String ddd;
	public String telefone;
	public String fax;
	public String uf;
	public String cidade;
	public String bairro;
	public String horarioAbertura;
	public String horarioFechamento;
	public String longitude;
	public String latitude;
	public String mensagem;
	public double distanciaParaUsuario;

	public Agencia (final String id, final String nome, final String endereco,
			final String cep, final String ddd, final String telefone,
			final String fax, final String uf, final String cidade,
			final String bairro, final String horarioAbertura,
			final String horarioFechamento, final String longitude,
			final String latitude, final String mensagem) {
		// When no distance is given, delegates with Util.DISTANCIA_DESCONHECIDA so that every
		// instance goes through the same field setup below.
		this(id, nome, endereco, cep, ddd, telefone, fax, uf, cidade, bairro, 
				horarioAbertura, horarioFechamento, longitude, latitude, mensagem, 
				Util.DISTANCIA_DESCONHECIDA);
		
	}
	
	public Agencia (final String id, final String nome, final String endereco,
			final String cep, final String ddd, final String telefone,
			final String fax, final String uf, final String cidade,
			final String bairro, final String horarioAbertura,
			final String horarioFechamento, final String longitude,
			final String latitude, final String mensagem, 
			final double distanciaParaUsuario) {
		this.id = id;
		this.nome = nome;
		this.endereco = endereco;
		this.cep = cep;
		this.ddd = ddd;
		this.telefone = telefone;
		this.fax = fax;
		this.uf = uf;
		this.cidade = cidade;
		this.bairro = bairro;
		// Each hour must be a string of at least four characters in hhmm form; it is rebuilt as hh
		// + "h" + mm, so "0930" becomes "09h30", and a null or shorter string throws here.
		this.horarioAbertura = horarioAbertura.substring(0,2);
		this.horarioAbertura = this.horarioAbertura.concat("h");
		this.horarioAbertura = this.horarioAbertura.concat(horarioAbertura.substring(2,4));
		this.horarioFechamento = horarioFechamento.substring(0,2);
		this.horarioFechamento = this.horarioFechamento.concat("h");
		this.horarioFechamento = this.horarioFechamento.concat(horarioFechamento.substring(2,4));
		this.longitude = longitude;
		this.latitude = latitude;
		this.mensagem = mensagem;
		this.distanciaParaUsuario = distanciaParaUsuario;
	}
	
	/**
	 * Lists the fields in declaration order but leaves out mensagem and distanciaParaUsuario.
	 */
	public String toString() {
		String s = "";
		s = s.concat("Agencia = (");
		s = s.concat(this.id + ", ");
        s = s.concat(this.nome + ", ");
		s = s.concat(this.endereco + ", ");
		s = s.concat(this.cep + ", ");
		s = s.concat(this.ddd + ", ");
		s = s.concat(this.telefone + ", ");
		s = s.concat(this.fax + ", ");
		s = s.concat(this.uf + ", ");
		s = s.concat(this.cidade + ", ");
		s = s.concat(this.bairro + ", ");
		s = s.concat(this.horarioAbertura + ", ");
		s = s.concat(this.horarioFechamento + ", ");
		s = s.concat(this.longitude + ", ");
		s = s.concat(this.latitude + ")");
		return s;
	}
	
	public String agNnome() {
		return id+" - "+nome;
	}
	public String end() {
		return endereco;
	}
	public String telefone() {
		// The mensagem values "PAB" and "ACESSO RESTRITO" hide the phone and return null;
		// otherwise a zero is put before the DDD, so ddd "11" with telefone "3333-4444" gives
		// "(011) 3333-4444".
		if(mensagem!=null && (mensagem.equals("PAB") || mensagem.equals("ACESSO RESTRITO"))){
			return null;
		}
		if(telefone!=null) {
			return "(0"+ddd+") "+telefone;
		}
		return null;
	}
	public String dado() {
		String dado;
		// For these two mensagem values, latitude and longitude are set to "0.0" before the text
		// is returned, so calling this method changes the coordinates seen afterwards.
		if(mensagem!=null && (mensagem.equals("PAB") || mensagem.equals("ACESSO RESTRITO"))){
			//Montamos apenas msg informando q so tem acesso dentro do banco
			if (mensagem.equals("PAB")){
				dado="";
				latitude = "0.0";
				longitude= "0.0";
				dado+= cidade + " " + uf + "\n";
				dado+= "ACESSO RESTRITO AOS FUNCIONARIOS";
				return dado;
			}
			else
			{
			dado="";
			latitude = "0.0";
	    	longitude= "0.0";
			dado+= "Telefone: (" + ddd + ") " + telefone + "\nFax: (" + ddd + ") " + fax;
			return dado;
			}
		}
	
		// Other agencies get address, bairro with CEP, and city with state on separate lines;
		// phone and fax lines are added only when non-null, and the two hour lines always end the
		// text.
		dado = endereco+"\n"+bairro+" - "+cep+"\n"+cidade+" - "+uf+"\n";
		if(telefone!=null){
			dado+="Telefone: ("+ddd+") "+telefone+"\n";
		}
		if(fax!=null){
			dado+="Fax: ("+ddd+") "+fax+"\n";
		}
		dado+="Horário de Abertura: "+horarioAbertura+"\n";
		dado+="Horário de Fechamento: "+horarioFechamento;
		return dado;
	}
}
