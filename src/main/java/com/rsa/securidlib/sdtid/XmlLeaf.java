package com.rsa.securidlib.sdtid;

/**
 * An element holding only text: its ancestors' dotted path, its name and its text.
 */
public class XmlLeaf
{
	private String path;
	private String name;
	private String value;

	public XmlLeaf(String path, String name, String value)
	{
		this.path = path;
		this.name = name;
		this.value = value;
	}

	public String getPath()
	{
		return path;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
