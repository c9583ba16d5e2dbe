package com.rsa.securidlib.android;

import com.rsa.securidlib.android.time.Clock;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.ExpiredTokenException;
import com.rsa.securidlib.exceptions.InvalidDeviceBindingException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.UnsupportedTokenFormatException;
import com.rsa.securidlib.tokenstorage.Token;
import com.rsa.securidlib.tokenstorage.TokenMetadata;
import com.rsa.securidlib.tokenstorage.TokenStore;

/**
 * Checks an imported token's format, expiry and device binding.
 */
public class TokenValidator implements TokenStore
{
    private AndroidSecurIDLib securIdLib;

    public TokenValidator(AndroidSecurIDLib securIdlib)
    throws InvalidParameterException
    {
        if (securIdlib == null)
        {
            throw new InvalidParameterException();
        }

        this.securIdLib = securIdlib;
    }

    private void checkDeviceBinding(String deviceBinding)
        throws DeviceIDInaccessibleException, InvalidDeviceBindingException
    {
        // check deviceBinding
        // 1. if null or empty, then device binding check is ignored
        // 2. otherwise it must match the device ID or the fixed UUID,
        //    with or without braces, ignoring case
        // 3. if check fails, throw device binding failed exception

        if ((null != deviceBinding) && !deviceBinding.equals(""))
        {
            String deviceID = this.securIdLib.getDeviceId();

            if (null == deviceID)
            {
                throw new DeviceIDInaccessibleException();
            }

            if ( !deviceBinding.equalsIgnoreCase(deviceID) )
            {
                // if not same deviceID
                // check for the fixed UUID
                if ( !deviceBinding.equalsIgnoreCase("a01c4380-fc01-4df0-b113-7fb98ec74694") )
                {
                    // check with braces
                    if ( !deviceBinding.equalsIgnoreCase("{" + "a01c4380-fc01-4df0-b113-7fb98ec74694" + "}") )
                    {
                        throw new InvalidDeviceBindingException();
                    }
                }
            }
        }

    }

    @Override
    public void validate(Token token)
    throws DeviceIDInaccessibleException, ExpiredTokenException,
    InvalidDeviceBindingException, InvalidParameterException, UnsupportedTokenFormatException
    {
        if (null == token)
        {
            throw new InvalidParameterException();
        }

        TokenMetadata tokenMetadata = token.getTokenInfo();

        if (
                (tokenMetadata.getSerialNumber().length() > 12) ||
                (
                    (tokenMetadata.getLength() != 6) &&
                    (tokenMetadata.getLength() != 8)   ) ||
                (
                    (tokenMetadata.getInterval() != 60)&&
                    (tokenMetadata.getInterval() != 30)  ) ||
                (tokenMetadata.getMode() != 0) ||
                (tokenMetadata.getType() == 30) ||
                (tokenMetadata.getExpirationDate() == 0)
            )
        {
            // Token is in unsupported format -
            // - serial number longer than 12
            // - length is neither 6 nor 8
            // - interval is neither 30 nor 60
            // - mode is not 0
            // - token type is 30
            // - expiration is 0

            throw new UnsupportedTokenFormatException();
        }

        if (tokenMetadata.isTokenExpired(Clock.now()))
        {
            // Token is expired

            throw new ExpiredTokenException();
        }

        checkDeviceBinding(tokenMetadata.getDeviceBindingData());
    }

}
