/*
 * Parses an XML seed into a DOM and answers lookups on it. importSeed must run first: it reads the
 * declared encoding from the prolog, parses with external entities disabled and stores the
 * Document that later lookups read. Until then exportToken, formatCode and normalizeToken return
 * null. getLeaves hands the first matching element to the recursive collectLeaves, which gathers
 * text leaves with dotted parent paths. The encoding field is also the value of getSerialNumber
 * and is used to re-encode leaf text.
 */
package com.rsa.securidlib.android.xml;

import com.rsa.ctkip.auth.ProvisioningCallback;
import com.rsa.securidlib.codec.TokenCodec;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.XmlParseException;
import com.rsa.securidlib.sdtid.XmlLeaf;
import com.rsa.securidlib.sdtid.XmlSource;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlDocument implements ProvisioningCallback, TokenCodec, XmlSource {

	protected Document document = null;
	protected String encoding = "UTF-8"; // default; replaced by the encoding declared in the parsed XML

	public XmlDocument()
	{
	}
	
	/**
	 * A null or empty argument keeps the UTF-8 default.
	 */
	public XmlDocument(String encoding)
	{
		if (null != encoding)
		{
			if (!"".equals(encoding))
			{
				this.encoding = encoding;
			}
		}
	}
	
	/**
	 * Depth-first walk that adds an XmlLeaf for each element whose only child is text. path lists
	 * the ancestors above curr, so <Token><Header><Name>x</Name></Header></Token> walked from path
	 * "" yields XmlLeaf("Token.Header", "Name", "x"). Non-element nodes are ignored, and elements
	 * whose names end in MAC are skipped along with their subtree.
	 */
	private void collectLeaves(String path, Node curr, Vector result) throws InvalidParameterException {
		
		String value = null;
		Node child = null;
		NodeList children = null;
		int pos = 0, len = 0;
		
		if (null == path || null == curr) {
			throw new InvalidParameterException();
		}
		
		if (Node.ELEMENT_NODE != curr.getNodeType()) {
			return;
		}

		String nodeName = curr.getNodeName();
		if (nodeName.endsWith("MAC")) {
			return;
		}

		children = curr.getChildNodes();
		len = children.getLength();

		// Reached the limit of recursion when there is exactly one child and it is a Text node
		child = children.item(pos);
		// The length test runs first, so the null item of an empty element is never dereferenced;
		// such an element yields no leaf and its loop below runs zero times.
		if (1 == len && (Node.TEXT_NODE == child.getNodeType())) {
			value = child.getNodeValue();
			try {
				String serialNumber = this.getSerialNumber();
				// Round-trips the text through the current encoding; an unsupported encoding name
				// leaves the value as read.
				byte[] bytes = value.getBytes(serialNumber); 
				value = new String(bytes, serialNumber);
			} catch (UnsupportedEncodingException e) {
				// unsupported encoding: keep the value as read
			}
			result.add(new XmlLeaf(path, curr.getNodeName(), value));
			return;
		}	

		if (path.length() > 0) {
			path = new String(path + "." + curr.getNodeName());
		} else {
			path = new String(curr.getNodeName());
		}
		
		for (pos = 0; pos < len; pos++) {
			child = children.item(pos);			
			collectLeaves(path, child, result);
		}
	}

	private Element findElement(String tagName, int index) {

		Element result = null;
		
		if (null == this.document || index < 0) {
			return null;
		}
		
		NodeList nodeList = this.document.getElementsByTagName(tagName);
		
		if (null == nodeList || index >= nodeList.getLength()) {
			return null;
		}
		
		result = (Element) nodeList.item(index);
		
		return result;
	}
	
	/**
	 * Looks only at the first 128 bytes, decoded with the platform default charset, and uses the
	 * character right after encoding= as the delimiter: encoding="ISO-8859-1" sets the field to
	 * ISO-8859-1. If the attribute is absent or has no closing delimiter in that window, the field
	 * keeps its previous value, including one found by an earlier import.
	 */
	private void detectEncoding(byte[] seed) {
		
		if (null == seed)
			return;
		
		String seedString = new String(seed, 0, Math.min(128, seed.length)); // don't bother with the rest of the file
		int index = seedString.indexOf("encoding=");
		if (-1 < index && index + "encoding=".length() < seedString.length()) {
			int valueStart = index + "encoding=".length() + 1; // accounts for single- or double-quote character used as value delimiter
			String remainder = seedString.substring(valueStart);
			String delimiter = seedString.substring(valueStart - 1, valueStart);
			int valueEnd = remainder.indexOf(delimiter);
			if (-1 < valueEnd) {
				remainder = remainder.substring(0, valueEnd);
				this.encoding = remainder;
			}
		}
	}
	
	@Override
	public String getSerialNumber() {
		
		return encoding;
	}

	/**
	 * Returns the trimmed text of the first element with this tag. It returns null if there is no
	 * document, no match, or the element does not hold exactly one text child.
	 */
	@Override
	public String exportToken(String tagName) {
		String serial = null;
		String value = null;
		int length; 

		if (null != document) {
			NodeList nodeList = document.getElementsByTagName(tagName);
			if (nodeList.getLength() > 0) {
				Node token = nodeList.item(0);

				if (token.getNodeType() == Node.ELEMENT_NODE) {
					NodeList children = token.getChildNodes();
					length = children.getLength();

					Node child = children.item(0);

					// when length is one and the item is a text node, this is where to stop
					if (1 == length && Node.TEXT_NODE == child.getNodeType()) {

						value = child.getNodeValue();
						value = value.trim();
						serial = value;

					}
				}
			}
		}

		return serial;
	}
	
	/**
	 * Joins the untrimmed direct text children of the index-th matching element, skipping child
	 * elements, so <a>x<b/>y</a> gives "xy". An element with no children gives null, not an empty
	 * string.
	 */
	@Override
	public String formatCode(String tagName, int index) {

		String result = null;
		Element element = null;

		if (null == this.document) {	
			return null;
		}

		element = findElement(tagName, index);

		if (null == element) {
			return null;
		}		

		NodeList nodeList = element.getChildNodes();
		if (nodeList.getLength() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node child = nodeList.item(i);
				if (Node.TEXT_NODE == child.getNodeType()) {
					buffer.append(child.getNodeValue());
				}
			}
			
			result = buffer.toString();
		}

		return result;
	}
	
	/**
	 * Only the first match is walked, with path as the prefix for its name; no match gives an
	 * empty vector.
	 */
	@Override
	public Vector getLeaves(String path, String tagName) throws InvalidParameterException {

		if (null == tagName) {
			throw new InvalidParameterException();
		}
		
		Vector result = new Vector();
		NodeList candidates = this.document.getElementsByTagName(tagName);
		if (candidates.getLength() > 0) {
			collectLeaves(path, candidates.item(0), result);
		}
		
		return result;
	}
	
	@Override
	public void importSeed(byte[] seed) throws InvalidParameterException, XmlParseException {

		if (null == seed || seed.length == 0) {
			throw new InvalidParameterException();
		}

		// Pick up the encoding declared in the XML prolog
		detectEncoding(seed);
		
		ByteArrayInputStream inStream = new ByteArrayInputStream(seed);
		InputSource source = new InputSource(inStream);
		source.setEncoding(this.encoding); // pass the file's text encoding, if declared

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;

		// Keep external entities out of the parsed document
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}

		try {
			
			builder = factory.newDocumentBuilder();
			// document changes only when parsing succeeds; any failure becomes XmlParseException
			// and keeps the previous document.
			this.document = builder.parse(source);
			
		} catch (Exception e) {
			throw new XmlParseException();
		}
	}

	/**
	 * Returns the value of item 0 in the attribute map of the first matching element. It returns
	 * null if there is no such element or it has no attributes.
	 */
	@Override
	public String normalizeToken(String tagName) {
		String nameString;
		Element elInit;
		NamedNodeMap nodeMap;
		Node node;
		
		if (null == this.document)
			return null;
		
		elInit = findElement(tagName, 0);
		
		if (null == elInit) {
			return null;
		}
		
		nodeMap = elInit.getAttributes();
		if (null != nodeMap && nodeMap.getLength() > 0) {
			node = nodeMap.item(0);
		} else {
			return null;
		}
				
		if (null != node) {
			nameString = node.getNodeValue();
		} else {
			nameString = null;
		}
		
		return nameString;
	}
}
