/*
 * Describes one search request for bank locations and turns it into an XML string. Static
 * factories fill the private constructor with a type, a segment and a step code, plus only the
 * data that step needs. toXML writes tags chosen by comparing those codes, leaving out any value
 * it does not recognise. Two static helpers build the request XML for listing cities of a state
 * and neighbourhoods of a city. Every text value passes through escapeXml first.
 */
package com.daldadex;

public class Busca {
	
	/**
	 * Type codes compared with ==; TUDO produces no tipo tag in any of the XML builders here.
	 */
	public static int TUDO = 1000;
	public static int AGENCIA = 1010;
	public static int CEI = 1020;
	public static int CHEQUE = 1030;
	
	/**
	 * Segment codes written as ITAU and PERS.
	 */
	public static int ITAU = 2010;
	public static int PERSONNALITE = 2020;
	
	/**
	 * Step codes choose the passo tag and which data tags follow it.
	 */
	public static int LISTAR_RESULTADO_CODIGO = 3010;
	public static int LISTAR_RESULTADO_CEP = 3020;
	public static int LISTAR_AGENCIA_PROXIMIDADE = 3030;
	public static int LISTAR_CAIXA_PROXIMIDADE = 3040;
	public static int LISTAR_CHEQUE_PROXIMIDADE = 3050;
	public static int LISTAR_CIDADES_UF = 3060;
	public static int LISTAR_BAIRROS_CIDADE = 3070;
	public static int LISTAR_RESULTADO_ECB = 3080;
	
	/**
	 * Fields not needed by the chosen step stay null and are not written by toXML.
	 */
	private int tipo;
	private int segmento;
	private int passo;
	private String codigo;
	private String cep;
	private String latitude;
	private String longitude;
	private String uf;
	private String cidade;
	private String bairro;
	
	/**
	 * Private, so instances come only from the static factories.
	 */
	private Busca(int tipo, int segmento, int passo, String codigo, String cep, String latitude, String longitude, String uf, String cidade, String bairro) {
		this.tipo = tipo;
		this.segmento = segmento;
		this.passo = passo;
		this.codigo = codigo;
		this.cep = cep;
		this.latitude = latitude;
		this.longitude = longitude;
		this.uf = uf;
		this.cidade = cidade;
		this.bairro = bairro;
	}
	
	/**
	 * The branch number goes into codigo, which toXML writes only for LISTAR_RESULTADO_CODIGO.
	 */
	public static Busca BuscaAgenciaPorNumero(int segmento, String numero) {
		return new Busca(AGENCIA, segmento, LISTAR_RESULTADO_CODIGO, numero, null, null, null, null, null, null);
	}
	
	public static Busca BuscaAgenciaPorCEP(int segmento, String cep) {
		return new Busca(AGENCIA, segmento, LISTAR_RESULTADO_CEP, null, cep, null, null, null, null, null);
	}
	
	/**
	 * Takes longitude before latitude but passes them to the constructor in its order. Returns
	 * null for any other type, such as TUDO, so callers must check for it.
	 */
	public static Busca BuscaPorProximidade(int tipo, int segmento, String longitude, String latitude) {
		if (tipo == AGENCIA) {
			return new Busca(tipo, segmento, LISTAR_AGENCIA_PROXIMIDADE, null, null, latitude, longitude, null, null, null);
		} else if (tipo == CEI) {
			return new Busca(tipo, segmento, LISTAR_CAIXA_PROXIMIDADE, null, null, latitude, longitude, null, null, null);
		} else if (tipo == CHEQUE) {
			return new Busca(tipo, segmento, LISTAR_CHEQUE_PROXIMIDADE, null, null, latitude, longitude, null, null, null);
		} else {
			return null;
		}
	}
	
	/**
	 * The type is stored as given; toXML writes a tipo tag only for AGENCIA, CEI or CHEQUE.
	 */
	public static Busca BuscaPorBairro(int tipo, int segmento, String uf, String cidade, String bairro) {
		return new Busca(tipo, segmento, LISTAR_RESULTADO_ECB, null, null, null, null, uf, cidade, bairro);
	}
	
	// Escapes XML special characters; null becomes "null" as in plain concatenation
	private static String escapeXml(String valor) {
		// For example "A&B" becomes "A&amp;B".
		String texto = String.valueOf(valor);
		// The output is at least as long as the input, so its length is a good starting capacity.
		StringBuilder escapado = new StringBuilder(texto.length());
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			switch (c) {
			case '&':
				escapado.append("&amp;");
				break;
			case '<':
				escapado.append("&lt;");
				break;
			case '>':
				escapado.append("&gt;");
				break;
			case '"':
				escapado.append("&quot;");
				break;
			case '\'':
				escapado.append("&apos;");
				break;
			default:
				escapado.append(c);
			}
		}
		return escapado.toString();
	}
	
	/**
	 * Tags come out as type, segment, step, then data. For example BuscaAgenciaPorCEP(ITAU,
	 * "12345-678") yields
	 * <busca><tipo>AGENCIA</tipo><segmento>ITAU</segmento><passo>LISTAR_RESULTADO_CEP</passo><cep>12345-678</cep></busca>.
	 */
	public String toXML() {
		StringBuilder xml = new StringBuilder();
		xml.append("<busca>");
		if (tipo == AGENCIA) {
			xml.append("<tipo>AGENCIA</tipo>");
		}
		if (tipo == CEI) {
			xml.append("<tipo>CEI</tipo>");
		}
		if (tipo == CHEQUE) {
			xml.append("<tipo>CHEQUE</tipo>");
		}
		if (segmento == ITAU) {
			xml.append("<segmento>ITAU</segmento>");
		}
		if (segmento == PERSONNALITE) {
			xml.append("<segmento>PERS</segmento>");
		}
		if (passo == LISTAR_RESULTADO_CODIGO) {
			xml.append("<passo>LISTAR_RESULTADO_CODIGO</passo>");
			xml.append("<codigo>" + escapeXml(codigo) + "</codigo>");
		}
		if (passo == LISTAR_RESULTADO_CEP) {
			xml.append("<passo>LISTAR_RESULTADO_CEP</passo>");
			xml.append("<cep>" + escapeXml(cep) + "</cep>");
		}
		if (passo == LISTAR_AGENCIA_PROXIMIDADE) {
			// The tag text is spelled AGENCIAS, unlike the constant's name.
			xml.append("<passo>LISTAR_AGENCIAS_PROXIMIDADE</passo>");
		}
		if (passo == LISTAR_CAIXA_PROXIMIDADE) {
			xml.append("<passo>LISTAR_CAIXA_PROXIMIDADE</passo>");
		}
		if (passo == LISTAR_CHEQUE_PROXIMIDADE) {
			xml.append("<passo>LISTAR_CHEQUE_PROXIMIDADE</passo>");
		}
		// Shared by the three proximity steps; longitude is written before latitude.
		if (passo == LISTAR_AGENCIA_PROXIMIDADE || passo == LISTAR_CAIXA_PROXIMIDADE || passo == LISTAR_CHEQUE_PROXIMIDADE) {
			xml.append("<longitude>" + escapeXml(longitude) + "</longitude>");
			xml.append("<latitude>" + escapeXml(latitude) + "</latitude>");
		}
		if (passo == LISTAR_RESULTADO_ECB) {
			xml.append("<passo>LISTAR_RESULTADO_ECB</passo>");
			xml.append("<uf>" + escapeXml(uf) + "</uf>");
			xml.append("<cidade>" + escapeXml(cidade) + "</cidade>");
			xml.append("<bairro>" + escapeXml(bairro) + "</bairro>");
		}
		return xml.append("</busca>").toString();
	}
	
	/**
	 * Writes the passo tag first, unlike toXML, then type, segment and the state.
	 */
	public static String buscaListaCidade(int tipo, int segmento, String uf) {
		StringBuilder xml = new StringBuilder();
		xml.append("<busca>");
		xml.append("<passo>LISTAR_CIDADES_UF</passo>");
		if (tipo == AGENCIA) {
			xml.append("<tipo>AGENCIA</tipo>");
		}
		if (tipo == CEI) {
			xml.append("<tipo>CEI</tipo>");
		}
		if (tipo == CHEQUE) {
			xml.append("<tipo>CHEQUE</tipo>");
		}
		if (segmento == ITAU) {
			xml.append("<segmento>ITAU</segmento>");
		}
		if (segmento == PERSONNALITE) {
			xml.append("<segmento>PERS</segmento>");
		}
		xml.append("<uf>" + escapeXml(uf) + "</uf>");
		return xml.append("</busca>").toString();
	}
	
	/**
	 * Same layout as buscaListaCidade with a cidade tag after the state.
	 */
	public static String buscaListaBairro(int tipo, int segmento, String uf, String cidade) {
		StringBuilder xml = new StringBuilder();
		xml.append("<busca>");
		xml.append("<passo>LISTAR_BAIRROS_CIDADE</passo>");
		if (tipo == AGENCIA) {
			xml.append("<tipo>AGENCIA</tipo>");
		}
		if (tipo == CEI) {
			xml.append("<tipo>CEI</tipo>");
		}
		if (tipo == CHEQUE) {
			xml.append("<tipo>CHEQUE</tipo>");
		}
		if (segmento == ITAU) {
			xml.append("<segmento>ITAU</segmento>");
		}
		if (segmento == PERSONNALITE) {
			xml.append("<segmento>PERS</segmento>");
		}
		xml.append("<uf>" + escapeXml(uf) + "</uf>");
		xml.append("<cidade>" + escapeXml(cidade) + "</cidade>");
		return xml.append("</busca>").toString();
	}
	
}
