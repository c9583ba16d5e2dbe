package com.daldadex;

import com.daldadex.beans.Agencia;
import com.daldadex.beans.Caixa;
import com.norlevik.utils.ParametrosApp;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PesquisaLocalizacao {

	public static String URL_SERVICO_LOCALIZACAO_ITAU = "http://servico.example/ServicoRedeAtendimentoWeb/rede_atendimento";

	/**
	 * Retorna as cidades que contenham $nome distribuindo o resultado de acordo com a paginacao
	 * @param paginaInicial
	 * @param paginaFinal
	 * @param nome
	 * @return Retorna as cidades que contenham $nome distribuindo o resultado de acordo com a paginacao
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static String[] listaCidade(int paginaInicial, int paginaFinal, String nome) throws IOException, ParserConfigurationException, SAXException {				
		String busca = Busca.buscaListaCidade(paginaInicial, paginaFinal, nome); //Monta a busca para retornar as cidades
		String strBusca = URLEncoder.encode(busca, "UTF-8");
		
		URLConnection conn = makeURLConnection("xml=" + strBusca);		

		return Resultado.getListaCidade(conn.getInputStream());		
	}
	
	/**
	 * Retorna os bairros que contenham $nome distribuindo o resultado de acordo com a paginacao
	 * @param paginaInicial
	 * @param paginaFinal
	 * @param cidade
	 * @param nome
	 * @return Retorna os bairros que contenham $nome distribuindo o resultado de acordo com a paginacao
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static String[] listaBairro(int paginaInicial, int paginaFinal, String cidade, String nome) throws IOException, ParserConfigurationException, SAXException {				
		String busca = Busca.buscaListaBairro(paginaInicial, paginaFinal, cidade, nome); //Monta a busca para retornar os bairros
		String strBusca = URLEncoder.encode(busca, "UTF-8");
		
		URLConnection conn = makeURLConnection("xml=" + strBusca);		

		return Resultado.getListaBairro(conn.getInputStream());
	}
	
	/**
	 * 
	 * @param tipo
	 * @param numero Codigo que sera utilizado na busca.
	 * @return a primeira agencia do Resultado da consulta,
	 * ou null se a consulta nao retornar nenhuma.
	 * @throws Exception
	 */
	public static Agencia getAgenciaPorNumero(int tipo, String numero) throws Exception{
		Busca busca = Busca.BuscaAgenciaPorNumero(tipo, numero); //Monta a busca para retornar a agencia
		String strBusca = null;

		strBusca = URLEncoder.encode(busca.toXML(), "UTF-8");
		URLConnection conn = makeURLConnection("xml=" + strBusca);

		Agencia agencia = null;
		Resultado res = new Resultado(conn.getInputStream());
		if(res.getAgencia() != null && res.getAgencia().length > 0){
			agencia  = res.getAgencia()[0];
		}
		
		return agencia;
	}
	
	/**
	 * 
	 * @param pagina total a ser retornado
	 * @param cep CEP para realizar a consulta
	 * @return as agencias encontradas
	 * @throws Exception
	 */
	public static Agencia[] getListaAgenciaPorCEP(int pagina, String cep) throws Exception{
		Busca busca = Busca.BuscaAgenciaPorCEP(pagina, cep); //Monta a busca para retornar as Agências por CEP
		String strBusca = URLEncoder.encode(busca.toXML(), "UTF-8");
		URLConnection conn = makeURLConnection("xml=" + strBusca);		
			
		Resultado res = new Resultado(conn.getInputStream());
		return res.getAgencia();
	}
	
	/**
	 * Busca o total de agencias por proximidade.
	 * @param pagina Total a ser retornado,
	 * @param latitude
	 * @param longitude
	 * @throws Exception
	 */
	public static Agencia[] getListaAgenciaPorProximidade(int pagina, String latitude, String longitude) throws Exception{
		
		Busca busca = Busca.BuscaPorProximidade(Busca.AGENCIA, pagina, latitude, longitude); //Monta a busca para retornar as agencias proximas a lat = latitude E long = longitude
		String strBusca = URLEncoder.encode(busca.toXML(), "UTF-8");
		URLConnection conn = makeURLConnection("xml=" + strBusca);		
			
		//Pegando o Resultado do XML
		Resultado res = new Resultado(conn.getInputStream(), latitude, longitude);
		return res.getAgencia();
	}
	
	/**
	 * Busca o total de agencias em um determinado Bairro.
	 * @param pagina Total a ser retornado,
	 * @param nome
	 * @throws Exception
	 */
	public static Agencia[] getListaAgenciaPorBairro(int pagina, String cidade, String bairro, String nome) throws Exception{
		
		Busca busca = Busca.BuscaPorBairro(Busca.AGENCIA, pagina, cidade, bairro, nome); //Monta a busca para retornar as agencias do bairro
		String strBusca = URLEncoder.encode(busca.toXML(), "UTF-8");
		URLConnection conn = makeURLConnection("xml=" + strBusca);		
			
		//Pegando o Resultado do XML
		Resultado res = new Resultado(conn.getInputStream());
		return res.getAgencia();
	}
	
	/**
	 * 	Busca o total de caixas eletronicos por proximidade.
	 * @param pagina Total a ser retornado,
	 * @param latitude
	 * @param longitude
	 * @throws Exception
	 */
		public static Caixa[] getListaCEIPorProximidade(int pagina, String latitude, String longitude) throws Exception{
			
			Busca busca = Busca.BuscaPorProximidade(Busca.CEI, pagina, latitude, longitude); //Monta a busca para retornar os caixas proximos a lat = latitude E long = longitude
			String strBusca = URLEncoder.encode(busca.toXML(), "UTF-8");
			URLConnection conn = makeURLConnection("xml=" + strBusca);		
				
			//Pegando o Resultado do XML
			Resultado res = new Resultado(conn.getInputStream(), latitude, longitude);
			return res.getCaixa();
		}
		
	/**
	 * Busca o total de caixas eletronicos em um determinado Bairro.
	 * @param pagina Total a ser retornado,
	 * @param nome
	 * @throws Exception
	 */
	public static Caixa[] getListaCEIPorBairro(int pagina, String cidade, String bairro, String nome) throws Exception{
		
		Busca busca = Busca.BuscaPorBairro(Busca.CEI, pagina, cidade, bairro, nome); //Monta a busca para retornar os caixas do bairro
		String strBusca = URLEncoder.encode(busca.toXML(), "UTF-8");
		URLConnection conn = makeURLConnection("xml=" + strBusca);		
			
		//Pegando o Resultado do XML
		Resultado res = new Resultado(conn.getInputStream());
		return res.getCaixa();
	}
	
	/**
	 * Busca o total de caixas do Cheque por proximidade.
	 * @param pagina Total a ser retornado,
	 * @param latitude
	 * @param longitude
	 * @throws Exception
	 */
	public static Caixa[] getListaChequePorProximidade(int pagina, String latitude, String longitude) throws Exception{
	
		Busca busca = Busca.BuscaPorProximidade(Busca.CHEQUE, pagina, latitude, longitude); //Monta a busca para retornar os caixas proximos a lat = latitude E long = longitude
		String strBusca = URLEncoder.encode(busca.toXML(), "UTF-8");
		URLConnection conn = makeURLConnection("xml=" + strBusca);		
			
		//Pegando o Resultado do XML
		Resultado res = new Resultado(conn.getInputStream(), latitude, longitude);
		return res.getCaixa();
	}

	/**
	 * Busca o total de caixas do Cheque em um determinado Bairro.
	 * @param pagina Total a ser retornado,
	 * @param nome
	 * @throws Exception
	 */
	public static Caixa[] getListaChequePorBairro(int pagina, String cidade, String bairro, String nome) throws Exception{
	
		Busca busca = Busca.BuscaPorBairro(Busca.CHEQUE, pagina, cidade, bairro, nome); //Monta a busca para retornar os caixas do bairro
		String strBusca = URLEncoder.encode(busca.toXML(), "UTF-8");
		URLConnection conn = makeURLConnection("xml=" + strBusca);		
			
		//Pegando o Resultado do XML
		Resultado res = new Resultado(conn.getInputStream());
		return res.getCaixa();
	}

	/**
	 * Envia $data via POST para o servico da rede de atendimento (ParametrosApp.redeAtendimento)
	 * @param data
	 * @return Instancia URLConnection
	 * @throws IOException
	 */
	private static URLConnection makeURLConnection(String data) throws IOException {
		URLConnection conn = null;
		OutputStreamWriter wr = null;
		
		try{
			URL url = new URL(ParametrosApp.redeAtendimento());
	        conn = url.openConnection();
	        conn.setDoOutput(true);
	        conn.setRequestProperty("METHOD", "POST"); 
	        wr = new OutputStreamWriter(conn.getOutputStream());
	        wr.write(data);
	        wr.flush();
		}catch(Exception e){
			throw e;
		}finally{
			if (wr != null) {
				wr.close();
			}
		}
        
        return conn;
	}
}
