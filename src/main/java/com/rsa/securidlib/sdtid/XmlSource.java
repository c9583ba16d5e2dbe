package com.rsa.securidlib.sdtid;

import com.rsa.securidlib.codec.TokenCodec;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.util.Vector;

/**
 * A parsed XML document (loaded with importSeed) read as lists of text leaves.
 */
public interface XmlSource extends TokenCodec
{
	/**
	 * The XmlLeaf list under the first element named tagName; elements whose name ends in MAC are
	 * left out.
	 */
	Vector getLeaves(String path, String tagName) throws InvalidParameterException;
}
