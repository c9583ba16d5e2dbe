/*
 * Gives an Android app one entry point for importing tokens, listing and deleting them, and
 * computing one-time passwords, with the work handed to a process-wide SecurIdManager singleton
 * and its importers. Each public call checks its arguments first. Caller-supplied secret arrays
 * are copied into a SecretBuffer and the caller's array is then wiped. The constructor must run
 * first: it points the manager at SQLite-backed storage and installs a device-ID-keyed CBC/PKCS5
 * cipher as the CryptoEngine delegate when none is set yet. The three import paths (CTF, CTKIP
 * server, .sdtid file) each build an importer around that cipher, the device-ID provider and the
 * shared TokenValidator, then write the returned token to the store.
 */
package com.rsa.securidlib.android;

import android.content.Context;

import com.rsa.ctkip.auth.DefaultCryptoProvider;
import com.rsa.securidlib.android.device.TelephonyDeviceId;
import com.rsa.ctkip.exceptions.CtkipInvalidActivationCodeLengthException;
import com.rsa.ctkip.exceptions.CtkipInvalidUrlException;
import com.rsa.ctkip.exceptions.CtkipInvalidUrlLengthException;
import com.rsa.securidlib.Otp;
import com.rsa.securidlib.SecurIdManager;
import com.rsa.securidlib.android.crypto.CipherMode;
import com.rsa.securidlib.android.mac.DeviceIdCrypto;
import com.rsa.securidlib.android.crypto.Padding;
import com.rsa.securidlib.android.mac.ctkip.KeyedCipherAdapter;
import com.rsa.securidlib.android.mac.sdtid.AesCipherFactory;
import com.rsa.securidlib.DeviceIdProvider;
import com.rsa.securidlib.android.http.HttpConnection;
import com.rsa.securidlib.android.storage.SqliteTokenStorage;
import com.rsa.securidlib.android.time.Clock;
import com.rsa.securidlib.android.xml.XmlDocument;
import com.rsa.securidlib.ctf.TokenImporter;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DatabaseFullException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.ExpiredTokenException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.SecurIDLibException;
import com.rsa.securidlib.exceptions.TokenImportFailureException;
import com.rsa.securidlib.sdtid.SdtidImporter;
import com.rsa.securidlib.crypto.SecretBuffer;
import com.rsa.securidlib.crypto.engine.CryptoEngine;
import com.rsa.securidlib.tokenstorage.Token;
import com.rsa.securidlib.tokenstorage.TokenMetadata;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

public final class AndroidSecurIDLib
{
    /**
     * Returned by getLibraryInfo together with MINOR_VERSION as the string "1.0".
     */
    public static final int MAJOR_VERSION = 1;

    public static final int MINOR_VERSION = 0;

    /**
     * Upper bound on the .sdtid path length accepted by importTokenFromFile, checked before the
     * path is trimmed.
     */
    public static final int SECURIDLIB_MAX_FILEPATH_LEN = 256;

    /**
     * hasTokens reports the store as occupied once it holds at least this many tokens.
     */
    public static final int SECURIDLIB_MAX_TOKEN_COUNT = 1;

    /**
     * Keyed from the device ID. It is passed to every importer and may also become the
     * process-wide CryptoEngine delegate.
     */
    private DeviceIdCrypto cipher;

    private Context context;

    private TelephonyDeviceId deviceIdProvider;

    private TokenValidator tokenValidator;

    /**
     * Refers to the SecurIdManager singleton, so every instance of this class shares the same
     * store.
     */
    private SecurIdManager tokenStore;

    /**
     * Throws InvalidParameterException for a null context, and SecurIDLibException if the manager
     * singleton is unavailable.
     */
    public AndroidSecurIDLib(Context context)
    throws SecurIDLibException
    {
        if (null == context)
        {
            throw new InvalidParameterException();
        }
        this.context = context;
        SqliteTokenStorage tokenStorage = new SqliteTokenStorage(context);

        // Must be assigned before the validator is built, because TokenValidator later calls
        // getDeviceId, which reads this provider.
        deviceIdProvider = new TelephonyDeviceId(context);

        this.cipher = new DeviceIdCrypto(
                deviceIdProvider, CipherMode.CBC, Padding.PKCS5Padding);

        // Hands the validator this object before construction has finished; the validator only
        // uses it through getDeviceId during a later import.
        tokenValidator =
                new TokenValidator(this);

        CryptoEngine cryptoProvider = CryptoEngine.getInstance();

        // The delegate is set only once per process, so the cipher of the first instance stays in
        // effect for later instances.
        if (!cryptoProvider.hasDelegate())
        {
            cryptoProvider.setDelegate(cipher);
        }

        this.tokenStore = SecurIdManager.getInstance();
        
        if (null == this.tokenStore)
		{
        	throw new SecurIDLibException();
		}
        
        // Each new instance replaces the singleton manager's storage with its own SQLite storage.
        this.tokenStore.setTokenStorage(tokenStorage);
    }

    /**
     * Shared by getOtp and getNextOtp. It searches the token list for the serial number, rejects
     * an expired token, and then asks the manager for the code. The caller's password array is
     * wiped even if the call later fails.
     */
    private synchronized Otp computeOtp(String serialNumber, byte[] password,
            boolean isNextOtp)
            throws SecurIDLibException
    {
        // Serial numbers must be 1 to 12 characters, the same bound used by deleteToken and
        // TokenValidator.
        if ((null == serialNumber) || (null == password)
        	    || serialNumber.length() == 0 || serialNumber.length() > 12)
        {
            throw new InvalidParameterException();
        }

        SecretBuffer securePassword = new SecretBuffer(password);

        SecretBuffer.wipe(password);

        // This copy is taken through the synchronized getTokenList; the lock is re-entrant, so the
        // nested call does not block.
        java.util.ArrayList tokenList = Collections.list(this.getTokenList());

        for (int i = 0; i < tokenList.size(); i++)
        {
            // If no stored token has this serial number, the expiry check is skipped and the
            // manager is still called.
            if (serialNumber.equals(((TokenMetadata) tokenList.get(i)).getSerialNumber()))
            {
                long currentTime =
                        Clock.now();

                // For the next OTP, check the expiry one token interval ahead
                if (isNextOtp == true)
                {
                    // Moves the check time forward by one interval times 1000. For example, a
                    // 30-second token adds 30000, so a token that expires before the next code is
                    // due fails here.
                    currentTime = currentTime + (((TokenMetadata) tokenList.get(i)).getInterval()) * 1000;
                }
                
                // Only the first matching token is checked, because the loop breaks right after
                // this test.
                if (((TokenMetadata) tokenList.get(i)).isTokenExpired(currentTime))
                {
                    throw new ExpiredTokenException();
                }
                
                break;
            }
        }

        // Calculate the current time
        long currentTime =
                Clock.now();
        // The manager receives the current time together with the next-OTP flag, not the shifted
        // time used for the expiry check.
        Otp nextOtp = tokenStore.generateOtp(serialNumber, securePassword,
                currentTime, isNextOtp);
        securePassword.destroy();

        return nextOtp;
    }

    private boolean hasTokens()
    throws SecurIDLibException
    {
        java.util.ArrayList tokenList =
                Collections.list(this.getTokenList());

        // With SECURIDLIB_MAX_TOKEN_COUNT set to 1, this is true as soon as the store holds any
        // token.
        return tokenList.size() >= SECURIDLIB_MAX_TOKEN_COUNT;
    }

    private boolean isUrl(String url)
    {
        url = url.toLowerCase();

        if (url.startsWith("http://") || url.startsWith("https://"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Reads the whole file as text and returns it encoded in the same charset. An empty encoding
     * name makes the reader use the platform default charset.
     */
    private byte[] readTokenFile(String filePath, String encoding)
    throws TokenImportFailureException
    {
        String token = "";
        FileInputStream fileStream = null;
        StringBuilder stringBuilder = new StringBuilder();

        try
        {
            fileStream = new FileInputStream(filePath);

            if (null != fileStream)
            {
                BufferedReader reader = null;

                if (encoding.equals(""))
                {
                    reader = new BufferedReader(
                            new InputStreamReader(fileStream));
                }
                else
                {
                    // An unsupported encoding name throws UnsupportedEncodingException here; it is
                    // an IOException, so it becomes TokenImportFailureException.
                    reader = new BufferedReader(new InputStreamReader(
                            fileStream, encoding));
                }

                String line = null;

                while ((line = reader.readLine()) != null)
                {
                    // Every line, including the last, ends with "\n", so CRLF line endings become
                    // LF and a trailing newline is always added.
                    stringBuilder.append(line).append("\n");
                }

                token = stringBuilder.toString();
            }
        }
        catch (IOException ioEx)
        {
            throw new TokenImportFailureException();
        }
        finally
        {
            if (null != fileStream)
            {
                try
                {
                    fileStream.close();
                }
                catch (IOException ioEx)
                {
                    // A failure on close also becomes TokenImportFailureException, and it replaces
                    // any exception already thrown from the try block.
                    throw new TokenImportFailureException();
                }
            }
        }

        try
        {
            return token.getBytes(encoding);
        }
        catch (UnsupportedEncodingException ex)
        {
            // If the charset name cannot be used for encoding, the text is encoded with the
            // platform default charset instead.
            return token.getBytes();
        }
    }

    private boolean hasFreeSlot()
    {
        return true;
    }

    /**
     * Deletes a token from the Token Store.
     *
     * @param serialNumber -
     *            Token's Serial number.
     * @throws SecurIDLibException
     * @throws InvalidParameterException
     */
    public synchronized void deleteToken(String serialNumber)
    throws SecurIDLibException
    {
        // An empty or overlong serial number is rejected before the store is touched.
        if ((null == serialNumber) || (serialNumber.length() <= 0)
        		|| serialNumber.length() > 12)
        {
            throw new InvalidParameterException();
        }

        if (null == this.tokenStore)
		{
        	throw new SecurIDLibException();
		}
        else
        {
        	this.tokenStore.deleteToken(serialNumber);
        }
    }

    /**
     * This function returns the Device ID.
     */
    public String getDeviceId()
    throws DeviceIDInaccessibleException
    {
        return deviceIdProvider.getDeviceId();
    }

    /**
     * This function returns the library version.
     *
     * @return String - the library version in the format major.minor.
     */
    public String getLibraryInfo()
    {
        return MAJOR_VERSION + "." + MINOR_VERSION;
    }

    /**
     * This function calculates the next OTP.
     *
     * @param serialNumber -
     *            Token Serial Number.
     * @param password -
     *            Password.
     * @return Otp - Returns Otp object.
     * @throws ExpiredTokenException
     * @throws InvalidParameterException
     * @throws SecurIDLibException
     */
    public synchronized Otp getNextOtp(String serialNumber, byte[] password)
    throws SecurIDLibException
    {
        return computeOtp(serialNumber, password, true);
    }

    /**
     * This function calculates the current OTP.
     *
     * @param serialNumber -
     *            Token Serial Number.
     * @param password -
     *            Password.
     * @return Otp - Returns Otp object.
     * @throws ExpiredTokenException
     * @throws InvalidParameterException
     * @throws SecurIDLibException
     */
    public synchronized Otp getOtp(String serialNumber, byte[] password)
    throws SecurIDLibException
    {
        return computeOtp(serialNumber, password, false);
    }

    /**
     * This function returns a collection of Tokens from the Token Store.
     * This method returns a copy of the list of tokens rather than the
     * contents of the Token Store, so the collection of tokens will not be
     * updated.
     *
     * @return Enumeration - collection of tokens.
     * @throws SecurIDLibException
     */
    public synchronized Enumeration getTokenList()
    throws SecurIDLibException
    {
        // Throws SecurIDLibException if the manager reference is null.
        if (null == tokenStore)
		{
        	throw new SecurIDLibException();
		}
        
        Enumeration enumTokens = tokenStore.listTokens();
        
        Vector<TokenMetadata> copyTokens = new Vector<TokenMetadata>();
        copyTokens.clear();
        
        while(enumTokens.hasMoreElements())
        {
        	Object tempObj = enumTokens.nextElement();
        	
        	// Any element that is not TokenMetadata aborts the whole listing with
        	// DatabaseException, so callers never receive a partial list.
        	if((tempObj instanceof TokenMetadata) == false)
        	{
                throw new DatabaseException();
        	}
        	else
        	{
        		copyTokens.add((TokenMetadata) tempObj);
        	}
        }
        
        // Enumerates a new Vector, so later changes to the store are not reflected in it.
        return copyTokens.elements();
    }

    /**
     * This function is used to import a Token from a CT File.
     *
     * @param ctfPath -
     *            Token's CTF data.
     * @param deviceIdHash -
     *            Secret used to decrypt the token.
     * @throws TokenImportFailureException
     * @throws InvalidParameterException
     * @throws DatabaseFullException
     * @throws SecurIDLibException
     */
    public synchronized void importTokenFromCtf(String ctfPath,
    		byte[] deviceIdHash)
    throws SecurIDLibException
    {
        // Only null is checked here. The CTF path and the hash length are left to TokenImporter.
        if (null == ctfPath || null == deviceIdHash)
        {
        	throw new InvalidParameterException();
        }
        
        if (hasTokens() && !hasFreeSlot())
        {
            throw new DatabaseFullException();
        }

        SecretBuffer deviceId =
        		new SecretBuffer(deviceIdHash);

        // The caller's hash array is wiped once it has been copied, and the SecretBuffer is used
        // from here on.
        SecretBuffer.wipe(deviceIdHash);

        TokenImporter tokenImporter =
                new TokenImporter(deviceIdProvider, cipher,
                        this.tokenValidator);

        // TokenImporter reads the CTF data, decrypts it with the device-ID cipher and the supplied
        // secret, and validates the result with tokenValidator.
        Token token = tokenImporter.importToken(ctfPath, deviceId);

        
        if (hasFreeSlot())
        {
            tokenStore.updateToken(token);
        }
        else
        {
            tokenStore.addToken(token);
        }
    }

    /**
     * This function is used download a token from a CTKIP server using the Url
     * and activation code.
     *
     * @param url
     *            CTKIP server URL.
     * @param activationCode
     *            Unique ID required for authentication.
     * @param allowUntrustedConnection
     *            Also passed to the CTKIP client; the server's certificate is
     *            checked against the platform's trusted ones either way.
     * @throws TokenImportFailureException
     * @throws InvalidParameterException
     * @throws DatabaseFullException
     * @throws SecurIDLibException
     */
    public synchronized void importTokenFromCtkip(String url,
            String activationCode, boolean allowUntrustedConnection)
            throws SecurIDLibException
    {
        // Checks run in this order: nulls, URL length (1 to 1024), activation code length (1 to
        // 30), then URL scheme. Each failure throws its own exception type.
        if ((null == url) || (null == activationCode))
        {
            throw new InvalidParameterException();
        }
        if (url.length() == 0 || url.length() > 1024)
        {
            throw new CtkipInvalidUrlLengthException();
        }

        if (activationCode.length() == 0 || activationCode.length() > 30)
        {
            throw new CtkipInvalidActivationCodeLengthException();
        }

        if (!isUrl(url))
        {
            throw new CtkipInvalidUrlException();
        }

        if (hasTokens() && !hasFreeSlot())
        {
            throw new DatabaseFullException();
        }

        DefaultCryptoProvider ctkipSession =
            DefaultCryptoProvider.getInstance();
        
        XmlDocument messagebuilder =
            new XmlDocument();
        
        HttpConnection httpConnection =
            new HttpConnection(
        	        allowUntrustedConnection);
        
        KeyedCipherAdapter AESCipher = new KeyedCipherAdapter();
        
        // The CTKIP crypto singleton gets its AES delegate only while it is not ready. A delegate
        // setup failure is reported as TokenImportFailureException.
        if (!ctkipSession.isReady())
        {
        	try
			{
				ctkipSession.setDelegate(AESCipher);
			}
			catch (CryptoInitializationException e)
			{
				throw new TokenImportFailureException();
			}
        }

        // The CTKIP client combines the session, XML builder, HTTP connection, device-ID cipher
        // and validator. The single importToken call below runs the whole exchange with the
        // server.
        com.rsa.ctkip.auth.TokenImporter ctkipclient = new com.rsa.ctkip.auth.TokenImporter(
        		ctkipSession, messagebuilder,
                httpConnection, cipher, deviceIdProvider, tokenValidator);

        Token token = ctkipclient.importToken(url, activationCode, allowUntrustedConnection);
                
        
        if (hasFreeSlot())
        {
            tokenStore.updateToken(token);
        }
        else
        {
            tokenStore.addToken(token);
        }
    }

    /**
     * This function is used to import Tokens from an sdtid file.
     *
     * @param sdtidFilePath -
     *            Token's .sdtid File Path.
     * @param deviceIdHash -
     *            Secret used to decrypt the token, at most 24 bytes.
     * @throws TokenImportFailureException
     * @throws InvalidParameterException
     * @throws DatabaseFullException
     * @throws SecurIDLibException
     */
    public void importTokenFromFile(String sdtidFilePath, byte[] deviceIdHash)
    throws SecurIDLibException
    {
        // Holds the same instance lock as the synchronized methods for the whole import.
        synchronized (this)
        {
            // The hash may be at most 24 bytes. The path must be 1 to 256 characters before
            // trimming.
            if ((null == sdtidFilePath) || (null == deviceIdHash)
                    || (deviceIdHash.length > 24) || (sdtidFilePath.length() <= 0)
                    || (sdtidFilePath.length() > SECURIDLIB_MAX_FILEPATH_LEN))
            {
                throw new InvalidParameterException();
            }

            SecretBuffer deviceId =
            		new SecretBuffer(deviceIdHash);
            
            // The caller's array is wiped at this point, so it is lost even if a later check, such
            // as the extension test, fails.
            SecretBuffer.wipe(deviceIdHash);
            
            byte[] tokenFileBytes = null;

            if (null == tokenStore)
            {
                throw new SecurIDLibException();
            }

            if (hasTokens() && !hasFreeSlot())
            {
                throw new DatabaseFullException();
            }
            
            sdtidFilePath = sdtidFilePath.trim();
            
            // Runs after trimming and ignores case, so " Token.SDTID " is accepted.
            if (!sdtidFilePath.toLowerCase().endsWith(".sdtid"))
            {
                throw new TokenImportFailureException();
            }
                        
            AesCipherFactory aesCipher
            	= new AesCipherFactory();

            // The file is read as UTF-8 first and, if decryption fails,
            // read again as ISO-8859-1.
            try
            {
                Token token;

                try
                {
                    tokenFileBytes = readTokenFile(sdtidFilePath, "UTF-8");

                    XmlDocument messagebuilder = new
                    	XmlDocument("UTF-8");

                    SdtidImporter  sdtidretriever = new SdtidImporter(
                    		messagebuilder, aesCipher, cipher, tokenValidator);

                    // Only a DecryptFailException from this attempt triggers the ISO-8859-1 retry.
                    // Other exceptions, and a failure of the retry itself, reach the caller.
                    token = sdtidretriever.importToken(tokenFileBytes, deviceId);
                }
                catch (DecryptFailException decryptFailEx)
                {
                    // Decrypting with UTF-8 didn't work, try ISO-8859-1
                    tokenFileBytes = readTokenFile(sdtidFilePath, "ISO-8859-1");

                    XmlDocument messagebuilder = new
                    		XmlDocument("ISO-8859-1");
                    SdtidImporter  sdtidretriever = new SdtidImporter(
                    		messagebuilder, aesCipher, cipher, tokenValidator);

                    token = sdtidretriever.importToken(tokenFileBytes, deviceId);
                }

                if (hasFreeSlot())
                {
                    tokenStore.updateToken(token);
                }
                else
                {
                    tokenStore.addToken(token);
                }
            }
            finally
            {
                // Runs whether the import succeeds or fails, clearing the secret and the bytes
                // from the last file read.
                deviceId.destroy();
                
                if (null != tokenFileBytes)
                {
                    SecretBuffer.wipe(tokenFileBytes);
                }
            }
        }
    }
}
