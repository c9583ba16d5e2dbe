/*
 * A lazily created single instance that forwards store, decrypt and isReady to a delegate
 * CryptoProvider given through setDelegate. store and decrypt fail with
 * CryptoInitializationException while no delegate is set. isReady is true only when a delegate is
 * present and itself reports ready.
 */
package com.rsa.ctkip.auth;

import com.rsa.math.bigint.BigNumber;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

public class DefaultCryptoProvider implements CryptoProvider {

    private static DefaultCryptoProvider instance = null;
    private CryptoProvider delegate;

    private DefaultCryptoProvider() {
    }

    public static DefaultCryptoProvider getInstance() {
        if (null == instance) {
            instance = new DefaultCryptoProvider();
        }
        return instance;
    }

    /**
     * Replacing the delegate is refused once the current one is ready. Passing this instance
     * itself is ignored, so the provider never delegates to itself.
     */
    public void setDelegate(CryptoProvider cp) throws CryptoInitializationException {
        if (isReady()) {
            throw new CryptoInitializationException();
        }
        if (this != cp) {
            delegate = cp;
        }
    }

    @Override
    public void store(byte[] data) throws CryptoInitializationException, EncryptFailException {
        if (null == delegate) {
            throw new CryptoInitializationException();
        }
        delegate.store(data);
    }

    @Override
    public byte[] decrypt(byte[] data, BigNumber modulus, BigNumber exponent) throws CryptoInitializationException, InvalidParameterException {
        // The parameter check comes before the delegate check, so null key parts report
        // InvalidParameterException even when no delegate is set.
        if ((null == modulus) || (null == exponent)) {
            throw new InvalidParameterException();
        }
        if (null == delegate) {
            throw new CryptoInitializationException();
        }
        return delegate.decrypt(data, modulus, exponent);
    }

    @Override
    public boolean isReady() {
        return ((null != delegate) && (true == delegate.isReady()));
    }

}
