/*
 * Parses XML responses from a lookup service into arrays of objects. The constructor buffers the
 * whole stream as text and parses it with DOM. If the document has an erro element instead of
 * resultado, it throws. Otherwise it builds Agencia and Caixa arrays from the agencias and caixas
 * children, each sorted by ascending distance from an optional user position. The two static
 * helpers parse a separate response into string arrays taken from the cidades or bairros children,
 * and keep no state.
 */
package com.daldadex;

import android.util.Log;

import com.daldadex.beans.Agencia;
import com.daldadex.beans.Caixa;
import com.daldadex.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Resultado {
	
	/**
	 * Sorted by ascending distance; stays null when the response has no agencias element.
	 */
	private Agencia[] agencia;
	/**
	 * Sorted by ascending distance; stays null when the response has no caixas element.
	 */
	private Caixa[] caixa;
	
	public int tipo;
	
	/**
	 * Builds the result without a user position, so no item gets a computed distance and each
	 * keeps Util.DISTANCIA_DESCONHECIDA.
	 */
	public Resultado(InputStream is) throws Exception{
		this(is, null, null);
	}
	
	/**
	 * lat and lon are decimal strings for the user's position. If either is null or within 0.01 of
	 * zero, the distance step is skipped for every item. Throws when the response is an error
	 * document. It also throws when a coordinate string reached by the distance check is not a
	 * number, because those Float.valueOf calls run outside the per-field try blocks.
	 */
	public Resultado(InputStream is, String lat, String lon) throws Exception {
        
		// The whole body is buffered and the stream closed before any parsing happens.
		String xmlRecords = convertStreamToString(is);

		final  DocumentBuilderFactory db = DocumentBuilderFactory.newInstance();
        DocumentBuilder db2  = db.newDocumentBuilder();
        // The buffered text was decoded with the platform default charset and is re-encoded here
        // as UTF-8 bytes for the parser.
        InputStream targetStream = new ByteArrayInputStream(xmlRecords.getBytes("UTF-8"));
        Document doc = db2.parse(targetStream);
        // Only the first resultado element is used; a null here means the service answered with an
        // erro document instead.
        Node node = doc.getElementsByTagName("resultado").item(0);
        
        if(node == null){
        	node = doc.getElementsByTagName("erro").item(0);
        	// codigo and mensagem are read without guards, so an empty codigo or mensagem element
        	// makes this throw a NullPointerException instead of the descriptive exception below.
        	String codigo   = Util.getFirstChildNodeByName(node, "codigo").getFirstChild().getNodeValue();
        	String mensagem = Util.getFirstChildNodeByName(node, "mensagem").getFirstChild().getNodeValue();
        	
        	Log.e("ERRORS", "-> ERRO: " + codigo + " - " + mensagem);
        	throw new Exception("Erro no servico de consulta: CODE [" + codigo + "] MESSAGE [" + mensagem+"]");
        }

        Node node_agencias = Util.getFirstChildNodeByName(node, "agencias");
        
        if(node_agencias != null){
	        NodeList nl = node_agencias.getChildNodes();
	        Log.v("FirstActivity", "Resultado.Resultado.0001");
	        
	        // One slot per child node of agencias, whatever its node type. Every child produces
	        // exactly one Agencia below, so the array ends fully populated.
	        agencia = new Agencia[nl.getLength()];
	        // hash maps each child's position to its Agencia, and idsAgencias holds those
	        // positions. The positions are what get sorted, so the objects are reordered through
	        // their keys.
	        Hashtable hash = new Hashtable();
	        List idsAgencias = new ArrayList();
	    
	        for (int i = 0; i < nl.getLength(); i++) {
	        	
	            Node itemNode = nl.item(i);
	            
	        	String id             = null;
	        	String nome           = null;
	        	String endereco       = null;
	        	String cep            = null;
	        	String ddd            = null;
	        	String telefone       = null;
	        	String fax            = null;
	        	String uf             = null;
	        	String cidade         = null;
	        	String bairro         = null;
	        	String horaAbertura   = null;
	        	String horaFechamento = null;
	        	String longitude      = null;
	        	String latitude       = null;
	        	String mensagem       = null;
	        	double distanciaParaUsuario = Util.DISTANCIA_DESCONHECIDA;
	        	
	        	// Each field has its own try, so a missing element, or one with no text child,
	        	// leaves just that field null without affecting the others.
	        	try{
	        		id = Util.getFirstChildNodeByName(itemNode, "id").getFirstChild().getNodeValue();
	        	}catch(Exception e){}
	        	try{
	        		nome = Util.getFirstChildNodeByName(itemNode, "nome").getFirstChild().getNodeValue();
	        	}catch(Exception e){}
	        	try{
	        		endereco = Util.getFirstChildNodeByName(itemNode, "endereco").getFirstChild().getNodeValue();
	        	}catch(Exception e){}
	        	try{
	        		cep = Util.getFirstChildNodeByName(itemNode, "cep").getFirstChild().getNodeValue();
	        	}catch(Exception e){}
	        	try{
	        		ddd = Util.getFirstChildNodeByName(itemNode, "ddd").getFirstChild().getNodeValue();
	        	}catch(Exception e){}	        	
	        	try{
	        		telefone = Util.getFirstChildNodeByName(itemNode, "tel").getFirstChild().getNodeValue();
	        	}catch(Exception e){}
	        	try{
	        		fax = Util.getFirstChildNodeByName(itemNode, "fax").getFirstChild().getNodeValue();
	        	}catch(Exception e){}	        	
	        	try{
	        		uf = Util.getFirstChildNodeByName(itemNode, "uf").getFirstChild().getNodeValue();
	        	}catch(Exception e){}
	        	try{
	        		cidade = Util.getFirstChildNodeByName(itemNode, "cidade").getFirstChild().getNodeValue();
	        	}catch(Exception e){}
	        	try{
	        		bairro = Util.getFirstChildNodeByName(itemNode, "bairro").getFirstChild().getNodeValue();
	        	}catch(Exception e){}	        	
	        	try{
	        		horaAbertura = Util.getFirstChildNodeByName(itemNode, "horabe").getFirstChild().getNodeValue();
	        	}catch(Exception e){}
	        	try{
	        		horaFechamento = Util.getFirstChildNodeByName(itemNode, "horafec").getFirstChild().getNodeValue();
	        	}catch(Exception e){}
	        	try{
	        		longitude = Util.getFirstChildNodeByName(itemNode, "longitude").getFirstChild().getNodeValue();
	        	}catch(Exception e){}
	        	try{
	        		latitude  = Util.getFirstChildNodeByName(itemNode, "latitude").getFirstChild().getNodeValue();
	        	}catch(Exception e){}	        	
	        	try{
	        		mensagem = Util.getFirstChildNodeByName(itemNode, "mensagem").getFirstChild().getNodeValue();
	        	}catch(Exception e){}
	        	
	        	// Distance is computed only when the item and the user both have all coordinates
	        	// and none is within 0.01 of zero, so near-zero values count as absent. For
	        	// example, latitude "-23.5" passes (abs 23.5 > 0.01) while "0.0" fails and the
	        	// item keeps the unknown distance.
	        	if(
	        		longitude                           != null &&  
	        		Math.abs(Float.valueOf(longitude))  >  0.01 &&
	        		latitude                            != null &&
	        		Math.abs(Float.valueOf(latitude))   >  0.01 &&
	        		lat                                 != null &&
	        		Math.abs(Float.valueOf(lat))        >  0.01 &&
	        		lon                                 != null &&
	        		Math.abs(Float.valueOf(lon))        >  0.01 
	        	  ) { 
	        		distanciaParaUsuario = Util.distanciaEntre2Pontos(
	        			Double.valueOf(latitude), 
	        			Double.valueOf(longitude), 
	        			Double.valueOf(lon), 
	        			Double.valueOf(lat)
	        		);
	        	}
	        	
	        	
	        	// Keys are loop positions, so they stay unique even when id is null or repeated
	        	// across items.
	        	hash.put(Integer.valueOf(i), new Agencia(id, nome, endereco, cep, ddd, telefone, fax, uf, cidade, 
	        			bairro, horaAbertura, horaFechamento, longitude, latitude, mensagem, distanciaParaUsuario));
	        	idsAgencias.add(Integer.valueOf(i));
	        }

	        // Orders positions by their Agencia's distance, smallest first. For distances 2.5 and
	        // 1.0 the difference 1.5 is positive, so 1 is returned and the 1.0 item comes first.
	        // Collections.sort is stable, so items with equal distances keep their document order.
	        Collections.sort(idsAgencias, new Comparator(){
	        	public int compare(Object o1, Object o2) {
	        		if(
	        			((Agencia)hash.get(o1)).distanciaParaUsuario 
	        		-   
	        			((Agencia)hash.get(o2)).distanciaParaUsuario > 0)
	        		return 1;
	        		if(((Agencia)hash.get(o1)).distanciaParaUsuario == ((Agencia)hash.get(o2)).distanciaParaUsuario)
	        		return 0;
	        		
	        		return -1;
	        	}
	        });

	        // Copies the Agencia objects into the array in sorted order; count ends at
	        // nl.getLength() because each position was added exactly once.
	        int count = 0;
	        
	        Iterator iter = idsAgencias.iterator();
	        while(iter.hasNext()){
	        	Object id = iter.next();
	    	    agencia[count++] = (Agencia)hash.get(id); 
	        }
        }

        // Without caixas the constructor returns here, leaving caixa null while agencia may
        // already be filled.
        Node node_caixas = Util.getFirstChildNodeByName(node, "caixas");
        
        if(node_caixas == null)
        	return;
        
        NodeList nl = node_caixas.getChildNodes();
        
        // Same layout as for agencias: one Caixa per child node, reordered through position keys.
        caixa = new Caixa[nl.getLength()];
        Hashtable hash = new Hashtable();
        List nomeCaixas = new ArrayList();
    
        for (int i = 0; i < nl.getLength(); i++) {
        	
            Node itemNode = nl.item(i);
            
        	String nome           = null;
        	String endereco       = null;
        	String bairro         = null; 
        	String cep            = null;
        	String cidade         = null;
        	String uf             = null;
        	String pontoReferencia = null;
        	String horaAbertura    = null;
        	String horaFechamento  = null;
        	String longitude      = null;
        	String latitude       = null;
        	double distanciaParaUsuario = Util.DISTANCIA_DESCONHECIDA;
        	
        	// As above, each field is read in its own try so a missing or empty element leaves
        	// only that field null.
        	try{
        		nome = Util.getFirstChildNodeByName(itemNode, "nome").getFirstChild().getNodeValue();
        	}catch(Exception e){}
        	try{
        		endereco = Util.getFirstChildNodeByName(itemNode, "endereco").getFirstChild().getNodeValue();
        	}catch(Exception e){}
        	try{
        		bairro = Util.getFirstChildNodeByName(itemNode, "bairro").getFirstChild().getNodeValue();
        	}catch(Exception e){}
        	try{
        		cep = Util.getFirstChildNodeByName(itemNode, "cep").getFirstChild().getNodeValue();
        	}catch(Exception e){}	        	
        	try{
        		cidade = Util.getFirstChildNodeByName(itemNode, "cidade").getFirstChild().getNodeValue();
        	}catch(Exception e){}
        	try{
        		uf = Util.getFirstChildNodeByName(itemNode, "uf").getFirstChild().getNodeValue();
        	}catch(Exception e){}	        	
        	try{
        		pontoReferencia = Util.getFirstChildNodeByName(itemNode, "ponto_referencia").getFirstChild().getNodeValue();
        	}catch(Exception e){}
        	try{
        		horaAbertura = Util.getFirstChildNodeByName(itemNode, "horabe").getFirstChild().getNodeValue();
        	}catch(Exception e){}
        	try{
        		horaFechamento = Util.getFirstChildNodeByName(itemNode, "horafec").getFirstChild().getNodeValue();
        	}catch(Exception e){}
        	try{
        		longitude = Util.getFirstChildNodeByName(itemNode, "longitude").getFirstChild().getNodeValue();
        	}catch(Exception e){}
        	try{
        		latitude  = Util.getFirstChildNodeByName(itemNode, "latitude").getFirstChild().getNodeValue();
        	}catch(Exception e){}

        	// Same coordinate rule as for agencias: all four values present and none within 0.01
        	// of zero.
        	if(
	        		longitude                           != null &&  
	        		Math.abs(Float.valueOf(longitude))  >  0.01 &&
	        		latitude                            != null &&
	        		Math.abs(Float.valueOf(latitude))   >  0.01 &&
	        		lat                                 != null &&
	        		Math.abs(Float.valueOf(lat))        >  0.01 &&
	        		lon                                 != null &&
	        		Math.abs(Float.valueOf(lon))        >  0.01 
	        	  ) { 
	        		distanciaParaUsuario = Util.distanciaEntre2Pontos(
	        			Double.valueOf(latitude), 
	        			Double.valueOf(longitude), 
	        			Double.valueOf(lon), 
	        			Double.valueOf(lat)
	        		);
	        	}        	
        	
        	// Caixa has no id; keys are the loop positions, so duplicate names are kept apart.
        	hash.put(Integer.valueOf(i), new Caixa(nome, endereco, bairro, cep, cidade, uf, pontoReferencia, horaAbertura, horaFechamento, longitude, latitude, distanciaParaUsuario));
        	nomeCaixas.add(Integer.valueOf(i));
        }

        // Same ascending-distance ordering as for agencias, with equal distances left in document
        // order.
        Collections.sort(nomeCaixas, new Comparator(){
        	public int compare(Object o1, Object o2) {
        		if(
        			((Caixa)hash.get(o1)).distanciaParaUsuario 
        		-   
        			((Caixa)hash.get(o2)).distanciaParaUsuario > 0)
        		return 1;
        		if(((Caixa)hash.get(o1)).distanciaParaUsuario == ((Caixa)hash.get(o2)).distanciaParaUsuario)
        		return 0;
        		
        		return -1;
        	}
        });

        // Fills caixa in sorted order; every slot gets an object since each position appears once
        // in nomeCaixas.
        int count = 0;
        
        Iterator iter = nomeCaixas.iterator();
        while(iter.hasNext()){
        	Object nome = iter.next();
    	    caixa[count++] = (Caixa)hash.get(nome); 
        }
        
    }
	
	/**
	 * Returns the array held by this object, sorted by distance, or null when the response had no
	 * agencias.
	 */
	public Agencia[ ] getAgencia() {
		return agencia;
	}

	/**
	 * Returns the array held by this object, sorted by distance, or null when the response had no
	 * caixas.
	 */
	public Caixa[] getCaixa() {
		return caixa;
	}	
	
	
	/**
	 * Parses the stream directly, closing it even when parsing fails. Returns the text of each
	 * child of the first resultado's cidades element, in document order, or null when cidades is
	 * absent.
	 */
	public static String[ ] getListaCidade(InputStream is) throws IOException, ParserConfigurationException, SAXException {
		
        final  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc;
        try {
            doc = db.parse(is);
        } finally {
            is.close();
        }
        Node node = doc.getElementsByTagName("resultado").item(0);
        Node node_cidades = Util.getFirstChildNodeByName(node, "cidades");
        
        if(node_cidades == null)
        	return null;
        
        NodeList nl = node_cidades.getChildNodes();
        // One slot per child node of cidades, so the array length matches the child count exactly.
        String[] cidades = new String[nl.getLength()];
    
        for (int i = 0; i < nl.getLength(); i++) {
        	String novo = null;
        	
            Node itemNode = nl.item(i);
            
        	// A child with no first child makes getFirstChild return null; the resulting exception
        	// is caught and the slot stays null.
        	try{
        		novo = itemNode.getFirstChild().getNodeValue();
        	}catch(Exception e){}
        	
            cidades[i] = novo;
        }
		return cidades;
	}
	

	/**
	 * Same parsing as getListaCidade, applied to the bairros element.
	 */
	public static String[ ] getListaBairro(InputStream is) throws IOException, ParserConfigurationException, SAXException {
		
        final  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc;
        try {
            doc = db.parse(is);
        } finally {
            is.close();
        }
        Node node = doc.getElementsByTagName("resultado").item(0);
        Node node_bairros = Util.getFirstChildNodeByName(node, "bairros");
        
        if(node_bairros == null)
        	return null;
        
        NodeList nl = node_bairros.getChildNodes();
        // One slot per child node of bairros; children with no first child yield null entries via
        // the caught exception.
        String[] bairros = new String[nl.getLength()];
    
        for (int i = 0; i < nl.getLength(); i++) {
        	String novo = null;
        	
            Node itemNode = nl.item(i);
            
        	try{
        		novo = itemNode.getFirstChild().getNodeValue();
        	}catch(Exception e){}
        	
        	bairros[i] = novo;
        }
		return bairros;
	}

	
    public String convertStreamToString(InputStream is) {
        /*
         * Reads the stream line by line, appending a newline after each
         * line, and always closes the stream afterwards.
         */
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
 
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so each line gets a plain newline; "\r\n"
                // endings become "\n" and non-empty input always ends with "\n".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        	// A read failure surfaces unchecked, after the finally block has closed the stream.
        	throw new RuntimeException(e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            	// A failure on close is only printed, so the text already read is still returned.
            	e.printStackTrace();
            }
        }
        return sb.toString();
    }	
	
}
