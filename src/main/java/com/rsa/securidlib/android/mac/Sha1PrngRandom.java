package com.rsa.securidlib.android.mac;

import com.rsa.kip.error.CryptoException;
import com.rsa.kip.io.ByteSink;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The crypto adapter class that implements the interface
 *   {@link ByteSink}.
 */
public class Sha1PrngRandom implements ByteSink
{
	private static Sha1PrngRandom instance = null;

	/**
	 * The default Sha1PrngRandom constructor.
	 */
	private Sha1PrngRandom() {
	
 	}

	/**
	 * The static method that returns a <code>Sha1PrngRandom</code> object.
	 * @return The instance of <code>Sha1PrngRandom</code>.
	 */
    public static Sha1PrngRandom getInstance() {
        if (instance == null)
        {
                instance = new Sha1PrngRandom();
        }
        return instance;
	}

    /**
     * Fill bit sink with a bit sequence generated from a "SHA1PRNG" algorithm.
     * 
     * @param output
     * The bit sink needs to be filled.
     * @exception CryptoException Thrown when the algorithm is unavailable.
     */
    @Override
    public void write(byte[] output) throws CryptoException
    {
        if (output == null || output.length == 0)
        {
                return;
        }

        SecureRandom random;
        try
        {
                // use "SHA1PRNG"
                random = SecureRandom.getInstance("SHA1PRNG");
        }
        catch (NoSuchAlgorithmException e)
        {
                throw new CryptoException();
        }

        // fill output with random bits
        random.nextBytes(output);
    }
}
