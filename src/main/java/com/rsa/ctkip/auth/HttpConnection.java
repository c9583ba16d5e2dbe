package com.rsa.ctkip.auth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One HTTP request to a CT-KIP server: open, POST with headers and body, read the answer, close.
 */
public interface HttpConnection
{
	void openConnection(String url) throws IOException;

	void setPostMethod() throws IOException;

	void setRequestProperty(String name, String value) throws IOException;

	OutputStream getOutputStream() throws IOException;

	int getResponseCode() throws IOException;

	int getContentLength() throws IOException;

	InputStream getInputStream() throws IOException;

	void disconnect() throws IOException;
}
