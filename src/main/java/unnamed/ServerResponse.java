/*
 * Holds a code and message from the server, either given directly or read from an XML string.
 * parse builds a DOM with a shared factory and takes the text of the first MENSAGEM and CODIGO
 * elements. A field stays null when its element is absent. Success means the code is exactly "2".
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ServerResponse {

	private String message;
	private String code;
	private static DocumentBuilderFactory factory = DocumentBuilderFactory
			.newInstance();

	public ServerResponse(String code, String message) {
		this.code = code;
		this.message = message;
	}

	private ServerResponse() {
	}

	public String getMessage() {
		return message;
	}

	public String getCode() {
		return code;
	}

	/**
	 * String xml para objeto
	 */
	public static ServerResponse parse(String xml) throws IOException,
			ParserConfigurationException, SAXException {

		InputStream inputStream = null;
		Document document = null;

		DocumentBuilder builder = factory.newDocumentBuilder();

		// Entidades externas do xml nao sao carregadas
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Any external entity reference resolves to empty input, so the file or URL named
				// by systemId is not read.
				return new InputSource(new StringReader(""));
			}
		});

		// The string is encoded as UTF-8 bytes; a null xml throws NullPointerException here, and
		// malformed XML makes builder.parse throw SAXException.
		inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		document = builder.parse(inputStream);

		ServerResponse response = new ServerResponse();

		// Only the first matching element counts; with two MENSAGEM elements, the second is
		// ignored.
		if (document.getElementsByTagName("MENSAGEM").getLength() > 0) {
			response.message = document.getElementsByTagName("MENSAGEM")
					.item(0).getTextContent();
		}

		if (document.getElementsByTagName("CODIGO").getLength() > 0) {
			response.code = document.getElementsByTagName("CODIGO").item(0)
					.getTextContent();
		}

		return response;
	}

	/**
	 * Retorna se o codigo e "2"
	 */
	public boolean isCodeTwo() {
		// Null-safe: a missing CODIGO gives false, and so does " 2" with surrounding whitespace.
		return "2".equals(code);
	}

	/**
	 * Success is the code "2" (see isCodeTwo).
	 */
	public boolean isSuccess() {
		return isCodeTwo();
	}
}
